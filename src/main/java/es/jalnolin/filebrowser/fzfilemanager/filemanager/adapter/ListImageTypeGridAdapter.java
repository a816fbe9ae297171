/*
 * Shows image files as grid cells in a RecyclerView, each with a thumbnail, title, date and a menu
 * button. The constructor measures the screen once, and those metrics plus the tablet flag size
 * every cell and thumbnail. Binding reads the shared isSelectionOpen flag and each item's selected
 * flag to draw the selection overlay. Menu actions, taps and long presses go to listeners that
 * callers register through the setters; while a listener is unset, the matching event does
 * nothing.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.os.Build;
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

public class ListImageTypeGridAdapter extends RecyclerView.Adapter<ListImageTypeGridAdapter.ViewHolder> {

    /**
     * May be null, which getItemCount treats as empty; notifyData swaps in a whole new list.
     */
    private List<FileWithDetail> fileWithDetails;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnActionFileListener onActionListener;
    /**
     * Filled once in the constructor and reused for every cell size and thumbnail decode size.
     */
    private DisplayMetrics metrics;
    private boolean tabletSize;
    /**
     * Shared by all rows; setSelectionOpen changes it and rebinds every visible row.
     */
    private boolean isSelectionOpen = false;
    private OnItemTagetClickListener onItemTagetClickListener;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    int lastPosition = -1;

    public ListImageTypeGridAdapter(Context context, List<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Resource boolean that picks the tablet or phone sizing in both onCreateViewHolder and
        // onBindViewHolder.
        tabletSize = context.getResources().getBoolean(R.bool.isTablet);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_manager_grid_image_layout, parent, false);
        LinearLayout ln = view.findViewById(R.id.ln_content);
        ImageView imgSelected = view.findViewById(R.id.imgSelected);
        // The same params object is applied to the cell, the overlay and the content layout, so
        // all three get identical size and zero margins.
        if (tabletSize) {
            // Tablet cells are a third of the screen wide and half of it tall, e.g. 1200 px wide
            // gives 400 x 600.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels / 3, metrics.widthPixels / 2);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            ln.setLayoutParams(params);
        } else {
            // Phone cells are half the width wide and three quarters of it tall; multiplying
            // before dividing keeps integer precision, e.g. 1080 * 3 / 4 = 810, giving 540 x 810.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels * 3 / 4);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            ln.setLayoutParams(params);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FileWithDetail fileWithDetail = fileWithDetails.get(position);

        // Holders are recycled, so visibility is set in both branches on every bind.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        // The check icon is updated even when hidden, so it is already correct when selection mode
        // opens.
        if (fileWithDetail.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }
        // The placeholder shows while Glide loads or if it cannot load the path.
        RequestOptions myOptions = new RequestOptions();
        myOptions.placeholder(R.drawable.ic_doc_image_dark);

        // getDesc is used as the image path; override decodes a square at the cell width, e.g. 540
        // x 540 on a 1080 px phone.
        if (tabletSize) {
            Glide.with(context).setDefaultRequestOptions(myOptions).load(fileWithDetail.getDesc()).apply(new RequestOptions().override(metrics.widthPixels / 3, metrics.widthPixels / 3)).into(holder.iconThumb);
        } else {
            Glide.with(context).setDefaultRequestOptions(myOptions).load(fileWithDetail.getDesc()).apply(new RequestOptions().override(metrics.widthPixels / 2, metrics.widthPixels / 2)).into(holder.iconThumb);
        }
        holder.rl.setSelected(true);
        holder.date.setText(fileWithDetail.getDate1() + "");
        // Cleared on every bind so a recycled holder never shows stale text.
        holder.txtDesc.setText("");
        holder.txtTitle.setText(fileWithDetail.getTitle());
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // A fresh popup is built on each tap, so its items reflect the file bound at that moment.
        holder.about.setOnClickListener(v -> {

            PopupMenu popup = new PopupMenu(context, holder.about);
            //Inflating the Popup using xml file
            popup.inflate(R.menu.item_extras);
            // Lowercased so the extension checks below ignore case.
            String fileName = fileWithDetail.getDesc().toLowerCase();
            popup.getMenu().findItem(R.id.compress).setVisible(false);
            String encryptedFileExtension = ".kfm";
            // Directories lose open with, share and lock; plain files lose the bookmark item.
            if (fileWithDetail.isDirectory()) {
                popup.getMenu().findItem(R.id.open_with).setVisible(false);
                popup.getMenu().findItem(R.id.share).setVisible(false);
                popup.getMenu().findItem(R.id.lock_image).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.book).setVisible(false);
            }

            // Archive extensions expose the extract item; other files keep whatever visibility the
            // menu resource gives it.
            if (fileName.endsWith(".zip") || fileName.endsWith(".jar") || fileName.endsWith(".apk") ||
                    fileName.endsWith(".rar") || fileName.endsWith(".tar") || fileName.endsWith(".tar.gz")) {
                popup.getMenu().findItem(R.id.ex).setVisible(true);
            }
            popup.getMenu().findItem(R.id.copy).setVisible(false);
            popup.getMenu().findItem(R.id.cut).setVisible(false);
            popup.getMenu().findItem(R.id.rename).setVisible(false);

            popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(true);
            // Encrypt and decrypt appear only on API 18 and above; names ending in .kfm offer
            // decrypt, all others encrypt, and older devices see neither.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (fileName.endsWith(encryptedFileExtension)) {
                    popup.getMenu().findItem(R.id.decrypt).setVisible(true);
                } else
                    popup.getMenu().findItem(R.id.encrypt).setVisible(true);
            }
            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(item -> {
                // Returns true for every handled id, including return_select, which only closes
                // the menu; unknown ids return false so the event is not consumed.
                switch (item.getItemId()) {
                    case R.id.open_with:
                        // The stored path is wrapped in a File for the FileUtils helpers.
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        break;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        break;
                    case R.id.share:
                        ArrayList<File> files = new ArrayList<>();
                        files.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(files, context);
                        break;
                    case R.id.about:
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail, fileWithDetail.getPermissions(), context, false);
                        break;

                    case R.id.book:

                        // Saves title and path as a bookmark in the shared DataUtils instance,
                        // then confirms with a long toast.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        break;
                    case R.id.rename:
                        // Each file action is forwarded only when an OnActionFileListener is set;
                        // otherwise the choice is ignored.
                        if (onActionListener != null)
                            onActionListener.setOnRenameListener(fileWithDetail);
                        break;
                    case R.id.compress:
                        if (onActionListener != null)
                            onActionListener.setOnCompressListener(fileWithDetail);
                        break;
                    case R.id.ex:
                        if (onActionListener != null)
                            onActionListener.setOnExtractListener(fileWithDetail);
                        break;
                    case R.id.encrypt:
                        if (onActionListener != null)
                            onActionListener.setOnEncryptListener(fileWithDetail);
                        break;
                    case R.id.decrypt:
                        if (onActionListener != null)
                            onActionListener.setOnDeccryptListener(fileWithDetail);
                        break;
                    case R.id.delete:
                        if (onActionListener != null)
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        break;
                    case R.id.copy:
                        if (onActionListener != null)
                            onActionListener.setItemCopyListener(fileWithDetail);
                        break;
                    case R.id.cut:
                        if (onActionListener != null)
                            onActionListener.setItemCutListener(fileWithDetail);
                        break;
                    case R.id.lock_image:
                        if (onActionListener != null)
                            onActionListener.setOnLockUnlockListener(fileWithDetail);
                        break;
                    // Routed to the separate OnItemTagetClickListener rather than the action
                    // listener.
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null)
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        break;
                    case R.id.return_select:
                        break;
                    default:
                        return false;
                }
                return true;
            });
            popup.show();//showing popup menu
        });
        // Only positions beyond the highest one seen animate, so scrolling back up does not replay
        // the slide-in.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Keeps the given list reference and rebinds everything, since no per-item change is computed.
     */
    public void notifyData(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null list shows an empty grid instead of throwing.
        if (fileWithDetails == null)
            return 0;
        return fileWithDetails.size();
    }


    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * A full rebind is needed because every visible row must show or hide its overlay and
     * checkbox.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    /**
     * Non-static so its click handlers read the adapter's current mOnItemClickListener at click
     * time, not at creation.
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

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.firstline);
            iconThumb = itemView.findViewById(R.id.icon_thumb);
            rl = itemView.findViewById(R.id.second);
            date = itemView.findViewById(R.id.date);
            txtDesc = itemView.findViewById(R.id.secondLine);
            about = itemView.findViewById(R.id.properties);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);

            // Reports getAdapterPosition at click time, which can be RecyclerView.NO_POSITION (-1)
            // while the item is being removed.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }

            });
            itemView.setOnLongClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                }
                // Returning true consumes the long press, so an ordinary click does not also fire.
                return true;
            });
        }
    }

    /**
     * Receives both taps and long presses as adapter positions.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    /**
     * Target of the popup's file actions; it may stay null, in which case those items do nothing.
     */
    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Position-based callbacks, so implementers look the file up in their own copy of the list.
     */
    public interface OnItemClickListener {

        void setItemClickListener(int clickedPosition);

        void setItemLongClickListener(int clickedPosition);

    }


    /**
     * Receives the whole FileWithDetail for the lujintiaozhuan menu item.
     */
    public interface OnItemTagetClickListener {

        void setItemTagetListener(FileWithDetail file);

    }
}
