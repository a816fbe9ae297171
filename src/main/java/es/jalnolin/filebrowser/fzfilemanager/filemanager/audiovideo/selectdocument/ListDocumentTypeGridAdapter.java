/*
 * Binds a list of FileWithDetail entries to fixed-size grid cells for one document category, using
 * one category icon for every cell instead of a per-file thumbnail. Cell size comes from the
 * screen width read once in the constructor, with a narrower shape on tablets. Each cell shows the
 * title and date, a selection checkbox that appears only while selection mode is on, and an
 * overflow button whose popup menu forwards file actions to the listeners the host registers
 * through the setters. Plain and long taps report only the adapter position, so the host must
 * index its own copy of the list.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument;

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

public class ListDocumentTypeGridAdapter
        extends RecyclerView.Adapter<ListDocumentTypeGridAdapter.ViewHolder> {
    /**
     * Highest position animated so far; it starts below 0 so position 0 animates on its first
     * bind. It only grows and is kept across notifyData, so an item animates only when it is bound
     * past every earlier one, not when scrolling back.
     */
    int lastPosition = -1;
    /**
     * Category code chosen by the caller; onBindViewHolder maps 11 to 16 and 3 to icons, and any
     * other value leaves the recycled icon as it was.
     */
    private int typeFile;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    private List<FileWithDetail> fileWithDetails;
    /**
     * When true every cell shows the selection overlay and checkbox; change it through
     * setSelectionOpen so all cells rebind.
     */
    private boolean isSelectionOpen=false;
    /**
     * Screen size captured once at construction; cells are sized from widthPixels, and nothing
     * here reads the metrics again.
     */
    private DisplayMetrics metrics;
    private boolean tabletSize;
    /**
     * Only changes the title of the lock menu entry: "Unlock file" for true, "Lock file" for
     * false.
     */
    private boolean isHidden;

    /**
     * The list is kept by reference, so the caller's later edits to it appear after a notify call.
     */
    public ListDocumentTypeGridAdapter(Context context, List<FileWithDetail> fileWithDetails,
                                       int typeFile, boolean isHidden) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        this.typeFile=typeFile;
        // Reads the default display's metrics into metrics; the R.bool.isTablet resource decides
        // which cell shape onCreateViewHolder uses.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        tabletSize = context.getResources().getBoolean(R.bool.isTablet);
        this.isHidden=isHidden;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.file_manager_grid_doc_layout, viewGroup, false);
        LinearLayout ln = (LinearLayout) view.findViewById(R.id.ln_content);
        ImageView iv = (ImageView) view.findViewById(R.id.imgSelected);
        // Tablet cells are a third of the screen wide and half of it tall; for a 1200 px wide
        // screen that is 400 by 600 px, with 4 px margins on each side.
        if (tabletSize) {
            RelativeLayout.LayoutParams LayoutParams =
                    new RelativeLayout.LayoutParams((int) ((metrics.widthPixels) / 3),
                            (int) (metrics.widthPixels / 2));
            // The same params object is set on the root, the selection overlay and the content
            // layout, so all three take the same size and margins.
            LayoutParams.setMargins(4, 4, 4, 4);
            view.setLayoutParams(LayoutParams);
            iv.setLayoutParams(LayoutParams);
            ln.setLayoutParams(LayoutParams);
        } else {
            // Phone cells are half the screen wide and three quarters of it tall; with 1080 px
            // that is 540 by 810 px. The multiplication happens before the integer division, so
            // 1080 * 3 / 4 gives exactly 810.
            RelativeLayout.LayoutParams LayoutParams =
                    new RelativeLayout.LayoutParams(metrics.widthPixels / 2, (int) (metrics.widthPixels * 3/4));
            LayoutParams.setMargins(4, 4, 4, 4);
            view.setLayoutParams(LayoutParams);
            iv.setLayoutParams(LayoutParams);
            ln.setLayoutParams(LayoutParams);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Every view state is set on each bind because holders are recycled and would otherwise
        // keep another file's values.
        final FileWithDetail fileWithDetail = fileWithDetails.get(position);
        if (isSelectionOpen){
            viewHolder.imgSelected.setVisibility(View.VISIBLE);
            viewHolder.chkImgSelection.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imgSelected.setVisibility(View.GONE);
            viewHolder.chkImgSelection.setVisibility(View.GONE);
        }
        // The checkbox image follows the item's own selected flag even while hidden, so it is
        // already right when selection mode opens.
        if (fileWithDetail.isSelected())
            viewHolder.chkImgSelection.setImageResource(R.drawable.checked);
        else
            viewHolder.chkImgSelection.setImageResource(R.drawable.unchecked);

        switch (typeFile){

            case 11:
                viewHolder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.xls));
                break;
            case 12:
                viewHolder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
                break;
            case 13:
                viewHolder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.txt));
                break;

            case 14:
                viewHolder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.xml));
                break;
            case 15:
                viewHolder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.html));
                break;
            case 16:
                viewHolder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.doc));
                break;
            case 3:
                viewHolder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.unknown));
                break;
        }

        // The description is cleared and the background forced to white on each bind; the date
        // goes through string concatenation, so whatever getDate1 returns, including null, becomes
        // text.
        viewHolder.rl.setSelected(true);
        viewHolder.date.setText(fileWithDetail.getDate1()+"");
        viewHolder.txtDesc.setText("");
        viewHolder.txtTitle.setText(fileWithDetail.getTitle());
        viewHolder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // The popup is built on every tap, so its item visibility reflects this file and isHidden
        // at that moment.
        viewHolder.about.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(context, viewHolder.about);
            menu.inflate(R.menu.item_extras);
            // Lowercased so archive suffixes match regardless of case; getDesc is used here and
            // below as the file's path.
            String path = fileWithDetail.getDesc().toLowerCase();
            menu.getMenu().findItem(R.id.compress).setVisible(false);

            if (isHidden)
                menu.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");
            else
                menu.getMenu().findItem(R.id.lock_image).setTitle("Lock file");

            // Directories lose open-with and share; plain files lose the bookmark entry.
            if (fileWithDetail.isDirectory()) {
                menu.getMenu().findItem(R.id.open_with).setVisible(false);
                menu.getMenu().findItem(R.id.share).setVisible(false);
            } else
                menu.getMenu().findItem(R.id.book).setVisible(false);

            // The extract entry is made visible only for these suffixes; for other files it keeps
            // the visibility from the menu resource.
            if (path.endsWith(".zip")
                    || path.endsWith(".jar")
                    || path.endsWith(".apk")
                    || path.endsWith(".rar")
                    || path.endsWith(".tar")
                    || path.endsWith(".tar.gz")) {
                menu.getMenu().findItem(R.id.ex).setVisible(true);
            }

            // These entries are hidden for every file in this grid, whatever its type.
            menu.getMenu().findItem(R.id.copy).setVisible(false);
            menu.getMenu().findItem(R.id.cut).setVisible(false);
            menu.getMenu().findItem(R.id.rename).setVisible(false);
            menu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            // Each action goes to the matching listener if one is set; with no listener the tap is
            // still consumed and nothing happens. About, bookmark, share and the open entries are
            // handled here directly.
            menu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.copy:
                        if (onActionListener != null)
                            onActionListener.setItemCopyListener(fileWithDetail);
                        return true;
                    case R.id.compress:
                        if (onActionListener != null)
                            onActionListener.setOnCompressListener(fileWithDetail);
                        return true;
                    case R.id.cut:
                        if (onActionListener != null)
                            onActionListener.setItemCutListener(fileWithDetail);
                        return true;
                    // Consumed with no action.
                    case R.id.return_select:
                        return true;
                    case R.id.rename:
                        if (onActionListener != null)
                            onActionListener.setOnRenameListener(fileWithDetail);
                        return true;
                    case R.id.ex:
                        if (onActionListener != null)
                            onActionListener.setOnExtractListener(fileWithDetail);
                        return true;
                    case R.id.lock_image:
                        if (onActionListener != null)
                            onActionListener.setOnLockUnlockListener(fileWithDetail);
                        return true;
                    case R.id.encrypt:
                        if (onActionListener != null)
                            onActionListener.setOnEncryptListener(fileWithDetail);
                        return true;
                    case R.id.decrypt:
                        if (onActionListener != null)
                            onActionListener.setOnDeccryptListener(fileWithDetail);
                        return true;
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null)
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        return true;
                    case R.id.delete:
                        if (onActionListener != null)
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        return true;
                    case R.id.about:
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail,
                                fileWithDetail.getPermissions(), context, false);
                        return true;
                    // Stores the title and path as a bookmark in the shared DataUtils instance and
                    // confirms with a long toast.
                    case R.id.book:
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(),
                                fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded),
                                Toast.LENGTH_LONG).show();
                        return true;
                    // Sharing takes a list, so the single file is wrapped in a one-item list built
                    // from the path.
                    case R.id.share:
                        ArrayList<File> files = new ArrayList<>();
                        files.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(files, context);
                        return true;
                    case R.id.open_with:
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        return true;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        return true;
                    // Unknown ids return false so the menu does not treat them as handled.
                    default:
                        return false;
                }
            });
            menu.show();
        });

        // Slides the cell up only on its first appearance, following the lastPosition rule.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Replaces the list reference and rebinds every cell; a null list shows nothing because
     * getItemCount returns 0.
     */
    public void notifyData(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (fileWithDetails == null)
            return 0;
        return fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * A full rebind is needed because every visible cell shows or hides its overlay.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    /**
     * Looks up the cell's views once; the overlay and checkbox are found through itemView, which
     * is the same view passed in.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View rl;
        public TextView txtTitle;
        public ImageView iconThumb;
        public TextView txtDesc, date;
        public ImageView chkImgSelection,imgSelected;
        public ImageButton about;

        public ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.firstline);
            iconThumb = (ImageView) view.findViewById(R.id.icon_thumb);
            rl = view.findViewById(R.id.second);
            date = (TextView) view.findViewById(R.id.date);
            txtDesc = (TextView) view.findViewById(R.id.secondLine);
            about = (ImageButton) view.findViewById(R.id.properties);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            chkImgSelection = (ImageView) itemView.findViewById(R.id.imgSelectionCheck);
            // Clicks report getAdapterPosition, which RecyclerView gives as NO_POSITION (-1) while
            // the holder has no current position, so the host should check it before indexing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    // Returning true consumes the long press so a plain click does not follow it.
                    return true;
                }
            });
        }
    }

/**
 * Only one listener of each kind is kept; setting a new one replaces the old, and null turns that
 * callback off.
 */
public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    public void setOnItemTagetListener(
            OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Implemented by the host to receive cell positions from taps and long presses.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);
        void setItemLongClickListener(int position);
    }

    /**
     * Receives the file for the menu entry whose id is lujintiaozhuan.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }
}
