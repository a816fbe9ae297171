/*
 * Shows a list of image files in a RecyclerView, one row per FileWithDetail, with a Glide
 * thumbnail loaded from the entry's path (getDesc), plus its title, date and size. Rows are bound
 * from the fileWithDetails list, which notifyData replaces, and setSelectionOpen switches every
 * row between normal and selection display. Taps and long presses report the row's adapter
 * position to OnItemClickListener. Each row's overflow button opens a popup menu whose choices
 * either pass the entry to OnActionFileListener or OnItemTagetClickListener or are handled here
 * through FileUtils, DataUtils and GeneralDialogCreation.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.os.Build;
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

/**
 * RecyclerView adapter that handles the display of image entries
 * in the file manager.
 */
public class ListImageAdapter extends RecyclerView.Adapter<ListImageAdapter.ViewHolder> {

    /**
     * Backing list for all rows, stored by reference rather than copied. It may be null, and then
     * getItemCount reports 0 so no row is bound.
     */
    private List<FileWithDetail> fileWithDetails;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    /**
     * While true, each bound row shows the selection overlay and check icon. It changes only
     * through setSelectionOpen, which rebinds every row.
     */
    private boolean isSelectionOpen;

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     * Rows at or below it don't animate again, so scrolling back from position 12 to 5 shows no
     * animation.
     */
    int lastPosition = -1;

    private Context context;

    private OnActionFileListener onActionListener;

    //Class constructor, initialize context and file list.
    public ListImageAdapter(Context c, List<FileWithDetail> files) {
        this.context = c;
        this.fileWithDetails = files;
        this.isSelectionOpen = false;
    }

    //Create view holder.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_row_image_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    //Bind view holder at specific position to elements/texts etc. Onclick listeners are also set here.
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // RecyclerView binds only positions below getItemCount, so the list is non-null here.
        final FileWithDetail fileWithDetail = fileWithDetails.get(position);
        if(isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        // Holders are recycled, so both branches must set the icon. Otherwise a reused row would
        // keep the check state of the file it showed before.
        if(fileWithDetail.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }
        holder.txtTitle.setText(fileWithDetail.getTitle());

        // Every bind resets these views because a recycled holder may carry earlier values. Image
        // rows always hide the apk and generic icons and show the picture icon.
        holder.genericText.setText("");
        holder.apkIcon.setVisibility(View.INVISIBLE);
        holder.apkIcon.setVisibility(View.GONE);
        holder.genericIcon.setVisibility(View.GONE);
        holder.pictureIcon.setVisibility(View.VISIBLE);

        // The placeholder becomes a default on the request manager from Glide.with(context), while
        // the 160x160 override applies to this load only. The thumbnail is read from the path in
        // getDesc.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_doc_image_dark);
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(fileWithDetail.getDesc())
                .apply(new RequestOptions().override(160, 160))
                .into(holder.pictureIcon);

        holder.checkImageView.setVisibility(View.VISIBLE);
        holder.rl.setSelected(true);
        holder.perm.setText("");
        // Concatenating with an empty string makes text from getDate1 whatever its type; a null
        // reference would show as "null".
        holder.date.setText("" + fileWithDetail.getDate1());
        holder.txtDesc.setText(fileWithDetail.getSize());

        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));


        // A new popup is built on each tap, so item visibility always reflects the current entry.
        holder.about.setOnClickListener((View v) -> {
            PopupMenu popup = new PopupMenu(context, holder.about);
            popup.inflate(R.menu.item_extras);
            // Lowercasing makes the extension checks ignore case, so "PHOTO.ZIP" matches ".zip".
            String path = fileWithDetail.getDesc().toLowerCase();
            popup.getMenu().findItem(R.id.compress).setVisible(false);
            // Directories lose open with, lock and share, while files lose the bookmark item.
            if (fileWithDetail.isDirectory()) {
                popup.getMenu().findItem(R.id.open_with).setVisible(false);
                popup.getMenu().findItem(R.id.lock_image).setVisible(false);
                popup.getMenu().findItem(R.id.share).setVisible(false);

            } else popup.getMenu().findItem(R.id.book).setVisible(false);
            if (path.endsWith(".zip") || path.endsWith(".jar") ||
                    path.endsWith(".apk") || path.endsWith(".rar") || path.endsWith(".tar") || path.endsWith(".tar.gz")) {
                popup.getMenu().findItem(R.id.ex).setVisible(true);
            }
            popup.getMenu().findItem(R.id.copy).setVisible(false);
            popup.getMenu().findItem(R.id.cut).setVisible(false);
            popup.getMenu().findItem(R.id.rename).setVisible(false);
            popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);

            // Encrypt and decrypt are offered only on API 18 or later. A path ending in ".kfm"
            // gets decrypt, and any other path gets encrypt, so "a.jpg" shows encrypt and
            // "a.jpg.kfm" shows decrypt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (path.endsWith(".kfm")) {
                    popup.getMenu().findItem(R.id.decrypt).setVisible(true);

                } else {

                    popup.getMenu().findItem(R.id.encrypt).setVisible(true);
                }

            }

            // Returns true for known ids, including those that break out of the switch and reach
            // the final return. Unknown ids return false so the popup leaves them unhandled.
            popup.setOnMenuItemClickListener((MenuItem item) -> {


                switch (item.getItemId()) {


                    // Actions that need the host screen are forwarded with the entry. With no
                    // listener set, the item is still consumed but nothing happens.
                    case R.id.delete:
                        if (onActionListener != null)
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        return true;

                    case R.id.compress:
                        if (onActionListener != null)
                            onActionListener.setOnCompressListener(fileWithDetail);
                        return true;
                    case R.id.copy:
                        if (onActionListener != null)
                            onActionListener.setItemCopyListener(fileWithDetail);
                        return true;
                    case R.id.cut:
                        if (onActionListener != null)
                            onActionListener.setItemCutListener(fileWithDetail);
                        return true;

                    case R.id.rename:
                        if (onActionListener != null)
                            onActionListener.setOnRenameListener(fileWithDetail);
                        return true;
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null)
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        return true;
                    case R.id.book:

                        // The bookmark stores the title and path in the DataUtils singleton, and a
                        // long toast confirms it.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        break;
                    case R.id.open_with1:
                        // Both open items build a File from the stored path. This one calls
                        // FileUtils.openFile, while open_with below calls FileUtils.openWith.
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        break;
                    case R.id.share:
                        // shareFiles takes a list, so the single file is wrapped in one.
                        ArrayList<File> f = new ArrayList<>();
                        f.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(f, context);
                        break;
                    case R.id.open_with:
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        break;
                    case R.id.lock_image:
                        if (onActionListener != null)
                            onActionListener.setOnLockUnlockListener(fileWithDetail);
                        break;


                    case R.id.encrypt:
                        if (onActionListener != null)
                            onActionListener.setOnEncryptListener(fileWithDetail);
                        break;

                    case R.id.decrypt:
                        if (onActionListener != null)
                            onActionListener.setOnDeccryptListener(fileWithDetail);
                        break;
                    case R.id.about:
                        // Shows the properties dialog using the entry's own permissions value.
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail,
                                fileWithDetail.getPermissions(), context, false);
                        break;
                    // Consumed with no action.
                    case R.id.return_select:
                        break;
                    default:
                        return false;
                }
                return true;
            });
            popup.show();
        });

        // Animate rows the first time they come into view.
        if (position > lastPosition) {
            // The animation runs once per new highest position, and the field is then raised to
            // that position.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

    }

    //Notify adapter that the items have been changed
    public void notifyData(List<FileWithDetail> myList) {
        // this is the data we want shown
        this.fileWithDetails = myList;
        // Rebinds every row, but lastPosition is not reset. Rows at positions already animated in
        // the old list won't animate when the new list appears.
        notifyDataSetChanged();
    }

    //Get number of items in adapter
    @Override
    public int getItemCount() {
        if (fileWithDetails == null) return 0;
        return fileWithDetails.size();
    }

    //View holder that looks up and keeps the row's views.
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public CircleImageView pictureIcon;
        public View rl;
        public TextView perm;
        public TextView date, txtDesc;
        public ImageView apkIcon;
        public TextView genericText;
        public ImageButton about;
        public ImageView checkImageView;
        public ImageView genericIcon;
        public ImageView imgSelected;
        public ImageView chkImgSelection;

        /**
         * Looks up the row's views once per inflated layout. The click listeners are attached
         * here, once per holder, and read the adapter's listener fields when clicked, so a
         * listener set after creation still takes effect. getAdapterPosition gives the row's
         * current position, which may be RecyclerView.NO_POSITION, and is passed on unchanged.
         */
        public ViewHolder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.firstline);
            pictureIcon = v.findViewById(R.id.picture_icon);
            rl = v.findViewById(R.id.second);
            perm = v.findViewById(R.id.permis);
            date = v.findViewById(R.id.date);
            txtDesc = v.findViewById(R.id.secondLine);
            apkIcon = v.findViewById(R.id.apk_icon);
            genericText = v.findViewById(R.id.generictext);
            about = v.findViewById(R.id.properties);
            checkImageView = v.findViewById(R.id.check_icon);
            genericIcon = v.findViewById(R.id.generic_icon);

            // After super(v), itemView is the same view as v.
            imgSelected= itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);

            v.setOnClickListener(v1 -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            // A tap on the selection overlay is reported as a row tap, since the overlay covers
            // the row in selection mode.
            imgSelected.setOnClickListener(v1 -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            // Returning true consumes the long press even with no listener, so no ordinary click
            // follows it.
            v.setOnLongClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                }
                return true;
            });
        }
    }

    //Check if selection mode is already open.
    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    //Set whether the selection mode is open.
    public void setSelectionOpen(boolean selectionOpen) {
        // Rebinding all rows shows or hides each selection overlay at once.
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    //Interfaces to connect the host screen and adapter class together.
    public interface OnItemClickListener {
        void setItemClickListener(int position);
        void setItemLongClickListener(int position);
    }

    /**
     * Receives the entry when the lujintiaozhuan menu item is chosen.
     */
    public interface OnItemTagetClickListener{
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener OnItemTagetClickListener) {
        onItemTagetClickListener = OnItemTagetClickListener;
    }

    /**
     * Null is allowed, since every use of this listener is guarded.
     */
    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
