/*
 * Shows a list of FileWithDetail items as rows in a RecyclerView, with title, size and date on
 * each row. Row taps and long presses go to an OnItemClickListener with the adapter position. The
 * overflow button builds a new PopupMenu on each tap. Its choices go to an OnActionFileListener or
 * the OnItemTagetClickListener, or are handled here: properties dialog, bookmark, open and share.
 * The isSelectionOpen flag, changed through setSelectionOpen, sets on every bind whether the
 * selection overlay and checkbox show, and lastPosition, shared across binds, makes the slide-in
 * animation play only for newly reached positions.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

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

public class ListAudioAdapter extends RecyclerView.Adapter<ListAudioAdapter.ViewHolder> {
    /**
     * Highest adapter position that has played the entry animation. It starts at -1 so position 0
     * animates on its first bind, and nothing resets it, not even notifyData.
     */
    int lastPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    OnItemTagetClickListener onItemTagetClickListener;
    /**
     * Gets the file operations picked in the popup. Each dispatch checks for null, so with no
     * listener set those entries do nothing but still report the click as handled.
     */
    OnActionFileListener onActionListener = null;
    private List<FileWithDetail> fileWithDetails;
    /**
     * When true, each bind shows the selection overlay and checkbox. Change it through
     * setSelectionOpen so rows that are already bound refresh.
     */
    private boolean isSelectionOpen = false;
    /**
     * Fixed at construction; when true, the lock entry of every popup is retitled "Unlock file".
     */
    private boolean isHidden;

    Context context;

    /**
     * The adapter reads the caller's list itself rather than a copy, so changes to that list need
     * a notify call before the rows update.
     */
    public ListAudioAdapter(Context mContext, List<FileWithDetail> data, boolean isHidden) {
        fileWithDetails = data;
        context = mContext;
        this.isHidden = isHidden;
    }

    /**
     * Looks up the row's views once and installs click handlers that read getAdapterPosition()
     * when the click happens. A handler therefore reports where the item sits at click time, not
     * where it was when the holder was made.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public TextView perm;
        public TextView date;
        public TextView txtDesc;
        public TextView genericText;
        public ImageView checkImageView;
        public ImageButton about;
        public View rl;
        public ImageView imgSelected;
        public ImageView chkImgSelection;

        public ViewHolder(final View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.firstline);
            rl = itemView.findViewById(R.id.second);
            perm = (TextView) itemView.findViewById(R.id.permis);
            date = (TextView) itemView.findViewById(R.id.date);
            txtDesc = (TextView) itemView.findViewById(R.id.secondLine);
            genericText = (TextView) itemView.findViewById(R.id.generictext);
            about = (ImageButton) itemView.findViewById(R.id.properties);
            checkImageView = (ImageView) itemView.findViewById(R.id.check_icon);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            chkImgSelection = (ImageView) itemView.findViewById(R.id.imgSelectionCheck);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });
            // The selection overlay forwards the same position as the row itself, so a tap on it
            // while selection mode is open reaches setItemClickListener too.
            imgSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire after it.
                    return true;
                }
            });
        }
    }

    @Override
    public ListAudioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_row_audio_layout, parent, false);
        ViewHolder vh = new ViewHolder(rowView); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are recycled, so each bind sets every field below, in both branches, to
        // overwrite whatever the previous item left in this holder.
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
        holder.txtTitle.setText(rowItem.getTitle());
        // Cleared on every bind so a recycled row never shows text left over from an earlier item.
        holder.genericText.setText("");
        holder.checkImageView.setVisibility(View.VISIBLE);

        holder.rl.setSelected(true);
        holder.perm.setText("");
        // Concatenating with "" hands setText a String, whatever type getDate1 returns.
        holder.date.setText(rowItem.getDate1() + "");
        holder.txtDesc.setText(rowItem.getSize());
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // The menu is built anew on each tap, so its visibility choices always reflect this
        // rowItem and the current isHidden value.
        holder.about.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(context, holder.about);
            popup.inflate(R.menu.item_extras);

            // getDesc() is treated as the file path throughout this menu. It is lowercased so the
            // extension checks match in any case: "Backup.ZIP" becomes "backup.zip" and passes the
            // ".zip" test.
            String s1 = rowItem.getDesc().toLowerCase();
            popup.getMenu().findItem(R.id.compress).setVisible(false);
            if (isHidden) {
                popup.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");
            }
            // Directories lose open-with and share; plain files lose the bookmark entry, so a
            // bookmark can be added only for a directory.
            if(rowItem.isDirectory()){
                popup.getMenu().findItem(R.id.open_with).setVisible(false);
                popup.getMenu().findItem(R.id.share).setVisible(false);
            }else{
                popup.getMenu().findItem(R.id.book).setVisible(false);
            }

            // ".tar.gz" needs its own test because endsWith(".tar") does not match "song.tar.gz".
            // When no extension matches, the extract entry keeps the visibility the menu resource
            // gives it.
            if (s1.endsWith(".zip") || s1.endsWith(".jar") || s1.endsWith(".apk") || s1.endsWith(".rar") || s1.endsWith(".tar") || s1.endsWith(".tar.gz")) {
                popup.getMenu().findItem(R.id.ex).setVisible(true);
            }
            // These four entries are hidden on every popup, whatever the item type.
            popup.getMenu().findItem(R.id.copy).setVisible(false);
            popup.getMenu().findItem(R.id.cut).setVisible(false);
            popup.getMenu().findItem(R.id.rename).setVisible(false);
            popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each listener-backed case returns true even when its listener is null, so
                    // the popup treats the click as handled either way. Only ids not listed here
                    // fall to default and return false.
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
                        case R.id.lujintiaozhuan:
                            if (onItemTagetClickListener != null) {
                                onItemTagetClickListener.setItemTagetListener(rowItem);
                            }
                            return true;
                        case R.id.about:
                            // The properties dialog is opened here directly with the item's own
                            // permissions, not through any listener.
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(rowItem, rowItem.getPermissions(), context, false);
                            return true;
                        case R.id.book:
                            // Stores a title and path pair through the DataUtils singleton, then
                            // confirms with a long toast.
                            DataUtils.getInstance().addBook(new Bookmark(rowItem.getTitle(), rowItem.getDesc()));
                            Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                            return true;
                        // Consumes the click and does nothing else.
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
                        case R.id.open_with1:
                            FileUtils.openFile(new File(rowItem.getDesc()), context);
                            return true;
                        case R.id.open_with:
                            FileUtils.openWith(new File(rowItem.getDesc()), context);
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
                            // Sharing uses the multi-file helper with a one-element list that
                            // holds this item's path.
                            ArrayList<File> files = new ArrayList<>();
                            files.add(new File(rowItem.getDesc()));
                            FileUtils.shareFiles(files, context);
                            return true;
                        default:
                            return false;
                    }
                }
            });
            popup.show();
        });

        // Animates only positions beyond the furthest one bound so far. Binding 0 to 7 raises
        // lastPosition to 7, so scrolling back to 3 plays nothing, while 8 animates the first time
        // it appears.
        if (position > lastPosition) {
            //启用动画
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Takes the new list by reference and rebinds every row. lastPosition stays as it was, so
     * positions at or below it do not animate again.
     */
    public void notifyData(List<FileWithDetail> mWithDetails) {
        fileWithDetails = mWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from ever indexing it.
        if (fileWithDetails == null) {
            return 0;
        }

        return fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the overlay appears or disappears at
     * once.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener listener) {
        onItemTagetClickListener = listener;
    }

    //define interface
    public interface OnItemClickListener {
        /**
         * Gets getAdapterPosition() from a tap on the row or on its selection overlay.
         */
        void setItemClickListener(int position);

        /**
         * Gets the position of a long-pressed row; the press is already consumed.
         */
        void setItemLongClickListener(int position);
    }

    public interface OnItemTagetClickListener {
        /**
         * Called with the row's item from the lujintiaozhuan popup entry, which this adapter hides
         * on every popup it builds.
         */
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }

    public void setOnActionListener(OnActionFileListener listener) {
        onActionListener = listener;
    }
}
