/*
 * Shows a list of FileWithDetail entries as a grid of video tiles. Each tile has a Glide-loaded
 * thumbnail, a title, a date, an optional selection check and a popup action menu. The constructor
 * reads the display metrics and the isTablet resource once. onCreateViewHolder and
 * onBindViewHolder then use them to size cells to a third of the screen width on tablets and half
 * on phones. Taps and long taps report the adapter position to an OnItemClickListener. Menu
 * actions hand the bound entry to an OnItemTagetClickListener or an OnActionFileListener, and do
 * nothing when that listener is unset.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import android.content.Context;
import android.net.Uri;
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

public class ListVideoTypeGridAdapter extends RecyclerView.Adapter<ListVideoTypeGridAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FileWithDetail> fileWithDetails;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Highest position already animated. Bind plays the entry animation only for positions above
     * it, so scrolling back up does not replay it. It starts at -1 so that position 0 animates.
     */
    int lastPosition = -1;
    /**
     * When true, every bound row shows its selection overlay and check icon. It changes only
     * through setSelectionOpen, which redraws all rows.
     */
    private boolean isSelectionOpen = false;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    /**
     * Screen size in pixels, filled once in the constructor. Cell and thumbnail sizes are all
     * derived from its widthPixels, so they keep the values read at construction.
     */
    private DisplayMetrics metrics;
    private boolean tabletSize;

    public ListVideoTypeGridAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        super();
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        // getDefaultDisplay().getMetrics copies the display's current width, height and density
        // into metrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.tabletSize = context.getResources().getBoolean(R.bool.isTablet);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_grid_video_layout, parent, false);
        LinearLayout layout = v.findViewById(R.id.ln_content);
        ImageView imgSelected = v.findViewById(R.id.imgSelected);
        // Cell sizing, traced with widthPixels 1080: tablet cells are 360 wide by 540 tall, and
        // phone cells are 540 by 810. The same params object goes on the root, the overlay and the
        // content layout, so the selection overlay covers the whole tile.
        if (tabletSize) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels / 3, metrics.widthPixels / 2);
            params.setMargins(0, 0, 0, 0);
            v.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            layout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels / 2, (metrics.widthPixels) * 3 / 4);
            params.setMargins(0, 0, 0, 0);
            v.setLayoutParams(params);
            imgSelected.setLayoutParams(params);
            layout.setLayoutParams(params);
        }
        return new ListVideoTypeGridAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FileWithDetail fileWithDetail = fileWithDetails.get(position);
        // Visibility is set in both branches because a recycled holder keeps whatever state its
        // previous row left on it.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        // The check icon follows the entry's own selected flag. It is set both ways for the same
        // recycling reason.
        if (fileWithDetail.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }

        // Glide decodes at a square size equal to the cell width: 360x360 on tablets and 540x540
        // on phones with widthPixels 1080. thumbnail(0.1f) first shows a copy at one tenth of that
        // size while the full image loads.
        RequestOptions requestOptions = new RequestOptions();
        if (tabletSize) {
            requestOptions.override(metrics.widthPixels / 3, metrics.widthPixels / 3);
        } else {
            requestOptions.override(metrics.widthPixels / 2, metrics.widthPixels / 2);
        }
        // getDesc is used as the file path. It is wrapped into a file Uri here and into a File for
        // the open, share and bookmark actions below.
        Uri uri = Uri.fromFile(new File(fileWithDetail.getDesc()));
        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(uri)
                .thumbnail(0.1f)
                .into(holder.iconThumb);

        holder.rl.setSelected(true);
        // Concatenating with "" turns the getDate1 value into text whatever its type.
        holder.date.setText("" + fileWithDetail.getDate1());
        holder.txtDesc.setText("");
        holder.txtTitle.setText(fileWithDetail.getTitle());

        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));

        // The popup is built fresh on each tap. Compress, encrypt and decrypt are always hidden.
        // Directories lose open-with and share, while plain files lose the bookmark item.
        holder.about.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.about);
            popupMenu.inflate(R.menu.item_extras);
            popupMenu.getMenu().findItem(R.id.compress).setVisible(false);
            popupMenu.getMenu().findItem(R.id.encrypt).setVisible(false);
            popupMenu.getMenu().findItem(R.id.decrypt).setVisible(false);
            // Lower-casing the path lets the suffix test below match ".ZIP" and ".Zip" alike.
            String temp = fileWithDetail.getDesc().toLowerCase();
            if (fileWithDetail.isDirectory()) {
                popupMenu.getMenu().findItem(R.id.open_with).setVisible(false);
                popupMenu.getMenu().findItem(R.id.share).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.book).setVisible(false);
            }

            // Extract is forced visible only for these archive suffixes. Otherwise it keeps
            // whatever visibility the menu resource gives it.
            if (temp.endsWith(".zip") || temp.endsWith(".jar") || temp.endsWith(".apk") || temp.endsWith(".rar") || temp.endsWith(".tar") || temp.endsWith(".tar.gz")) {
                popupMenu.getMenu().findItem(R.id.ex).setVisible(true);
            }

            popupMenu.getMenu().findItem(R.id.copy).setVisible(false);
            popupMenu.getMenu().findItem(R.id.cut).setVisible(false);
            popupMenu.getMenu().findItem(R.id.rename).setVisible(false);
            popupMenu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            // Each handled id returns true to consume the click, and unknown ids return false.
            // Branches that forward to a listener do nothing when that listener is null.
            popupMenu.setOnMenuItemClickListener(item -> {

                switch (item.getItemId()) {
                    // return_select takes no action; the popup simply closes.
                    case R.id.return_select:
                        break;
                    case R.id.open_with:
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        break;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        break;

                    case R.id.about:
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail, fileWithDetail.getPermissions(), context, false);
                        break;

                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        }
                        break;

                    case R.id.ex:
                        if (onActionListener != null) {
                            onActionListener.setOnExtractListener(fileWithDetail);
                        }
                        break;

                    case R.id.book:
                        // Saves the title and path as a Bookmark in the DataUtils singleton, then
                        // confirms with a long toast.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        break;

                    case R.id.share:
                        // A single file is shared through the multi-file helper using a
                        // one-element list.
                        ArrayList<File> files = new ArrayList<File>();
                        files.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(files, context);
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
                    default:
                        return false;
                }
                return true;
            });
            popupMenu.show();
        });
        // lastPosition is never reset by notifyData or setSelectionOpen. After a data swap, only
        // rows beyond the previous highest position animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Swaps in the given list reference and redraws every row. A null list is accepted and shows
     * zero items, because getItemCount treats null as empty.
     */
    public void notifyData(ArrayList<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fileWithDetails == null ? 0 : fileWithDetails.size();
    }

    /**
     * An inner class, so its click listeners read the adapter's mOnItemClickListener at click
     * time. A listener set after the holders exist still takes effect.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, date;
        public ImageView iconThumb, imgSelected, chkImgSelection;
        public TextView txtDesc;
        public View rl;
        public ImageButton about;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.firstline);
            iconThumb = itemView.findViewById(R.id.icon_thumb);
            rl = itemView.findViewById(R.id.second);
            date = itemView.findViewById(R.id.date);
            txtDesc = itemView.findViewById(R.id.secondLine);
            about = itemView.findViewById(R.id.properties);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);
            // getAdapterPosition is read at click time, so it matches the row's current place. It
            // can be RecyclerView.NO_POSITION (-1) while a layout pass is pending, and it is
            // passed on as is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    }
                    // Returning true consumes the long press even with no listener, so a normal
                    // click does not also fire.
                    return true;
                }
            });
        }
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Redraws every row so that all visible tiles show or hide their overlay together.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemTagetListener(final OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    public void setOnActionListener(final OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Receives adapter positions rather than entries. The receiver must map each position back to
     * the list it gave the adapter.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }

    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }
}
