/*
 * Displays image files as a grid of thumbnails, each with an overflow menu that offers an unlock
 * action, and passes taps and menu choices to listeners the host supplies. onCreateViewHolder
 * sizes each cell from the screen width, and onBindViewHolder loads the thumbnail with Glide from
 * the item's getDesc() path and fills in the title, date and selection overlay. The list, the
 * selection-mode flag and lastPosition are shared by every bind, and setSelectionOpen and
 * notifyData redraw all cells after changing them. Listeners left unset make the matching taps or
 * menu actions do nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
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

/**
 * Grid adapter for image files; selection is shown through a full-cell overlay plus a check icon,
 * and selection itself is decided by the listener that receives clicks.
 */
public class ListImageHiddenTypeGridAdapter extends RecyclerView.Adapter<ListImageHiddenTypeGridAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private Context context;
    private List<FileWithDetail> fileWithDetails;
    /**
     * Filled once in the constructor, so every cell and thumbnail size below uses the screen width
     * in pixels as it was when the adapter was built.
     */
    private DisplayMetrics metrics;
    /**
     * Highest position that has played the entrance animation; -1 means none yet, so position 0
     * animates on its first bind.
     */
    int lastPosition = -1;
    /**
     * When true, every cell shows the selection overlay and check icon, whether or not that item
     * is selected.
     */
    private boolean isSelectionOpen = false;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    /**
     * Read from the R.bool.isTablet resource; chooses between one-third and one-half screen-width
     * cells.
     */
    private boolean tabletSize;

    /**
     * The list is kept by reference, so later changes to it by the caller show up only after a
     * notify call.
     */
    public ListImageHiddenTypeGridAdapter(Context context, List<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        WindowManager display;
        metrics = new DisplayMetrics();
        display = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display.getDefaultDisplay().getMetrics(metrics);
        tabletSize = context.getResources().getBoolean(R.bool.isTablet);

    }

    /**
     * Holds one cell's views; click handlers are attached once here and report the holder's
     * current adapter position rather than a captured one.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, txtDesc, date;
        public ImageView iconThumb, imgSelected;
        public View rl;
        public ImageButton about;
        public ImageView chkImgSelection;

        public ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.firstline);
            iconThumb = (ImageView) view.findViewById(R.id.icon_thumb);
            rl = view.findViewById(R.id.second);
            date = view.findViewById(R.id.date);
            txtDesc = (TextView) view.findViewById(R.id.secondLine);
            about = (ImageButton) view.findViewById(R.id.properties);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the
                        // item is being removed, and that value is passed on unchanged.
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });
            view.setOnLongClickListener(view1 -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                }
                // Returning true consumes the long press, so a normal click is not also delivered
                // for the same gesture.
                return true;
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.file_manager_grid_image_layout, viewGroup, false);
        LinearLayout ln_content = itemView.findViewById(R.id.ln_content);
        ImageView imgSelected = itemView.findViewById(R.id.imgSelected);

        // Example with a 1080-pixel-wide screen: tablet cells are 360 by 540 and phone cells are
        // 540 by 810, i.e. a 2:3 aspect either way; the root, overlay and content views all get
        // this size.
        if (tabletSize) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels / 3, metrics.widthPixels / 2);
            params.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            ln_content.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels * 3 / 4);
            params.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            ln_content.setLayoutParams(params);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // position indexes straight into the current list, which must have at least getItemCount()
        // entries.
        FileWithDetail rowItem = fileWithDetails.get(position);

        // Visibility is set in both branches because recycled holders keep the state left by their
        // last bind.
        if (isSelectionOpen) {
            viewHolder.imgSelected.setVisibility(View.VISIBLE);
            viewHolder.chkImgSelection.setVisibility(View.VISIBLE);

        } else {
            viewHolder.imgSelected.setVisibility(View.GONE);
            viewHolder.chkImgSelection.setVisibility(View.GONE);
        }

        // The icon is updated even while it is hidden, so it is already correct when selection
        // mode is turned on.
        if (rowItem.isSelected()) {
            viewHolder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            viewHolder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }


        // Placeholder drawable shown in the thumbnail until Glide finishes loading the file.
        RequestOptions requestOptions2 = new RequestOptions();
        requestOptions2 = requestOptions2.placeholder(R.drawable.ic_doc_image_dark);



        // Thumbnails are decoded as squares one cell wide, e.g. 360 by 360 on a 1080-pixel tablet
        // screen or 540 by 540 on a phone.
        if (tabletSize) {
            Glide.with(context).setDefaultRequestOptions(requestOptions2).
                    load(rowItem.getDesc())
                    .apply(new RequestOptions().override(metrics.widthPixels / 3, metrics.widthPixels / 3))
                    .into(viewHolder.iconThumb);
        } else {
            Glide.with(context).setDefaultRequestOptions(requestOptions2).load(rowItem.getDesc())
                    .apply(new RequestOptions().override(metrics.widthPixels / 2, metrics.widthPixels / 2))
                    .into(viewHolder.iconThumb);
        }

        viewHolder.rl.setSelected(true);
        // Appending "" turns the date value into a String before it is set as text.
        viewHolder.date.setText(rowItem.getDate1() + "");
        viewHolder.txtDesc.setText("");
        viewHolder.txtTitle.setText(rowItem.getTitle());
        viewHolder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // A new listener is set on each bind so the menu acts on the rowItem bound at this moment,
        // not on an earlier item shown by a recycled holder.
        viewHolder.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, viewHolder.about);
                popup.inflate(R.menu.item_extras);
                rowItem.getDesc().toLowerCase();

                // Hides open, share, bookmark, extract, copy, cut, rename, the lujintiaozhuan item
                // and the encryption and compress items; lock_image is kept and relabelled "Unlock
                // File", and items not listed keep their visibility from R.menu.item_extras.
                popup.getMenu().findItem(R.id.open_with).setVisible(false);
                popup.getMenu().findItem(R.id.open_with1).setVisible(false);
                popup.getMenu().findItem(R.id.share).setVisible(false);
                popup.getMenu().findItem(R.id.lock_image).setVisible(true);
                popup.getMenu().findItem(R.id.lock_image).setTitle("Unlock File");
                popup.getMenu().findItem(R.id.book).setVisible(false);
                popup.getMenu().findItem(R.id.ex).setVisible(false);
                popup.getMenu().findItem(R.id.copy).setVisible(false);
                popup.getMenu().findItem(R.id.cut).setVisible(false);
                popup.getMenu().findItem(R.id.rename).setVisible(false);
                popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
                popup.getMenu().findItem(R.id.decrypt).setVisible(false);
                popup.getMenu().findItem(R.id.encrypt).setVisible(false);
                popup.getMenu().findItem(R.id.compress).setVisible(false);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(item -> {

                    // Every known id returns true to mark the click handled; an unknown id falls
                    // through to default and returns false.
                    switch (item.getItemId()) {
                        case R.id.ex:
                            if (onActionListener != null) {
                                onActionListener.setOnExtractListener(rowItem);
                            }

                            return true;
                        case R.id.lujintiaozhuan:
                            if (onItemTagetClickListener != null) {
                                onItemTagetClickListener.setItemTagetListener(rowItem);
                            }

                            return true;
                        case R.id.book:
                            // Saves a bookmark of title and path through the DataUtils singleton,
                            // then confirms with a long toast.
                            DataUtils.getInstance().addBook(new Bookmark(rowItem.getTitle(), rowItem.getDesc()));
                            Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                            return true;

                        case R.id.about:
                            // Opens the properties dialog using the item's own permissions value.
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(rowItem, rowItem.getPermissions(), context, false);
                            return true;

                        case R.id.copy:
                            if (onActionListener != null) {
                                onActionListener.setItemCopyListener(rowItem);
                            }
                            return true;

                        case R.id.compress:
                            if (onActionListener != null) {
                                onActionListener.setOnCompressListener(rowItem);
                            }
                            return true;

                        case R.id.cut:
                            if (onActionListener != null) {
                                onActionListener.setItemCutListener(rowItem);
                            }
                            return true;

                        case R.id.rename:
                            if (onActionListener != null) {
                                onActionListener.setOnRenameListener(rowItem);
                            }
                            return true;

                        // With the relabelled title this is the unlock action; the decision of
                        // what lock or unlock means is left to onActionListener.
                        case R.id.lock_image:
                            if (onActionListener != null) {
                                onActionListener.setOnLockUnlockListener(rowItem);
                            }
                            return true;


                        case R.id.encrypt:
                            if (onActionListener != null) {
                                onActionListener.setOnEncryptListener(rowItem);
                            }
                            return true;

                        case R.id.decrypt:
                            if (onActionListener != null) {
                                onActionListener.setOnDeccryptListener(rowItem);
                            }
                            return true;


                        case R.id.delete:
                            if (onActionListener != null) {
                                onActionListener.setOnDeleteListener(rowItem);
                            }
                            return true;


                        // Handled with no action.
                        case R.id.return_select:
                            return true;
                        case R.id.open_with:
                            // getDesc() is used as the file path here and for the thumbnail, so it
                            // must hold a filesystem path.
                            FileUtils.openWith(new File(rowItem.getDesc()), context);
                            return true;
                        case R.id.open_with1:
                            FileUtils.openFile(new File(rowItem.getDesc()), context);
                            return true;
                        case R.id.share:
                            // Shares a single file by wrapping it in a one-element list for
                            // FileUtils.shareFiles.
                            ArrayList<File> filesList = new ArrayList<>();
                            filesList.add(new File(rowItem.getDesc()));
                            FileUtils.shareFiles(filesList, context);
                            return true;
                        default:
                            return false;
                    }
                });

                //showing popup menu
                popup.show();
            }
        });

        // Only positions beyond any already animated play the slide-up animation, so scrolling
        // back does not replay it; lastPosition is never reset here, so after notifyData items at
        // or below the old maximum do not animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }

    }

    /**
     * Swaps in a new list reference and rebinds every visible cell; selection mode and
     * lastPosition are left as they are.
     */
    public void notifyData(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero items.
        return fileWithDetails == null ? 0 : fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Rebinds all cells so every overlay and check icon switches at once.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    /**
     * Passing null is allowed and turns off click and long-click forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener paramOnItemClickListener) {
        this.mOnItemClickListener = paramOnItemClickListener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener paramonItemTagetClickListener) {
        this.onItemTagetClickListener = paramonItemTagetClickListener;
    }

    public void setOnActionListener(OnActionFileListener paramOnActionListener) {
        this.onActionListener = paramOnActionListener;
    }

    /**
     * Receives adapter positions, which may be -1 as noted in ViewHolder.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int param1Int);

        void setItemLongClickListener(int param1Int);
    }

    /**
     * Receives the whole FileWithDetail for the lujintiaozhuan menu item.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileItem);
    }

}
