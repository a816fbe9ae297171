/*
 * Shows FileWithDetail items as fixed-size grid cells in a RecyclerView, with the title and date
 * on each cell. The size of each cell comes from the display width and the isTablet resource flag,
 * both read once in the constructor and applied as each cell is inflated. Cell taps and long
 * presses go to OnItemClickListener with the adapter position. The overflow button builds a new
 * PopupMenu on each tap, whose choices go to OnActionFileListener or OnItemTagetClickListener or
 * are handled here. isSelectionOpen, changed through setSelectionOpen, drives the selection
 * overlay on every bind, and lastPosition limits the slide-in animation to newly reached
 * positions.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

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

public class ListAudioTypeGridAdapter extends RecyclerView.Adapter<ListAudioTypeGridAdapter.ViewHolder> {
    /**
     * Highest position animated so far, starting at -1 so position 0 animates; notifyData does not
     * reset it.
     */
    int lastPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    /**
     * Gets the file operations picked in the popup. Each call is null-checked, so with no listener
     * set those entries do nothing.
     */
    private OnActionFileListener onActionListener;

    private List<FileWithDetail> fileWithDetails;
    private Context context;
    /**
     * Read on every bind to show or hide the selection overlay and checkbox. Change it through
     * setSelectionOpen so bound cells refresh.
     */
    private boolean isSelectionOpen = false;
    /**
     * Filled once in the constructor and never refreshed, so cell sizes follow the display width
     * at the moment the adapter was created.
     */
    private DisplayMetrics metrics;
    /**
     * Picks the tablet sizing (a third of the width) over the phone sizing (half the width) in
     * onCreateViewHolder.
     */
    private boolean tabletSize;
    /**
     * When true, the lock entry of each popup is retitled "Unlock file".
     */
    private boolean isHidden;

    /**
     * Keeps the caller's list by reference and reads the display metrics and the tablet flag once,
     * before any cell is created.
     */
    public ListAudioTypeGridAdapter(Context mContext, List<FileWithDetail> data, boolean isHidden) {
        fileWithDetails = data;
        context = mContext;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        tabletSize = context.getResources().getBoolean(R.bool.isTablet);
        this.isHidden = isHidden;
    }

    /**
     * Looks up the cell's views once. Only the cell view itself gets click and long-click
     * handlers, and each reads getAdapterPosition() when the event happens.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public TextView date;
        public TextView txtDesc;
        public ImageButton about;
        public View rl;
        public ImageView imgSelected;
        public ImageView chkImgSelection;

        public ViewHolder(final View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.firstline);
            rl = itemView.findViewById(R.id.second);
            date = (TextView) itemView.findViewById(R.id.date);
            txtDesc = (TextView) itemView.findViewById(R.id.secondLine);
            about = (ImageButton) itemView.findViewById(R.id.properties);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            chkImgSelection = (ImageView) itemView.findViewById(R.id.imgSelectionCheck);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public ListAudioTypeGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell gets the same fixed size, whatever it holds.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_grid_audio_layout, parent, false);
        LinearLayout linearlay = (LinearLayout) rowView.findViewById(R.id.ln_content);
        ImageView imgSelected = rowView.findViewById(R.id.imgSelected);
        // With an integer width, a 1080-pixel phone gives 540 by 810 cells (width/2 by width*3/4).
        // A 1600-pixel tablet gives 533 by 800 (width/3 by width/2), since integer division drops
        // the remainder.
        if (tabletSize) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    metrics.widthPixels / 3, metrics.widthPixels / 2);
            // One params object goes to the cell, the selection overlay and the content layout, so
            // all three cover the full cell area.
            params.setMargins(0, 0, 0, 0);
            rowView.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            linearlay.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    metrics.widthPixels / 2, metrics.widthPixels * 3 / 4);
            params.setMargins(0, 0, 0, 0);
            rowView.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            linearlay.setLayoutParams(params);
        }

        // pass the view to View Holder
        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are recycled, so both branches of each check below set their views explicitly
        // and nothing from a previous item survives.
        final FileWithDetail rowItem = fileWithDetails.get(position);
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }

        if (rowItem.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }


        RequestOptions options = new RequestOptions();
        if (tabletSize) {
            options.override(metrics.widthPixels / 3, metrics.widthPixels / 3);
        } else {
            options.override(metrics.widthPixels / 2, metrics.widthPixels / 2);
        }



        holder.rl.setSelected(true);
        // Concatenating with "" gives setText a String whatever getDate1 returns; txtDesc is then
        // cleared, so no size text shows in the grid.
        holder.date.setText(rowItem.getDate1() + "");
        holder.txtDesc.setText("");
        holder.txtTitle.setText(rowItem.getTitle());
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // The popup is rebuilt on each tap, so it always reflects this rowItem and the current
        // isHidden value.
        holder.about.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(context, holder.about);
            popup.inflate(R.menu.item_extras);
            popup.getMenu().findItem(R.id.compress).setVisible(false);
            // getDesc() serves as the file path here. Lowercasing lets "Track.TAR.GZ" match the
            // ".tar.gz" test below.
            String s1 = rowItem.getDesc().toLowerCase();
            if (isHidden) {
                popup.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");
            }
            // Directories lose open-with and share, and plain files lose the bookmark entry, so a
            // bookmark can be added only for a directory.
            if(rowItem.isDirectory()){
                popup.getMenu().findItem(R.id.open_with).setVisible(false);
                popup.getMenu().findItem(R.id.share).setVisible(false);
            }else{
                popup.getMenu().findItem(R.id.book).setVisible(false);
            }
            // ".tar.gz" is tested on its own because endsWith(".tar") misses "a.tar.gz". When
            // nothing matches, extract keeps the visibility the menu resource sets.
            if (s1.endsWith(".zip") || s1.endsWith(".jar") || s1.endsWith(".apk") || s1.endsWith(".rar") || s1.endsWith(".tar") || s1.endsWith(".tar.gz")) {
                popup.getMenu().findItem(R.id.ex).setVisible(true);
            }
            // These entries are hidden on every popup built here.
            popup.getMenu().findItem(R.id.copy).setVisible(false);
            popup.getMenu().findItem(R.id.cut).setVisible(false);
            popup.getMenu().findItem(R.id.rename).setVisible(false);
            popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            popup.setOnMenuItemClickListener(item -> {
                // Listener cases return true even when their listener is null. Only ids missing
                // from this switch return false through default.
                switch (item.getItemId()) {
                    case R.id.delete:
                        if (onActionListener != null) {
                            onActionListener.setOnDeleteListener(rowItem);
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
                    case R.id.copy:
                        if (onActionListener != null) {
                            onActionListener.setItemCopyListener(rowItem);
                        }
                        return true;
                    case R.id.about:
                        // The properties dialog is shown directly from here, using the item's own
                        // permissions.
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(rowItem, rowItem.getPermissions(), context, false);
                        return true;
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(rowItem);
                        }
                        return true;
                    case R.id.book:
                        // Adds a title and path bookmark through the DataUtils singleton and
                        // confirms with a long toast.
                        DataUtils.getInstance().addBook(new Bookmark(rowItem.getTitle(), rowItem.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        return true;
                    // Consumes the click without any action.
                    case R.id.return_select:
                        return true;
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
                    case R.id.open_with:
                        FileUtils.openWith(new File(rowItem.getDesc()), context);
                        return true;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(rowItem.getDesc()), context);
                        return true;
                    case R.id.compress:
                        if (onActionListener != null) {
                            onActionListener.setOnCompressListener(rowItem);
                        }
                        return true;
                    case R.id.ex:
                        if (onActionListener != null) {
                            onActionListener.setOnExtractListener(rowItem);
                        }
                        return true;
                    case R.id.share:
                        // Sharing reuses the multi-file helper with a list holding only this
                        // item's path.
                        ArrayList<File> files = new ArrayList<>();
                        files.add(new File(rowItem.getDesc()));
                        FileUtils.shareFiles(files, context);
                        return true;
                    default:
                        return false;
                }
            });
            popup.show();
        });

        // Only positions past the furthest one bound so far animate. After 0 to 11 have been
        // bound, scrolling back to 5 plays nothing, while 12 animates on its first bind.
        if (position > lastPosition) {
            //启用动画
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Replaces the list reference and rebinds all cells; lastPosition is kept, so earlier
     * positions do not animate again.
     */
    public void notifyData(List<FileWithDetail> mWithDetails) {
        fileWithDetails = mWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder never reads from it.
        if (fileWithDetails == null) {
            return 0;
        }

        return fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        // Rebinds every visible cell so the overlay change shows at once.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener listener) {
        onItemTagetClickListener = listener;
    }

    public void setOnActionListener(OnActionFileListener listener) {
        onActionListener = listener;
    }

    //define interface
    public interface OnItemClickListener {
        /**
         * Gets getAdapterPosition() from a tap on a cell.
         */
        void setItemClickListener(int position);

        /**
         * Gets the position of a long-pressed cell; the press is already consumed.
         */
        void setItemLongClickListener(int position);
    }

    public interface OnItemTagetClickListener {
        /**
         * Called with the cell's item from the lujintiaozhuan entry, which every popup built here
         * hides.
         */
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }
}
