/*
 * Shows a list of FileWithDetail items as large grid cells sized from the screen width. Each cell
 * shows an image or app thumbnail or a tinted generic icon, a selection overlay while selection
 * mode is on, and a popup menu of file actions. onCreateViewHolder fixes each cell's size once,
 * and onBindViewHolder resets and refills every view of a recycled holder on each bind. The popup
 * forwards several actions to an OnActionFileListener and runs bookmarking, properties, open-with,
 * open and share directly. Taps and long presses go to OnItemClickListener by adapter position;
 * notifyData and setSelectionOpen change state and trigger a full rebind, and every listener call
 * is guarded by a null check.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectlargefile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.MimeTypes;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListLargeFileTypeGridAdapter extends RecyclerView.Adapter<ListLargeFileTypeGridAdapter.ViewHolder> {
    /**
     * Highest position animated so far. It starts at -1 so position 0 animates on its first bind,
     * and it only grows, so rows scrolled back into view are not animated again.
     */
    int lastPosition = -1;
    private Context context;
    /**
     * Backing list, replaced as a whole by notifyData; it may be null, and getItemCount then
     * reports zero.
     */
    private List<FileWithDetail> fileWithDetails;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, every bound cell shows the selection overlay and checkbox; it is changed only
     * through setSelectionOpen, which rebinds all cells.
     */
    private boolean isSelectionOpen = false;

    /**
     * Colors are resolved once here so each bind reuses the same ints when it tints the generic
     * icon by file type.
     */
    private int goBackColor, videoColor, audioColor, pdfColor, codeColor, textColor, archiveColor, genericColor, whiteColor;

    private boolean tabletSize;
    /**
     * Display size is read once in the constructor, and all later cell and thumbnail sizes use
     * that snapshot of widthPixels.
     */
    private DisplayMetrics metrics;
    private OnActionFileListener onActionListener;
    private OnItemTagetClickListener onItemTagetClickListener;

    /**
     * The context must be able to return a WindowManager, because the display metrics are read
     * from it at once; the isTablet boolean resource selects the tablet or phone sizing used
     * everywhere else.
     */
    public ListLargeFileTypeGridAdapter(Context context, List<FileWithDetail> fileWithDetails) {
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

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        tabletSize = context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the view itself; the layout
        // params set below replace the inflated ones.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_grid_file_large_layout, parent, false);
        LinearLayout linearLayout = v.findViewById(R.id.ln_content);
        ImageView imgSelected = v.findViewById(R.id.imgSelected);

        // Cell size is derived from the screen width: a third on tablets, half on phones
        if (tabletSize) {
            // With widthPixels 1600 on a tablet, the cell is 533 by 800 pixels, giving three
            // columns of 2:3 cells.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(metrics.widthPixels / 3, metrics.widthPixels / 2);
            relativeParams.setMargins(0, 0, 0, 0);
            v.setLayoutParams(relativeParams);
            // The same params object is given to the root, the overlay and the content layout, so
            // the overlay always covers the whole cell.
            imgSelected.setLayoutParams(relativeParams);
            linearLayout.setLayoutParams(relativeParams);
        } else {
            // With widthPixels 1080 on a phone, the cell is 540 by 810 pixels, giving two columns
            // with the same 2:3 ratio.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels * 3 / 4);
            relativeParams.setMargins(0, 0, 0, 0);
            v.setLayoutParams(relativeParams);
            imgSelected.setLayoutParams(relativeParams);
            linearLayout.setLayoutParams(relativeParams);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so every view touched below is set on each bind to clear state
        // left over from the row previously shown in this holder.
        final FileWithDetail rowItem = fileWithDetails.get(position);
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        // The checkbox image follows the item's own selected flag even when it is hidden, so
        // turning selection mode on shows the correct state at once.
        if (rowItem.isSelected())
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        else
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        // Maps the file type to how the thumbnail is rendered below
        int fileType = -1;
        // The type codes come from Icons.getTypeOfFile on the path; any code not listed leaves
        // fileType at -1, which uses the default branch below.
        int type = Icons.getTypeOfFile(rowItem.getDesc());
        switch (type) {
            case 8:
                fileType = 2;
                break;
            case 7:
                fileType = 1;
                break;
            case 0:
                fileType = 0;
                break;
            case 6:
                fileType = 3;
                break;
            case 9:
                // A type 9 entry that is a directory also stays at -1 and is drawn with its
                // generic icon instead of the lock icon.
                if (!rowItem.isDirectory()) {
                    fileType = 4;
                }
                break;
        }

        holder.txtTitle.setText(rowItem.getTitle());
        holder.genericIcon.setImageDrawable(rowItem.getImageId());
        holder.genericIcon.setVisibility(View.VISIBLE);
        // Default visibility before the switch: generic icon shown, thumbnail hidden, play overlay
        // gone, so each case only changes what differs from this.
        holder.iconThumb.setVisibility(View.INVISIBLE);
        holder.checkIconGrid.setVisibility(View.INVISIBLE);
        holder.icVideoPause.setVisibility(View.GONE);
        switch (fileType) {
            case 0:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                holder.icVideoPause.setVisibility(View.VISIBLE);
                // For fileType 0 the decoded size is capped to a square one cell wide, for example
                // 540 by 540 pixels on a 1080 pixel wide phone, and thumbnail(0.1f) shows a 10
                // percent size preview while the full frame loads.
                RequestOptions options = new RequestOptions();

                if (tabletSize) {
                    options.override(metrics.widthPixels / 3, metrics.widthPixels / 3);

                } else {
                    options.override(metrics.widthPixels / 2, metrics.widthPixels / 2);
                }

                File file = new File(rowItem.getDesc());
                // Loaded as a file Uri built from the path in getDesc, which must therefore be a
                // local file path.
                Uri inputPath = Uri.fromFile(file);
                Glide.with(context).setDefaultRequestOptions(options).load(inputPath).thumbnail(0.1f).into(holder.iconThumb);
                break;
            case 1:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                // Cancels any Glide load still pending for this recycled view, so a late image
                // cannot overwrite the app icon bitmap set next.
                Glide.with(context).clear(holder.iconThumb);
                // The app icon is decoded synchronously on the UI thread from the path by
                // FileUtils.getAppDrawable.
                holder.iconThumb.setImageBitmap(FileUtils.getAppDrawable(rowItem.getDesc(), context));
                break;
            case 2:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                RequestOptions options1 = new RequestOptions();
                // The placeholder stays visible until Glide has decoded the image from the path
                // string.
                options1.placeholder(R.drawable.ic_doc_image_dark);
                if (tabletSize) {
                    // Tablet cells decode to a third of the screen width per side, phone cells to
                    // half, matching the cell widths set in onCreateViewHolder.
                    Glide.with(context).setDefaultRequestOptions(options1).load(rowItem.getDesc()).apply(new RequestOptions().override(metrics.widthPixels / 3, metrics.widthPixels / 3)).into(holder.iconThumb);
                } else {
                    Glide.with(context).setDefaultRequestOptions(options1).load(rowItem.getDesc()).apply(new RequestOptions().override(metrics.widthPixels / 2, metrics.widthPixels / 2)).into(holder.iconThumb);
                }
                break;
            case 3:
                // Directories never have an extension looked up, so ext stays null for them and
                // they take the else branch.
                String ext = null;
                if(!rowItem.isDirectory())
                ext = MimeTypes.getExtension(rowItem.getTitle());
                if (null != ext && ext.trim().length() != 0) {
                    holder.genericIcon.setImageDrawable(null);
                } else {
                    holder.genericIcon.setVisibility(View.VISIBLE);
                }

                // Whatever the extension check decided, this case ends with the generic icon
                // visible and the thumbnail removed from layout.
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                break;
            case 4:

                // The lock icon is decoded from resources on every bind of a type 9 file rather
                // than cached.
                BitmapDrawable lockIcon = new BitmapDrawable(context.getResources(),
                        BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_file_lock_white_36dp));

                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                // This drawable survives the rest of the bind because the icon reset further down
                // skips fileType 4.
                holder.genericIcon.setImageDrawable(lockIcon);
                break;
            default:
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.VISIBLE);
                break;
        }

        holder.rl.setBackgroundResource(R.drawable.safr_ripple_white);
        holder.rl.setSelected(false);
        holder.checkIconGrid.setVisibility(View.GONE);
        holder.rl.setSelected(true);
        holder.perm.setText("");
        // Date and size share one line, separated by four spaces.
        holder.date.setText(rowItem.getDate1() + "    " + rowItem.getSize());
        holder.txtDesc.setText("");
        holder.txtTitle.setText(rowItem.getTitle());
        // Restores the item's own icon after the switch for all cases except the lock icon, so the
        // branches above only decide visibility for these cases.
        if (fileType != 4)
            holder.genericIcon.setImageDrawable(rowItem.getImageId());
        // The color filter is cleared first so a tint from a recycled row does not carry over to
        // directories or to types with no case below.
        holder.genericIcon.setColorFilter(null);
        if (!rowItem.isDirectory()) {
            switch (Icons.getTypeOfFile(rowItem.getDesc())) {
                case 0:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(videoColor);
                    break;
                case 6:

                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(genericColor);
                    break;
                case 5:

                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(archiveColor);
                    break;
                case 1:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(audioColor);
                    break;
                case 3:

                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(codeColor);
                    break;
                case 2:

                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(pdfColor);
                    break;
                case 4:

                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(textColor);
                    break;
                case 7:
                // Codes 7 and 8 already showed a real thumbnail above, so their icon gets a white
                // background and no tint.
                case 8:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(null);
                    break;

            }
        }

        // Replaces the ripple background set above with a plain white color, which is the
        // background the cell ends up with.
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));

        // A new listener is set on each bind and captures this bind's rowItem, so the menu always
        // acts on the item now in the holder.
        holder.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu menu = new PopupMenu(context, holder.about);
                menu.inflate(R.menu.item_extras);

                // Lowercased so the extension checks below match regardless of the case of the
                // file name.
                String path = rowItem.getDesc().toLowerCase();

                // Files lose the bookmark entry and directories lose open-with and share, so each
                // kind only offers actions that apply to it.
                if (!rowItem.isDirectory()) {
                    menu.getMenu().findItem(R.id.book).setVisible(false);

                } else {
                    menu.getMenu().findItem(R.id.open_with).setVisible(false);
                    menu.getMenu().findItem(R.id.share).setVisible(false);
                }

                // The extract entry is shown only for these archive endings; for example a name
                // ending in .TAR.GZ matches after lowercasing.
                if (path.endsWith(".zip") || path.endsWith(".jar") || path.endsWith(".apk") || path.endsWith(".rar") || path.endsWith(".tar") || path.endsWith(".tar.gz")) {
                    menu.getMenu().findItem(R.id.ex).setVisible(true);
                }

                // Copy, cut and rename are always hidden in this grid, and the lujintiaozhuan
                // entry is always shown.
                menu.getMenu().findItem(R.id.copy).setVisible(false);
                menu.getMenu().findItem(R.id.cut).setVisible(false);
                menu.getMenu().findItem(R.id.rename).setVisible(false);
                menu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(true);
                // Encrypt and decrypt appear only on API 18 and higher; a path ending in .kfm
                // offers decrypt, any other path offers encrypt, never both.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                    if (path.endsWith(".kfm"))
                        menu.getMenu().findItem(R.id.decrypt).setVisible(true);
                    else
                        menu.getMenu().findItem(R.id.encrypt).setVisible(true);
                }

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Handled items return true to consume the click; any unlisted id falls
                        // through to return false.
                        switch (item.getItemId()) {
                            case R.id.delete:
                                if(onActionListener!=null)
                                    onActionListener.setOnDeleteListener(rowItem);
                                return true;

                            case R.id.rename:
                                if(onActionListener!=null)
                                    onActionListener.setOnRenameListener(rowItem);
                                return true;

                            case R.id.encrypt:
                                if(onActionListener!=null)
                                    onActionListener.setOnEncryptListener(rowItem);
                                return true;

                            case R.id.ex:
                                if(onActionListener!=null)
                                    onActionListener.setOnExtractListener(rowItem);
                                return true;
                            case R.id.cut:
                                if(onActionListener!=null)
                                    onActionListener.setItemCutListener(rowItem);
                                return true;

                            case R.id.copy:
                                if(onActionListener!=null)
                                    onActionListener.setItemCopyListener(rowItem);
                                return true;

                            case R.id.compress:
                                if(onActionListener!=null)
                                    onActionListener.setOnCompressListener(rowItem);
                                return true;

                            case R.id.return_select:
                                // Consumed without any action.
                                return true;

                            case R.id.about:
                                // Opens the properties dialog directly with the item's
                                // permissions; the false flag is passed to GeneralDialogCreation
                                // unchanged.
                                GeneralDialogCreation.showPropertiesDialogWithPermissions(rowItem,
                                        rowItem.getPermissions(), context, false);
                                return true;

                            case R.id.book:
                                // Bookmarks are stored in the DataUtils singleton under the title
                                // and path, and a long toast confirms the add.
                                DataUtils.getInstance().addBook(new Bookmark(
                                        rowItem.getTitle(), rowItem.getDesc()
                                ));
                                Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                                return true;

                            case R.id.decrypt:
                                if(onActionListener!=null)
                                    onActionListener.setOnDeccryptListener(rowItem);
                                return true;

                            case R.id.open_with:
                                FileUtils.openWith(new File(rowItem.getDesc()), context);
                                return true;
                            case R.id.share:
                                // Sharing always sends a one-element list holding only this row's
                                // file.
                                ArrayList<File> f = new ArrayList<>();
                                f.add(new File(rowItem.getDesc()));
                                FileUtils.shareFiles(f, context);
                                return true;

                            case R.id.open_with1:
                                FileUtils.openFile(new File(rowItem.getDesc()), context);
                                return true;
                            case R.id.lujintiaozhuan:
                                if(onItemTagetClickListener!=null){
                                    onItemTagetClickListener.setItemTagetListener(rowItem);
                                }
                                return true;

                        }
                        return false;
                    }
                });
                menu.show();
            }
        });

        // Only rows reached at a new highest position slide up; notifyData does not reset
        // lastPosition, so after a list swap only positions beyond the previous highest animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Replaces the list reference and rebinds every cell; the adapter reads the new list directly,
     * so later changes made to it by the caller are shown on the next bind.
     */
    public void notifyData(List<FileWithDetail> list) {
        this.fileWithDetails = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != fileWithDetails ? fileWithDetails.size() : 0);
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Rebinds every cell so each overlay and checkbox switches visibility at once.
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
     * Receives the holder's adapter position, which RecyclerView reports as NO_POSITION (-1) when
     * the item is removed but the layout has not yet updated.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }
    /**
     * Called with the row item when the lujintiaozhuan menu entry is chosen.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }

    /**
     * Non-static inner class, so its click handlers read mOnItemClickListener at click time and a
     * listener set after binding still receives events.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View rl;
        public TextView txtTitle;
        public ImageView iconThumb;
        public TextView perm;
        public TextView date;
        public TextView txtDesc;
        public ImageView genericIcon;
        public ImageView checkIconGrid;
        public ImageButton about;
        public ImageView imgSelected, chkImgSelection, icVideoPause;

        public ViewHolder(View itemView) {
            super(itemView);
            // View ids come from the large grid layout inflated in onCreateViewHolder; that layout
            // must define all of them.
            txtTitle = (TextView) itemView.findViewById(R.id.firstline);
            iconThumb = (ImageView) itemView.findViewById(R.id.icon_thumb);
            rl = itemView.findViewById(R.id.second);
            perm = (TextView) itemView.findViewById(R.id.permis);
            date = (TextView) itemView.findViewById(R.id.date);
            txtDesc = (TextView) itemView.findViewById(R.id.secondLine);
            about = (ImageButton) itemView.findViewById(R.id.properties);
            checkIconGrid = (ImageView) itemView.findViewById(R.id.check_icon_grid);
            genericIcon = (ImageView) itemView.findViewById(R.id.generic_icon);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);
            icVideoPause = itemView.findViewById(R.id.ic_video_pause);

            // Click listeners are set once per holder, not per bind, and look up the current
            // position when tapped, so they stay correct after items move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    }
                    // Returning true consumes the long press so a plain click is not also
                    // delivered for the same touch.
                    return true;
                }
            });
        }
    }
}
