/*
 * Binds a list of FileWithDetail rows to a document layout, choosing one shared icon from typeFile
 * and showing title, date and size. Each row's properties button opens a popup menu whose visible
 * items depend on the lock state, whether the entry is a directory and whether its path ends in an
 * archive extension; chosen items go to FileUtils, DataUtils, a properties dialog or the
 * OnActionFileListener set by the owner. Row taps, checkbox taps and long presses report only the
 * adapter position to OnItemClickListener. Selection mode is a shared flag that shows checkboxes
 * on every row, and notifyData swaps the whole backing list.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument;

import android.content.Context;
import android.view.LayoutInflater;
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

public class ListDocumentAdapter extends RecyclerView.Adapter<ListDocumentAdapter.ViewHolder> {
    private Context context;
    private List<FileWithDetail> fileWithDetails;
    /**
     * Numeric file kind from the caller; onBindViewHolder maps it to the icon drawn on every row.
     */
    private int typeFile;
    private OnActionFileListener onActionListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    /**
     * Chooses the popup's lock item title: true gives "Unlock file", false gives "Lock file".
     */
    private boolean isHidden;
    /**
     * Highest position animated so far; starts at -1 so position 0 animates on first bind.
     */
    int lastPosition = -1;
    /**
     * When true, every bound row shows its selection views; toggled through setSelectionOpen.
     */
    private boolean isSelectionOpen = false;

    public ListDocumentAdapter(Context context, List<FileWithDetail> fileWithDetails, int typeFile, boolean isHidden) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        this.typeFile = typeFile;
        this.isHidden = isHidden;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_row_doc_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final FileWithDetail fileWithDetail = fileWithDetails.get(position);
        // Visibility is set on both branches because rows are recycled and may carry the previous
        // row's state.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        // Checked state comes from the item itself, so the owner toggles isSelected and rebinds to
        // change the tick.
        if (fileWithDetail.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }
        holder.txtTitle.setText(fileWithDetail.getTitle());
        holder.genericText.setText("");
        holder.pictureIcon.setVisibility(View.VISIBLE);
        // Each case sets the drawable named after its kind, e.g. 12 shows the pdf icon and 3 the
        // unknown icon; any other value sets no drawable here, leaving whatever the row already
        // shows.
        switch (typeFile) {
            case 11:
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.xls));
                break;
            case 12:
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
                break;
            case 13:
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.txt));
                break;
            case 14:
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.xml));
                break;
            case 15:
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.html));
                break;
            case 16:
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.doc));
                break;
            case 3:
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.unknown));
                break;
            default:
                break;
        }
        holder.rl.setSelected(true);

        holder.perm.setText("");


        holder.date.setText(fileWithDetail.getDate1() + "");

        holder.txtDesc.setText(fileWithDetail.getSize());

        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));

        holder.about.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.about);
            popupMenu.inflate(R.menu.item_extras);
            popupMenu.getMenu().findItem(R.id.compress).setVisible(false);
            // Archive detection uses the lowercased path, so "Backup.ZIP" matches ".zip".
            String t = fileWithDetail.getDesc().toLowerCase();
            if (isHidden) {
                popupMenu.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");
            } else {
                popupMenu.getMenu().findItem(R.id.lock_image).setTitle("Lock file");
            }
            // Directories lose open-with and share; files lose the bookmark item.
            if (fileWithDetail.isDirectory()) {
                popupMenu.getMenu().findItem(R.id.open_with).setVisible(false);
                popupMenu.getMenu().findItem(R.id.share).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.book).setVisible(false);
            }
            // Only these path endings make the extract item visible.
            if (t.endsWith(".zip") || t.endsWith(".jar") || t.endsWith(".apk") || t.endsWith(".rar") || t.endsWith(".tar") || t.endsWith(".tar.gz")) {
                popupMenu.getMenu().findItem(R.id.ex).setVisible(true);
            }
            popupMenu.getMenu().findItem(R.id.copy).setVisible(false);
            popupMenu.getMenu().findItem(R.id.cut).setVisible(false);
            popupMenu.getMenu().findItem(R.id.rename).setVisible(false);
            popupMenu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            // Each listener-forwarding case checks for null, so with no listener set the choice is
            // still consumed but does nothing.
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.share:
                        ArrayList<File> files = new ArrayList<>();
                        // Shares a one-item list built from the path held in getDesc.
                        files.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(files, context);
                        break;
                    case R.id.decrypt:
                        if (onActionListener != null) {
                            onActionListener.setOnDeccryptListener(fileWithDetail);
                        }
                        break;
                    case R.id.lock_image:
                        if (onActionListener != null) {
                            onActionListener.setOnLockUnlockListener(fileWithDetail);
                        }
                        break;
                    case R.id.compress:
                        if (onActionListener != null) {
                            onActionListener.setOnCompressListener(fileWithDetail);
                        }
                        break;
                    case R.id.encrypt:
                        if (onActionListener != null) {
                            onActionListener.setOnEncryptListener(fileWithDetail);
                        }
                        break;
                    case R.id.ex:
                        if (onActionListener != null) {
                            onActionListener.setOnExtractListener(fileWithDetail);
                        }
                        break;
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        }
                        break;
                    case R.id.book:
                        // Bookmark stores the title as its name and the getDesc path as its
                        // target.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        break;
                    case R.id.about:
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail, fileWithDetail.getPermissions(), context, false);
                        break;
                    case R.id.copy:
                        if (onActionListener != null) {
                            onActionListener.setItemCopyListener(fileWithDetail);
                        }
                        break;
                    case R.id.cut:
                        if (onActionListener != null) {
                            onActionListener.setItemCutListener(fileWithDetail);
                        }
                        break;
                    case R.id.delete:
                        if (onActionListener != null) {
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        }
                        break;
                    case R.id.rename:
                        if (onActionListener != null) {
                            onActionListener.setOnRenameListener(fileWithDetail);
                        }
                        break;
                    case R.id.open_with1:
                            FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        break;
                    case R.id.open_with:
                            FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        break;
                    // Consumes the click without doing anything; only ids not listed fall to
                    // default and return false.
                    case R.id.return_select:

                        break;
                    default:
                        return false;
                }

                return true;
            });
            popupMenu.show();
        });

        // Animates a row only when its position exceeds any seen so far, e.g. after binding 0 to
        // 9, scrolling back to 3 shows no animation.
        if(position>lastPosition){
            Animation animation= AnimationUtils.loadAnimation(context,R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition=position;
        }
    }
    /**
     * Replaces the whole list and rebinds all rows; a null list is allowed and counts as zero
     * rows.
     */
    public void notifyData(List<FileWithDetail> fileWithDetails){
        this.fileWithDetails=fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(fileWithDetails==null){
            return 0;
        }else {
            return fileWithDetails.size();
        }
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Rebinds every row so checkbox visibility follows the new flag at once.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        this.isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txtTitle;
        public ImageView pictureIcon;
        public TextView txtDesc;
        public TextView genericText;
        public View rl;
        public TextView perm;
        public TextView date;
        public ImageButton about;
        public ImageView imgSelected;
        public ImageView chkImgSelection;

        /**
         * All view lookups happen once here; onBindViewHolder only updates their contents.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle=itemView.findViewById(R.id.firstline);
            pictureIcon=itemView.findViewById(R.id.picture_icon);
            txtDesc= itemView.findViewById(R.id.secondLine);
            rl= itemView.findViewById(R.id.second);
            perm= itemView.findViewById(R.id.permis);
            date= itemView.findViewById(R.id.date);
            genericText=itemView.findViewById(R.id.generictext);
            about= itemView.findViewById(R.id.properties);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // Position is read at click time with getAdapterPosition, which RecyclerView
                    // reports as NO_POSITION (-1) if the row is no longer bound to data.
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });
            // Tapping the selection image reports the same plain click as tapping the row.
            imgSelected.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            });
        }
    }

    /**
     * Both callbacks receive only the adapter position; the owner looks up the item in its own
     * list.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int index);
        void setItemLongClickListener(int index);
    }
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }
    public void setOnActionListener(OnActionFileListener onActionFileListener) {
        this.onActionListener = onActionFileListener;
    }
}
