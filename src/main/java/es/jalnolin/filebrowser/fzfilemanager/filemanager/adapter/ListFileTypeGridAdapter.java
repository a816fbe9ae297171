/*
 * Shows a list of FileWithDetail entries as grid cells, each with a title, date, optional size, an
 * icon chosen by file type and a per-item popup menu of file actions. The host supplies the list,
 * then toggles selection mode or size display through setters that redraw every cell.
 * onBindViewHolder does all per-cell work: it first picks a thumbnail style from the file type,
 * then tints generic icons by type, then wires the popup menu. Taps and long presses on a cell
 * report its position to OnItemClickListener, while menu actions hand the FileWithDetail to
 * OnActionFileListener or OnItemTagetClickListener. Listeners may be set after construction
 * because they are read at click time.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication;
import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.ExtensionsKt;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Bookmark;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Icons;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.MimeTypes;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListFileTypeGridAdapter extends RecyclerView.Adapter<ListFileTypeGridAdapter.ViewHolder> {
    /**
     * Callback for cell taps; both methods receive the holder's adapter position at the moment of
     * the tap.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }

    /**
     * Read inside the holder's click lambdas when a click happens, so setting it after cells exist
     * still takes effect; while null, clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    private List<FileWithDetail> fileWithDetails;
    /**
     * Colors are resolved once in the constructor and reused on every bind to tint icons by file
     * type.
     */
    private int goBackColor, videoColor, audioColor, pdfColor, codeColor, textColor, archiveColor, genericColor, whiteColor;
    /**
     * Fixed at construction; it only decides whether the menu's lock item reads "Unlock file" or
     * "Lock file".
     */
    private boolean isHidden;
    /**
     * Highest position animated so far; it only grows, so a cell animates only the first time its
     * position is bound.
     */
    int lastPosition = -1;
    private OnActionFileListener onActionListener;
    private OnItemTagetClickListener onItemTagetClickListener;

    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    private boolean isSelectionOpen = false;

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Redraws every cell, because each bind reads this flag to show or hide the selection overlay
     * and checkbox.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    private boolean isLargeFile = false;

    public boolean isLargeFile() {
        return isLargeFile;
    }

    /**
     * Redraws every cell so the size label is shown or hidden on all of them at once.
     */
    public void setLargeFile(boolean largeFile) {
        isLargeFile = largeFile;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference rather than copying it, so later changes to that list
     * appear only after a notify call.
     */
    public ListFileTypeGridAdapter(Context context, List<FileWithDetail> fileWithDetails, boolean isHidden) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        goBackColor = Utils.getColor(context, R.color.goback_item);
        videoColor = Utils.getColor(context, R.color.video_item);
        audioColor = Utils.getColor(context, R.color.audio_item);
        pdfColor = Utils.getColor(context, R.color.pdf_item);
        codeColor = Utils.getColor(context, R.color.code_item);
        textColor = Utils.getColor(context, R.color.text_item);
        archiveColor = Utils.getColor(context, R.color.archive_item);
        genericColor = Utils.getColor(context, R.color.generic_item);
        whiteColor = Utils.getColor(context, R.color.white);
        this.isHidden = isHidden;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_grid_file_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FileWithDetail fileWithDetail = fileWithDetails.get(position);
        // Visibility follows the adapter-wide flag, while the checked image follows the item's own
        // selected state, so both are set on every bind.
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
        // The file type is derived from the path in getDesc, not from the title.
        int fileType = Icons.getTypeOfFile(fileWithDetail.getDesc());
        // Map the file type to the kind of thumbnail shown below
        int iconType = -1;
        // Trace: type 8 gives iconType 0 (image placeholder then showCenterInside), 0 gives 2
        // (video placeholder then showCenterInside), 7 gives 1 (bitmap from
        // FileUtils.getAppDrawable), 6 gives 3 (generic icon only), and 9 gives 4 (lock icon) only
        // for non-directories; any other type keeps -1 and falls to default.
        switch (fileType) {
            case 0:
                iconType = 2;
                break;
            case 6:
                iconType = 3;
                break;
            case 7:
                iconType = 1;
                break;
            case 8:
                iconType = 0;
                break;
            case 9:
                if (!fileWithDetail.isDirectory()) {
                    iconType = 4;
                }
                break;
        }

        holder.txtTitle.setText(fileWithDetail.getTitle());
        // The mime icon is loaded lazily and stored on the model, so later binds of the same item
        // reuse it instead of loading it again.
        if (fileWithDetail.getImageId() == null) {
            Drawable d = Icons.loadMimeIcon(fileWithDetail.getDesc(), true, AllInOneApplication.getInstance().getResources());
            fileWithDetail.setImageId(d);
        }
        holder.genericIcon.setImageDrawable(fileWithDetail.getImageId());
        // Default state is the generic icon shown and the thumbnail hidden; the cases below switch
        // to the thumbnail where one applies.
        holder.genericIcon.setVisibility(View.VISIBLE);
        holder.iconThumb.setVisibility(View.INVISIBLE);
        holder.checkIconGrid.setVisibility(View.INVISIBLE);
        // getSize is displayed as returned, so the model supplies the formatted text.
        if (isLargeFile) {
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.tvSize.setText(fileWithDetail.getSize());
        } else {
            holder.tvSize.setVisibility(View.GONE);
        }

        switch (iconType) {
            case 0:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                holder.iconThumb.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_doc_image_grid));
                ExtensionsKt.showCenterInside(holder.iconThumb, fileWithDetail.getDesc());
                break;
            case 1:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                // Clears any Glide request still bound to this recycled ImageView, so an earlier
                // load cannot finish later and replace the bitmap set next.
                Glide.with(context).clear(holder.iconThumb);
                holder.iconThumb.setImageBitmap(FileUtils.getAppDrawable(fileWithDetail.getDesc(), context));
                break;
            case 2:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                holder.iconThumb.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_doc_video_dark));
                ExtensionsKt.showCenterInside(holder.iconThumb, fileWithDetail.getDesc());
                break;
            case 3:
                // Directories keep a null extension, so they always take the else branch.
                String extension = null;
                if (!fileWithDetail.isDirectory()) {
                    extension = MimeTypes.getExtension(fileWithDetail.getTitle());
                }

                if (extension != null && extension.trim().length() != 0) {
                    holder.genericIcon.setImageDrawable(null);
                } else {
                    holder.genericIcon.setVisibility(View.VISIBLE);
                }

                // The generic icon ends up visible in both branches above, and the thumbnail is
                // hidden.
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                break;
            case 4:
                // The lock bitmap is decoded from resources on every bind of such an item.
                Drawable drawable = new BitmapDrawable(this.context.getResources(),
                        BitmapFactory.decodeResource(this.context.getResources(),
                                R.drawable.ic_file_lock_white_36dp));
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setImageDrawable(drawable);
                break;
            default:
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.VISIBLE);
        }


        // The cell is set selected at this point regardless of the item; selection is shown
        // through the overlay and checkbox instead.
        holder.rl.setBackgroundResource(R.drawable.safr_ripple_white);
        holder.rl.setSelected(false);
        holder.checkIconGrid.setVisibility(View.GONE);
        holder.rl.setSelected(true);
        holder.perm.setText("");
        // String concatenation turns whatever getDate1 returns into text, so a null shows as
        // "null".
        holder.date.setText("" + fileWithDetail.getDate1());
        holder.txtDesc.setText("");
        holder.txtTitle.setText(fileWithDetail.getTitle());
        // Restores the cached mime icon for every style except the lock icon, whose drawable set
        // in case 4 must stay.
        if (iconType != 4)
            holder.genericIcon.setImageDrawable(fileWithDetail.getImageId());
        // Only files are tinted. The color filter is cleared first, so a directory or an unlisted
        // type shows the icon's own colors.
        holder.genericIcon.setColorFilter(null);
        if (!fileWithDetail.isDirectory()) {
            int type = Icons.getTypeOfFile(fileWithDetail.getDesc());
            switch (type) {
                case 1:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(audioColor);
                    break;
                case 2:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(pdfColor);
                    break;
                case 0:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(videoColor);
                    break;
                case 4:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(textColor);
                    break;
                case 3:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(codeColor);
                    break;
                case 5:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(archiveColor);
                    break;
                case 6:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(genericColor);
                    break;
                // Types 7 and 8 get the white background but no tint, so their real thumbnail or
                // icon colors are kept.
                case 7:
                case 8:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(null);
                    break;
            }
        }
        // Runs after the ripple background set above and replaces it with a plain white fill.
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // The menu is built afresh on every tap, so its items always match the current item and
        // flags.
        holder.about.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(context, holder.about);
            popup.inflate(R.menu.item_extras);
            // Lowercasing the path lets the suffix checks below match in any letter case, for
            // example "Backup.ZIP" ends with ".zip".
            String desc = fileWithDetail.getDesc().toLowerCase();
            popup.getMenu().findItem(R.id.compress).setVisible(false);
            if (isHidden) {
                popup.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");
            } else {
                popup.getMenu().findItem(R.id.lock_image).setTitle("Lock file");
            }
            // Directories lose open-with and share, while files lose bookmarking, so only
            // directories can be bookmarked here.
            if (fileWithDetail.isDirectory()) {
                popup.getMenu().findItem(R.id.open_with).setVisible(false);
                popup.getMenu().findItem(R.id.share).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.book).setVisible(false);
            }
            // The extract item is made visible only for these suffixes; otherwise it keeps
            // whatever visibility the menu resource gives it.
            if (desc.endsWith(".zip") || desc.endsWith(".jar") || desc.endsWith(".apk") || desc.endsWith(".rar")
                    || desc.endsWith(".tar") || desc.endsWith(".tar.gz")) {
                popup.getMenu().findItem(R.id.ex).setVisible(true);
            }
            popup.getMenu().findItem(R.id.copy).setVisible(false);
            popup.getMenu().findItem(R.id.cut).setVisible(false);
            popup.getMenu().findItem(R.id.rename).setVisible(false);
            popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            // Each handler returns true to mark the click consumed; an id not listed returns false
            // and the menu does not treat it as handled.
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.open_with:
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        return true;
                    case R.id.return_select:
                        return true;
                    case R.id.delete:
                        // Actions that change files are delegated to the host, and silently do
                        // nothing if no OnActionFileListener was set.
                        if (onActionListener != null) {
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        }
                        return true;
                    case R.id.cut:
                        if (onActionListener != null) {
                            onActionListener.setItemCutListener(fileWithDetail);
                        }
                        return true;
                    case R.id.lock_image:
                        if (onActionListener != null) {
                            onActionListener.setOnLockUnlockListener(fileWithDetail);
                        }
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
                        // Bookmarks are stored through the DataUtils singleton using the title and
                        // the full path, and a toast confirms it.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        return true;
                    case R.id.rename:
                        if (onActionListener != null) {
                            onActionListener.setOnRenameListener(fileWithDetail);
                        }
                        return true;
                    case R.id.ex:
                        if (onActionListener != null) {
                            onActionListener.setOnExtractListener(fileWithDetail);
                        }
                        return true;
                    case R.id.share:
                        // Sharing goes through the same list-based helper used for several files,
                        // here with a one-element list.
                        ArrayList<File> file = new ArrayList<>();
                        file.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(file, context);
                        return true;
                    case R.id.about:
                        // Passes false as the last argument, along with the item's own
                        // permissions.
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail, fileWithDetail.getPermissions(), context, false);
                        return true;
                    case R.id.compress:
                        if (onActionListener != null) {
                            onActionListener.setOnCompressListener(fileWithDetail);
                        }
                        return true;
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        }
                        return true;
                    case R.id.copy:
                        if (onActionListener != null) {
                            onActionListener.setItemCopyListener(fileWithDetail);
                        }
                        return true;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        return true;
                }
                return false;
            });
            popup.show();
        });
        // Animates cells only when scrolling reaches positions beyond all seen before; since
        // notifyData leaves lastPosition as it is, a new list only animates positions past the old
        // maximum.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Swaps in the new list by reference and redraws every cell.
     */
    public void notifyData(List<FileWithDetail> list) {
        this.fileWithDetails = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as from the constructor or notifyData, counts as empty rather than
        // throwing.
        if (fileWithDetails == null) {
            return 0;
        }
        return fileWithDetails.size();
    }

    /**
     * Looks up its views once; onBindViewHolder then fills them per item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public ImageView iconThumb;
        public View rl;
        public TextView perm;
        public TextView date;
        public TextView txtDesc;
        public ImageView checkIconGrid;
        public ImageView genericIcon;
        public ImageButton about;
        public TextView tvSize;
        public ImageView imgSelected;
        public ImageView chkImgSelection;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.firstline);
            iconThumb = view.findViewById(R.id.icon_thumb);
            rl = view.findViewById(R.id.second);
            perm = view.findViewById(R.id.permis);
            date = view.findViewById(R.id.date);
            txtDesc = view.findViewById(R.id.secondLine);
            checkIconGrid = view.findViewById(R.id.check_icon_grid);
            genericIcon = view.findViewById(R.id.generic_icon);
            about = view.findViewById(R.id.properties);
            tvSize = view.findViewById(R.id.tv_size);
            // These two views are looked up through itemView, the same root view passed to the
            // constructor.
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);
            // getAdapterPosition is read at click time, so the position reflects changes since the
            // last bind; it can be NO_POSITION if the item was just removed, and that value is
            // passed on unchanged.
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            // Returning true consumes the long press, so no ordinary click follows it.
            view.setOnLongClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                }
                return true;
            });
            // Tapping the selection overlay reports the same event as tapping the cell itself.
            imgSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the whole FileWithDetail rather than a position, from the lujintiaozhuan menu item.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetails);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Target of the popup menu's file actions; until it is set, those actions are ignored.
     */
    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
