/*
 * Shows video files as a grid of cards in a RecyclerView, each with a Glide thumbnail, title, date
 * and an overflow button. Card and thumbnail sizes come from the screen width, read once in the
 * constructor, and a tablet flag. Binding sets each card's selection overlay from the adapter-wide
 * selection flag and its check icon from the item's own selected state. The overflow button opens
 * a popup menu. Its items either hand the file to OnActionFileListener or
 * OnItemTagetClickListener, or act directly: open, bookmark or show properties. Taps and long
 * presses report the adapter position to OnItemClickListener.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Bookmark;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListVideoHiddenTypeGridAdapter extends RecyclerView.Adapter<ListVideoHiddenTypeGridAdapter.ViewHolder> {

    private Context context;
    private List<FileWithDetail> fileWithDetails;
    /**
     * Screen size in pixels, filled once in the constructor and not refreshed anywhere here; every
     * card and thumbnail size is derived from its width.
     */
    private DisplayMetrics metrics;
    /**
     * Read from a boolean resource; it picks cards one third of the screen wide when true, half
     * when false.
     */
    private boolean tabletSize;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    /**
     * Highest position that has already played the entry animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    int lastPosition = -1;
    /**
     * One flag for the whole adapter; it shows or hides the selection overlay and check icon on
     * every card.
     */
    private boolean isSelectionOpen = false;

    /**
     * The list is kept by reference, so later changes to it by the caller show up after a notify
     * call; a null list is tolerated by getItemCount.
     */
    public ListVideoHiddenTypeGridAdapter(Context context, List<FileWithDetail> fileWithDetails) {

        this.context = context;
        this.fileWithDetails = fileWithDetails;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        tabletSize = context.getResources().getBoolean(R.bool.isTablet);

    }

    /**
     * Creates the card view. For a 1080 px wide phone the card is 540 x 810 px; for a 1200 px
     * tablet it is 400 x 600 px. The root, the selection overlay and the content layout all get
     * that same size, so the overlay covers the whole card.
     */
    @NonNull
    @Override
    public ListVideoHiddenTypeGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_grid_video_layout, parent, false);

        LinearLayout llcon = view.findViewById(R.id.ln_content);
        ImageView imgSelected = view.findViewById(R.id.imgSelected);
        if (tabletSize) {
            RelativeLayout.LayoutParams pictureViewNewLayoutParams = new RelativeLayout.LayoutParams((metrics.widthPixels / 3), (metrics.widthPixels / 2));
            pictureViewNewLayoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(pictureViewNewLayoutParams);
            imgSelected.setLayoutParams(pictureViewNewLayoutParams);
            llcon.setLayoutParams(pictureViewNewLayoutParams);
        } else {
            RelativeLayout.LayoutParams pictureViewNewLayoutParams = new RelativeLayout.LayoutParams((metrics.widthPixels / 2), (metrics.widthPixels * 3 / 4));
            pictureViewNewLayoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(pictureViewNewLayoutParams);
            imgSelected.setLayoutParams(pictureViewNewLayoutParams);
            llcon.setLayoutParams(pictureViewNewLayoutParams);
        }
        return new ViewHolder(view);
    }

    /**
     * Holders are recycled, so every visual state is set explicitly in both branches; otherwise a
     * card could keep the overlay or check icon of the item it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull ListVideoHiddenTypeGridAdapter.ViewHolder holder, int position) {
        FileWithDetail fileWithDetail = fileWithDetails.get(position);

        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        if (fileWithDetail.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }
        // The thumbnail is decoded as a square of the card's width, e.g. 540 x 540 on a 1080 px
        // phone, regardless of the card's taller height.
        RequestOptions myOptions = new RequestOptions();
        if (tabletSize) {
            myOptions = myOptions.override(metrics.widthPixels / 3, metrics.widthPixels / 3);
        } else {
            myOptions = myOptions.override(metrics.widthPixels / 2, metrics.widthPixels / 2);
        }
        // getDesc holds the file path; the menu actions below reuse it to build File objects for
        // opening, sharing and bookmarking.
        Uri uri = Uri.fromFile(new File(fileWithDetail.getDesc()));
        // setDefaultRequestOptions changes the defaults of the request manager for this context,
        // not just this one load; thumbnail(0.1f) first shows a tenth-size version while the full
        // image loads.
        Glide.with(context)
                .setDefaultRequestOptions(myOptions)
                .load(uri)
                .thumbnail(0.1f)
                .into(holder.iconThumb);
        holder.rl.setSelected(true);
        // Concatenating with an empty string turns the date value into text whatever its type, and
        // prints "null" for a null reference.
        holder.date.setText("" + fileWithDetail.getDate1());
        holder.txtDesc.setText("");
        holder.txtTitle.setText(fileWithDetail.getTitle());
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // The popup is built fresh on each click and captures the item bound here, so a recycled
        // holder acts on the item it was bound to most recently.
        holder.about.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.about);
            popupMenu.inflate(R.menu.item_extras);
            popupMenu.getMenu().findItem(R.id.compress).setVisible(false);
            String newdes = fileWithDetail.getDesc().toLowerCase();
            // In this adapter the lock entry is always titled "Unlock file", whatever the file's
            // state.
            popupMenu.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");
            // Directories lose the open-with and share entries. Files lose the bookmark entry, so
            // bookmarking is offered only for directories.
            if (fileWithDetail.isDirectory()) {
                popupMenu.getMenu().findItem(R.id.open_with).setVisible(false);
                popupMenu.getMenu().findItem(R.id.share).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.book).setVisible(false);
            }
            // The path is lowercased first, so ".ZIP" also matches and the extract entry appears.
            if ((newdes.endsWith(".zip") || (newdes.endsWith(".jar")) ||
                    (newdes.endsWith(".apk")) || (newdes.endsWith(".rar")) ||
                    (newdes.endsWith(".tar")) || (newdes.endsWith(".tar.gz")))) {
                popupMenu.getMenu().findItem(R.id.ex).setVisible(true);
            }
            // These entries are hidden after the branches above, for every item, so the share
            // entry ends up hidden even for files.
            popupMenu.getMenu().findItem(R.id.copy).setVisible(false);
            popupMenu.getMenu().findItem(R.id.cut).setVisible(false);
            popupMenu.getMenu().findItem(R.id.rename).setVisible(false);
            popupMenu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            popupMenu.getMenu().findItem(R.id.decrypt).setVisible(false);
            popupMenu.getMenu().findItem(R.id.encrypt).setVisible(false);
            popupMenu.getMenu().findItem(R.id.share).setVisible(false);
            // Each known id returns true to consume the click; any other id returns false and is
            // left to the menu's default handling.
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.copy:
                        if (onActionListener != null) {
                            onActionListener.setItemCopyListener(fileWithDetail);
                        }
                        return true;
                    case R.id.cut:
                        if (onActionListener != null) {
                            onActionListener.setItemCutListener(fileWithDetail);
                        }
                        return true;
                    case R.id.rename:
                        if (onActionListener != null) {
                            onActionListener.setOnRenameListener(fileWithDetail);
                        }
                        return true;
                    // After sharing, control falls through to the next case, which returns true.
                    case R.id.share:
                        ArrayList<File> selectFiles = new ArrayList<>();
                        selectFiles.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(selectFiles, context);
                    case R.id.return_select:
                        return true;
                    case R.id.open_with:
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        return true;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        return true;
                    case R.id.encrypt:
                        if (onActionListener != null) {
                            onActionListener.setOnEncryptListener(fileWithDetail);
                        }
                        return true;
                    case R.id.decrypt:
                        if (onActionListener != null) {
                            onActionListener.setOnDeccryptListener(fileWithDetail);
                        }
                        return true;
                    case R.id.book:
                        // The bookmark pairs the display title with the full path and is stored
                        // through the shared DataUtils instance.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();

                        return true;
                    case R.id.compress:
                        if (onActionListener != null) {
                            onActionListener.setOnCompressListener(fileWithDetail);
                        }
                        return true;
                    case R.id.delete:
                        if (onActionListener != null) {
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        }
                        return true;
                    case R.id.about:
                        // Opens the properties dialog using the item's own permission data.
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail, fileWithDetail.getPermissions(), context, false);
                        return true;
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        }
                        return true;
                    case R.id.ex:
                        if (onActionListener != null) {
                            onActionListener.setOnExtractListener(fileWithDetail);
                        }
                        return true;
                    case R.id.lock_image:
                        if (onActionListener != null) {
                            onActionListener.setOnLockUnlockListener(fileWithDetail);
                        }
                        return true;
                }
                return false;
            });
            popupMenu.show();
        });

        // The entry animation plays only for positions beyond the highest one animated so far. For
        // example, after positions 0 to 5 are shown, lastPosition is 5: rebinding position 3 does
        // not animate, while position 6 does and moves lastPosition to 6.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Swaps in a new list and rebinds everything; lastPosition is not reset, so items at
     * already-seen positions do not animate again.
     */
    public void notifyData(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no views.
        if (fileWithDetails == null) return 0;
        return fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Rebinds every card so the overlay and check icons appear or disappear together.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    /**
     * Caches the card's child views. The click listeners are attached once per holder and look up
     * the position only at click time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public ImageView iconThumb;
        public View rl;
        public TextView date;
        public TextView txtDesc;
        public ImageButton about;
        public ImageView imgSelected;
        public ImageView chkImgSelection;

        public ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.firstline);
            iconThumb = (ImageView) view.findViewById(R.id.icon_thumb);
            rl = view.findViewById(R.id.second);
            date = (TextView) view.findViewById(R.id.date);
            txtDesc = (TextView) view.findViewById(R.id.secondLine);
            about = (ImageButton) view.findViewById(R.id.properties);
            // itemView is the same view passed to super, so these lookups match the ones above.
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition may return RecyclerView.NO_POSITION (-1) while the
                        // item is being removed or updates are pending, and that value is passed
                        // on unchanged.
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click is sent after
                    // it.
                    return true;
                }
            });
        }
    }

    /**
     * The listener is optional; each use checks it for null, so clicks do nothing until one is
     * set.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemTagetListener(final OnItemTagetClickListener onItemTagetListener) {
        this.onItemTagetClickListener = onItemTagetListener;
    }

    /**
     * Receives most popup actions; without it those entries close the menu and do nothing.
     */
    public void setOnActionListener(OnActionFileListener onActionFileListener) {
        this.onActionListener = onActionFileListener;
    }

    /**
     * Callbacks receive positions rather than items, so the receiver must index the same list that
     * was last given to this adapter.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }

    /**
     * Called with the item when the lujintiaozhuan popup entry is chosen.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }

}
