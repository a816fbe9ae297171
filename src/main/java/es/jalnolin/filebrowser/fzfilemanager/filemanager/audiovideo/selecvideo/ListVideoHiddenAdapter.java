/*
 * Binds a list of video file entries to RecyclerView rows, each showing a thumbnail loaded by
 * Glide from the entry's path together with its title, date and size. An overflow button on each
 * row opens a popup menu whose choices are handled here (open, properties, share, bookmark) or
 * handed to optional listeners the host sets through the setters. Row taps and long presses report
 * the adapter position to OnItemClickListener. A single adapter-wide flag switches selection mode
 * for every row, and both it and notifyData force a full rebind. Every listener is null-checked
 * when fired, so any can be left unset.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class ListVideoHiddenAdapter extends RecyclerView.Adapter<ListVideoHiddenAdapter.ViewHolder> {
    /**
     * Receives the entry when the lujintiaozhuan menu item is chosen; when null that choice does
     * nothing.
     */
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference and not copied; notifyData swaps it, and a null list is shown as empty by
     * getItemCount.
     */
    private List<FileWithDetail> fileWithDetails;
    private OnActionFileListener onActionListener;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate. Scrolling down
     * through 0..9 animates each row once, and scrolling back to 3 does not animate it, because 3
     * is not greater than 9.
     */
    int lastPosition = -1;
    /**
     * When true, every row shows its selection overlay and checkbox; changed only through
     * setSelectionOpen, which rebinds all rows.
     */
    private boolean isSelectionOpen = false;
    private Context context;

    public ListVideoHiddenAdapter(Context context, List<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_row_video_layout, parent, false);

        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The popup listener below captures this entry, so menu actions act on the item bound
        // here, not on whatever the holder shows later.
        final FileWithDetail fileWithDetail = fileWithDetails.get(position);

        // Both branches set visibility because holders are recycled; a row last bound in selection
        // mode would otherwise keep its overlay.
        if (isSelectionOpen) {

            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);

        } else {

            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }

        // The check image is set even while hidden, so it is already correct when selection mode
        // turns on.
        if (fileWithDetail.isSelected())
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        else
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);

        holder.txtTitle.setText(fileWithDetail.getTitle());
        // The text, apk and generic icon views are cleared and the picture view shown, since these
        // rows always display a thumbnail.
        holder.genericText.setText("");
        holder.apkIcon.setVisibility(View.INVISIBLE);
        holder.apkIcon.setVisibility(View.GONE);
        holder.genericIcon.setVisibility(View.GONE);
        holder.pictureIcon.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        // Glide decodes to 160x160 and, through thumbnail(0.1f), first shows a preview at a tenth
        // of that size.
        options.override(160, 160);
        Uri uri = Uri.fromFile(new File(fileWithDetail.getDesc()));
        Glide.with(context).setDefaultRequestOptions(options).load(uri).thumbnail(0.1f).into(holder.pictureIcon);
        holder.checkImageView.setVisibility(View.VISIBLE);
        holder.rl.setSelected(true);
        holder.perm.setText("");
        // Concatenating with an empty string turns whatever getDate1 returns into text.
        holder.date.setText("" + fileWithDetail.getDate1());
        holder.txtDesc.setText(fileWithDetail.getSize());
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // A new click listener is set on every bind, replacing the one left by the previous item
        // on a recycled holder.
        holder.about.setOnClickListener(view -> {

            PopupMenu popupMenu = new PopupMenu(context, holder.about);
            popupMenu.inflate(R.menu.item_extras);
            popupMenu.getMenu().findItem(R.id.compress).setVisible(false);
            // Lowercased so the extension checks below ignore case, e.g. "CLIP.TAR.GZ" still
            // matches ".tar.gz".
            String path1 = fileWithDetail.getDesc().toLowerCase();


            // Only the label changes; the item keeps the lock_image id, so choosing it still
            // reaches setOnLockUnlockListener.
            popupMenu.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");


            // Directories lose open_with and share; plain files lose the bookmark item instead.
            if (fileWithDetail.isDirectory()) {
                popupMenu.getMenu().findItem(R.id.open_with).setVisible(false);
                popupMenu.getMenu().findItem(R.id.share).setVisible(false);
            } else popupMenu.getMenu().findItem(R.id.book).setVisible(false);

            // Archive extensions make the extract item visible; for other paths it keeps its state
            // from the menu resource.
            if (path1.endsWith(".zip") || path1.endsWith(".jar") || path1.endsWith(".apk") || path1.endsWith(".rar") || path1.endsWith(".tar") || path1.endsWith(".tar.gz"))
                popupMenu.getMenu().findItem(R.id.ex).setVisible(true);

            // These items are hidden for every row regardless of type; share is hidden again here,
            // so it stays hidden for files too.
            popupMenu.getMenu().findItem(R.id.copy).setVisible(false);
            popupMenu.getMenu().findItem(R.id.cut).setVisible(false);
            popupMenu.getMenu().findItem(R.id.rename).setVisible(false);

            popupMenu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            popupMenu.getMenu().findItem(R.id.decrypt).setVisible(false);
            popupMenu.getMenu().findItem(R.id.encrypt).setVisible(false);
            popupMenu.getMenu().findItem(R.id.share).setVisible(false);


            popupMenu.setOnMenuItemClickListener(item -> {
                // Each handled case returns true to mark the click consumed; unknown ids return
                // false.
                switch (item.getItemId()) {

                    case R.id.open_with1:
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        return true;


                    case R.id.open_with:
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        return true;

                    case R.id.about:
                        // Shows the properties dialog for this entry with its permissions; the
                        // last argument is passed as false.
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail, fileWithDetail.getPermissions(), context, false);
                        return true;
                    case R.id.copy:
                        if (onActionListener != null)
                            onActionListener.setItemCopyListener(fileWithDetail);
                        return true;
                    case R.id.cut:
                        if (onActionListener != null)
                            onActionListener.setItemCutListener(fileWithDetail);
                        return true;


                    case R.id.lock_image:
                        if (onActionListener != null)
                            onActionListener.setOnLockUnlockListener(fileWithDetail);


                        return true;

                    case R.id.delete:
                        if (onActionListener != null)
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        return true;

                    // Consumes the click with no action, which only closes the popup.
                    case R.id.return_select:
                        return true;

                    case R.id.share:


                        // shareFiles takes a list, so the single file is wrapped in one.
                        ArrayList<File> files = new ArrayList<>();
                        files.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(files, context);
                        return true;


                    case R.id.book:
                        // Stores a bookmark made of the entry's title and path, then confirms with
                        // a toast.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();

                        return true;
                    case R.id.compress:
                        if (onActionListener != null)
                            onActionListener.setOnCompressListener(fileWithDetail);
                        return true;
                    case R.id.ex:
                        if (onActionListener != null)
                            onActionListener.setOnExtractListener(fileWithDetail);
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


                    case R.id.rename:
                        if (onActionListener != null) {
                            onActionListener.setOnRenameListener(fileWithDetail);
                        }
                        return true;


                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        }
                        return true;

                    default:
                        return false;
                }

            });
            popupMenu.show();



        });

        // Only rows past the furthest position reached so far animate in, so scrolling back up
        // does not replay the animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Swaps the backing list and rebinds every row; lastPosition is not reset, so positions
     * already reached do not animate again.
     */
    public void notifyData(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows instead of throwing.
        return fileWithDetails == null ? 0 : fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Rebinds all rows so each one shows or hides its selection views at once.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Callbacks that receive the clicked row's adapter position, not the entry itself.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }

    /**
     * Callback for the lujintiaozhuan menu action, given the entry of the row whose menu was
     * opened.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);

    }

    /**
     * An inner class so its click handlers read the adapter's current mOnItemClickListener at
     * click time; click listeners are set once per holder here, while per-item data is set in
     * onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public CircleImageView pictureIcon;


        public View rl;
        public TextView perm, date, txtDesc;
        public ImageView apkIcon;
        public TextView genericText;
        public ImageButton about;
        public ImageView checkImageView;
        public ImageView genericIcon;

        public ImageView imgSelected;
        public ImageView chkImgSelection;

        public ViewHolder(View view) {
            super(view);

            txtTitle = (TextView) view.findViewById(R.id.firstline);
            pictureIcon = (CircleImageView) view.findViewById(R.id.picture_icon);
            // The row background; each bind marks it selected and paints it white.
            rl = (View) view.findViewById(R.id.second);
            perm = (TextView) view.findViewById(R.id.permis);
            date = (TextView) view.findViewById(R.id.date);
            txtDesc = (TextView) view.findViewById(R.id.secondLine);
            apkIcon = (ImageView) view.findViewById(R.id.apk_icon);
            genericText = (TextView) view.findViewById(R.id.generictext);
            about = (ImageButton) view.findViewById(R.id.properties);
            checkImageView = (ImageView) view.findViewById(R.id.check_icon);
            genericIcon = (ImageView) view.findViewById(R.id.generic_icon);

            // itemView is the same view passed to super, so these lookups match the ones above.
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);

            // getAdapterPosition is read at click time so the position stays correct after
            // recycling; RecyclerView returns -1 (NO_POSITION) while the item is being removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });
            // Tapping the selection overlay is reported exactly like tapping the row.
            imgSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });


            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());

                    // Returning true consumes the long press even with no listener set, so no
                    // ordinary click follows it.
                    return true;
                }
            });

        }
    }

}
