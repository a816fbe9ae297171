/*
 * Lists video files (FileWithDetail) as rows with a thumbnail loaded from the path in getDesc,
 * plus title, size and date, an optional selection check mark, and a per-row popup of file
 * actions. Clicks and long clicks report the adapter position to OnItemClickListener. Popup
 * choices go to OnActionFileListener or OnItemTagetClickListener, or are handled here directly
 * (share, open, properties, bookmark). Selection mode is one adapter-wide flag switched by
 * setSelectionOpen, while each row's check icon follows the item's own isSelected flag, which this
 * adapter never changes. lastPosition only grows, so the entry animation plays once per position.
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

import androidx.annotation.NonNull;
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

public class ListVideoAdapter extends RecyclerView.Adapter<ListVideoAdapter.ViewHolder> {
    /**
     * Highest position that has played the entry animation; -1 means none yet.
     */
    int lastPosition = -1;
    private Context context;
    private ArrayList<FileWithDetail> fileWithDetails;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    /**
     * When true, every row shows the selection overlay and check icon; it starts false.
     */
    private boolean isSelectionOpen = false;

    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }

    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }

    public ListVideoAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
    }

    @NonNull
    @Override
    public ListVideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent and attachToRoot false, so the XML layout params apply while
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_row_video_layout, parent, false);
        return new ListVideoAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ListVideoAdapter.ViewHolder holder, int position) {
        final FileWithDetail mFile = fileWithDetails.get(position);
        // Both branches set visibility explicitly, because the holder may be recycled from a row
        // bound in the other mode.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            //Hide selection check
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }

        // The check image follows isSelected even while hidden, so turning selection mode on shows
        // correct marks straight away.
        if (mFile.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }

        holder.txtTitle.setText(mFile.getTitle());
        holder.genericText.setText("");
        holder.apkIcon.setVisibility(View.INVISIBLE);
        holder.apkIcon.setVisibility(View.GONE);
        holder.genericIcon.setVisibility(View.GONE);
        holder.pictureIcon.setVisibility(View.VISIBLE);
        // The thumbnail is capped at 160x160. thumbnail(0.1f) first shows a preview at a tenth of
        // that, about 16x16 pixels, until the full image loads.
        RequestOptions requestOptions = new RequestOptions();
        int thumbnailSize = 160;
        requestOptions.override(thumbnailSize, thumbnailSize);
        Uri uri = Uri.fromFile(new File(mFile.getDesc()));
        // The size override is given as the request manager's default options, not on this single
        // request.
        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(uri)
                .thumbnail(0.1f)
                .into(holder.pictureIcon);
        holder.checkImageView.setVisibility(View.VISIBLE);
        holder.rl.setSelected(true);
        holder.perm.setText("");
        // Concatenating with an empty string turns whatever getDate1 returns into text for
        // setText.
        holder.date.setText("" + mFile.getDate1());
        holder.txtDesc.setText(mFile.getSize());
        // Reset on every bind, so a recycled row never keeps a background set elsewhere.
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // A new popup is built on each tap, so visibility changes start from the menu resource
        // every time. Compress, encrypt, decrypt, copy, cut, rename and lujintiaozhuan are always
        // hidden here.
        holder.about.setOnClickListener(view -> {
                PopupMenu popupMenu = new PopupMenu(context, holder.about);
                popupMenu.inflate(R.menu.item_extras);
                popupMenu.getMenu().findItem(R.id.compress).setVisible(false);
                popupMenu.getMenu().findItem(R.id.encrypt).setVisible(false);
                popupMenu.getMenu().findItem(R.id.decrypt).setVisible(false);
                // Lowercased so the suffix checks ignore case; for example, "CLIP.ZIP" makes the
                // extract item visible. For other names, ex keeps the visibility set in the menu
                // resource.
                String path = mFile.getDesc().toLowerCase();
                // Directories lose open_with and share, while files lose the bookmark item.
                if (mFile.isDirectory()) {
                    popupMenu.getMenu().findItem(R.id.open_with).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.share).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.book).setVisible(false);
                }
                if (path.endsWith(".zip") || path.endsWith(".jar") || path.endsWith(".apk") || path.endsWith(".rar") || path.endsWith(".tar") || path.endsWith(".tar.gz")) {
                    popupMenu.getMenu().findItem(R.id.ex).setVisible(true);
                }
                popupMenu.getMenu().findItem(R.id.copy).setVisible(false);
                popupMenu.getMenu().findItem(R.id.cut).setVisible(false);
                popupMenu.getMenu().findItem(R.id.rename).setVisible(false);
                popupMenu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
                // Returning true marks the click as handled, and ids not listed return false.
                // Actions that need a listener do nothing when none has been set.
                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.share:
                            ArrayList<File> mArraySharedFiles = new ArrayList<>();
                            mArraySharedFiles.add(new File(mFile.getDesc()));
                            FileUtils.shareFiles(mArraySharedFiles, context);
                            break;
                        case R.id.open_with1:
                            FileUtils.openFile(new File(mFile.getDesc()), context);
                            break;
                        case R.id.open_with:
                            FileUtils.openWith(new File(mFile.getDesc()), context);
                            break;
                        case R.id.copy:
                            if (onActionListener != null) {
                                onActionListener.setItemCopyListener(mFile);
                            }
                            break;
                        case R.id.cut:
                            if (onActionListener != null) {
                                onActionListener.setItemCutListener(mFile);
                            }
                            break;
                        case R.id.lock_image:
                            if (onActionListener != null) {
                                onActionListener.setOnLockUnlockListener(mFile);
                            }
                            break;
                        case R.id.return_select:
                            break;
                        case R.id.compress:
                            if (onActionListener != null) {
                                onActionListener.setOnCompressListener(mFile);
                            }
                            break;
                        case R.id.ex:
                            if (onActionListener != null) {
                                onActionListener.setOnExtractListener(mFile);
                            }
                            break;
                        case R.id.encrypt:
                            if (onActionListener != null) {
                                onActionListener.setOnEncryptListener(mFile);
                            }
                            break;
                        case R.id.decrypt:
                            if (onActionListener != null) {
                                onActionListener.setOnDeccryptListener(mFile);
                            }
                            break;
                        case R.id.delete:
                            if (onActionListener != null) {
                                onActionListener.setOnDeleteListener(mFile);
                            }
                            break;
                        case R.id.rename:
                            if (onActionListener != null) {
                                onActionListener.setOnRenameListener(mFile);
                            }
                            break;
                        case R.id.lujintiaozhuan:
                            if (onItemTagetClickListener != null) {
                                onItemTagetClickListener.setItemTagetListener(mFile);
                            }
                            break;
                        case R.id.about:
                            // Opens the properties dialog for this item with its getPermissions()
                            // value.
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(mFile, mFile.getPermissions(), context, false);
                            break;
                        case R.id.book:
                            // Bookmarks the item by title and path (getDesc), then confirms with a
                            // long toast.
                            DataUtils.getInstance().addBook(new Bookmark(mFile.getTitle(), mFile.getDesc()));
                            Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            return false;
                    }
                    return true;
                });
                popupMenu.show();
        });
        // Positions at or below lastPosition skip the animation. For example, after rows 0 to 7
        // have animated, scrolling back to row 3 shows it plain, while row 8 animates.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Swaps in the new list reference and rebinds every row. lastPosition is kept, so positions
     * that already animated do not animate again.
     */
    public void notifyData(ArrayList<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        if (fileWithDetails == null)
            return 0;
        else
            return fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Rebinds every row so each one shows or hides its overlay and check icon to match.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        this.isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    public void setOnActionListener(OnActionFileListener onActionFileListener) {
        this.onActionListener = onActionFileListener;
    }

    /**
     * Caches the row's views once per inflated row. Handlers read getAdapterPosition at click
     * time, so a recycled holder reports the row it currently shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public CircleImageView pictureIcon;
        public View rl;
        public TextView perm;
        public TextView date;
        public TextView txtDesc;
        public ImageView apkIcon;
        public TextView genericText;
        public ImageButton about;
        public ImageView checkImageView;
        public ImageView genericIcon;
        public ImageView imgSelected;
        public ImageView chkImgSelection;


        public ViewHolder(@NonNull View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.firstline);
            pictureIcon = (CircleImageView) view.findViewById(R.id.picture_icon);
            rl = view.findViewById(R.id.second);
            perm = (TextView) view.findViewById(R.id.permis);
            date = (TextView) view.findViewById(R.id.date);
            txtDesc = (TextView) view.findViewById(R.id.secondLine);
            apkIcon = (ImageView) view.findViewById(R.id.apk_icon);
            genericText = (TextView) view.findViewById(R.id.generictext);
            about = (ImageButton) view.findViewById(R.id.properties);
            checkImageView = (ImageView) view.findViewById(R.id.check_icon);
            genericIcon = (ImageView) view.findViewById(R.id.generic_icon);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            chkImgSelection = (ImageView) itemView.findViewById(R.id.imgSelectionCheck);

            // Tapping the row and tapping the selection overlay both go to setItemClickListener.
            // The position is passed as returned, so listeners must handle
            // RecyclerView.NO_POSITION (-1) during removals or data changes.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            imgSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }
    }
}
