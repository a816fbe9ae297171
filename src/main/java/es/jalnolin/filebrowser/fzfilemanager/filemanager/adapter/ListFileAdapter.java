/*
 * Shows a list of FileWithDetail items in a RecyclerView, one row per item with title, size, date,
 * a type-dependent icon, an optional selection checkbox and an overflow popup menu.
 * onBindViewHolder turns the item's category from Icons.getTypeOfFile into a local display type,
 * chooses which of three image views is visible, tints the generic icon's circular background, and
 * builds the popup menu on each tap. Row taps and long-presses go to OnItemClickListener by
 * adapter position. Menu choices go to OnActionFileListener or OnItemTagetClickListener, or are
 * handled directly through FileUtils, DataUtils and GeneralDialogCreation. Adapter-wide state
 * shared by all rows: isSelectionOpen controls checkbox visibility, isHidden switches the lock
 * menu title, and lastPosition limits the entrance animation.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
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

import de.hdodenhof.circleimageview.CircleImageView;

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

public class ListFileAdapter extends RecyclerView.Adapter<ListFileAdapter.ViewHolder> {
    /**
     * Receives positions from row taps, overlay taps and long-presses; while it is null those
     * gestures do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * May be null, in which case getItemCount reports zero rows. notifyData swaps the whole
     * reference. Binding writes a cached icon back into each item, so the items themselves are
     * modified.
     */
    private List<FileWithDetail> fileWithDetails;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    /**
     * While true, every bound row shows the selection overlay and checkbox. Change it only through
     * setSelectionOpen, which rebinds rows that are already visible.
     */
    private boolean isSelectionOpen = false;

    private Context context;

    /**
     * Set only by the constructor. When true, the lock menu entry reads "Unlock file" instead of
     * "Lock file".
     */
    private boolean isHidden;

    /**
     * Highest position that has already played the entrance animation, starting at -1 so position
     * 0 animates. Example: binding 0 through 9 animates each row and leaves 9; scrolling back to 3
     * skips the animation because 3 is not greater than 9.
     */
    int lastPosition = -1;

    /**
     * Resolves every tint color once here, so binding a row never looks them up. The stored
     * context is reused later for drawables, menus, animations and toasts.
     */
    public ListFileAdapter(Context context, List<FileWithDetail> fileWithDetails, boolean isHidden) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        this.goBackColor = Utils.getColor(context, R.color.goback_item);
        this.videoColor = Utils.getColor(context, R.color.video_item);
        this.audioColor = Utils.getColor(context, R.color.audio_item);
        this.pdfColor = Utils.getColor(context, R.color.pdf_item);
        this.codeColor = Utils.getColor(context, R.color.code_item);
        this.textColor = Utils.getColor(context, R.color.text_item);
        this.archiveColor = Utils.getColor(context, R.color.archive_item);
        this.genericColor = Utils.getColor(context, R.color.generic_item);
        this.whiteColor = Utils.getColor(context, R.color.white);
        this.isHidden = isHidden;
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Rebinds all rows because checkbox visibility is decided in onBindViewHolder. Without this,
     * rows already on screen would keep their old state.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListFileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes attachToRoot as false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_row_file_layout, parent, false);
        return new ListFileAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListFileAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FileWithDetail fileWithDetail = fileWithDetails.get(position);
        // 0 picture, 1 app icon, 2 video, 3 extension text, 4 encrypted, -1 plain icon
        int type = -1;
        // Both branches set both views, so a recycled holder never keeps the overlay state of the
        // row it showed before.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }

        // Reads the checked state from the item only. The adapter never flips isSelected itself;
        // the caller changes it and then rebinds.
        if (fileWithDetail.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }

        // Example mapping: category 8 gives type 0, 7 gives 1, 0 gives 2, 6 gives 3, and 9 gives 4
        // for files only. A directory in category 9, or any other category, keeps -1 and uses the
        // default branch.
        int typeOfFile = Icons.getTypeOfFile(fileWithDetail.getDesc());
        switch (typeOfFile) {
            case 8:
                type = 0;
                break;
            case 7:
                type = 1;
                break;
            case 0:
                type = 2;
                break;
            case 9:
                if (!fileWithDetail.isDirectory())
                    type = 4;
                break;
            case 6:
                type = 3;
                break;
        }
        holder.txtTitle.setText(fileWithDetail.getTitle());
        // Loads the mime icon only the first time an item is bound and caches it on the item, so
        // later binds reuse the same drawable.
        if (fileWithDetail.getImageId() == null) {
            Drawable drawableFile = Icons.loadMimeIcon(fileWithDetail.getDesc(), false, AllInOneApplication.getInstance().getResources());
            fileWithDetail.setImageId(drawableFile);
        }

        holder.genericIcon.setImageDrawable(fileWithDetail.getImageId());

        // Resets the text and the image-view visibility before the switch, so a recycled holder
        // does not carry the previous row's extension text or icon layout into this one.
        holder.genericText.setText("");
        holder.genericIcon.setVisibility(View.VISIBLE);
        holder.pictureIcon.setVisibility(View.INVISIBLE);
        holder.apkIcon.setVisibility(View.INVISIBLE);
        holder.checkImageView.setVisibility(View.INVISIBLE);

        switch (type) {
            case 0:
                holder.apkIcon.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.GONE);
                holder.pictureIcon.setVisibility(View.VISIBLE);
                // Sets the image placeholder first; the path is then passed to ExtensionsKt.show
                // for the same view.
                holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_doc_image_dark));
                ExtensionsKt.show(holder.pictureIcon, fileWithDetail.getDesc());
                break;
            case 1:
                holder.genericIcon.setVisibility(View.GONE);
                holder.pictureIcon.setVisibility(View.GONE);
                holder.apkIcon.setVisibility(View.VISIBLE);
                // Gets the bitmap from FileUtils.getAppDrawable on the binding thread, each time
                // this row is bound.
                Bitmap app = FileUtils.getAppDrawable(fileWithDetail.getDesc(), context);
                holder.apkIcon.setImageBitmap(app);
                break;
            case 2:
                holder.genericIcon.setVisibility(View.GONE);
                holder.pictureIcon.setVisibility(View.GONE);
                holder.apkIcon.setVisibility(View.VISIBLE);
                // Video rows reuse apkIcon rather than pictureIcon: a video placeholder is set,
                // then the path goes to ExtensionsKt.show.
                holder.apkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_doc_video_dark));
                ExtensionsKt.show(holder.apkIcon, fileWithDetail.getDesc());

                break;
            case 3:
                // Stays null for directories, so they never show extension text. For a file, a
                // non-blank extension replaces the icon drawable with text; a blank or null one
                // keeps the icon.
                String title = null;
                if (!fileWithDetail.isDirectory())
                    title = MimeTypes.getExtension(fileWithDetail.getTitle());

                if (title != null && title.trim().length() != 0) {
                    holder.genericText.setText(title);
                    holder.genericIcon.setImageDrawable(null);
                } else
                    holder.genericIcon.setVisibility(View.VISIBLE);

                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.pictureIcon.setVisibility(View.GONE);
                holder.apkIcon.setVisibility(View.GONE);
                break;
            case 4:
                // Decodes the lock bitmap from resources again on every bind of an encrypted file
                // row.
                BitmapDrawable encryptBitmap = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_file_lock_white_36dp));
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.pictureIcon.setVisibility(View.GONE);
                holder.apkIcon.setVisibility(View.GONE);
                holder.genericIcon.setImageDrawable(encryptBitmap);
                break;
            default:
                holder.pictureIcon.setVisibility(View.GONE);
                holder.apkIcon.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.VISIBLE);
                break;
        }
        holder.rl.setBackgroundResource(R.drawable.safr_ripple_white);
        holder.rl.setSelected(false);
        holder.checkImageView.setVisibility(View.VISIBLE);
        holder.rl.setSelected(true);
        // The "" concatenation turns getDate1's value into text whatever its type; a null value is
        // displayed as "null".
        holder.perm.setText("");
        holder.date.setText("" + fileWithDetail.getDate1());
        holder.txtDesc.setText(fileWithDetail.getSize());

        holder.txtTitle.setText(fileWithDetail.getTitle());
        // Restores the cached icon unless the lock icon was set (type 4) or extension text is
        // shown. The empty-text check depends on the reset done before the type switch.
        if (type != 4 && holder.genericText.getText().length() == 0)
            holder.genericIcon.setImageDrawable(fileWithDetail.getImageId());

        // Every row starts from the untinted background; only listed file types get a tinted one.
        // The cast requires generic_icon in file_manager_row_file_layout to have a GradientDrawable
        // (shape) background, otherwise this throws ClassCastException.
        ((GradientDrawable) holder.genericIcon.getBackground()).setColor(goBackColor);
        // Clears any filter left over from a recycled holder, so only the categories tinted below
        // show a white icon.
        holder.genericIcon.setColorFilter(null);
        // Directories keep the untinted background whatever their category.
        if (!fileWithDetail.isDirectory()) {

            // Each listed category gets its own circle fill and a white icon filter. Categories 7
            // and 8 explicitly stay at goBackColor with no filter; unlisted categories keep the
            // reset values above.
            switch (Icons.getTypeOfFile(fileWithDetail.getDesc())) {
                case 1:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(audioColor);
                    holder.genericIcon.setColorFilter(whiteColor);
                    break;
                case 0:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(videoColor);
                    holder.genericIcon.setColorFilter(whiteColor);
                    break;
                case 2:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(pdfColor);
                    holder.genericIcon.setColorFilter(whiteColor);
                    break;
                case 3:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(codeColor);
                    holder.genericIcon.setColorFilter(whiteColor);
                    break;
                case 4:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(textColor);
                    holder.genericIcon.setColorFilter(whiteColor);
                    break;
                case 5:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(archiveColor);
                    holder.genericIcon.setColorFilter(whiteColor);
                    break;
                case 6:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(genericColor);
                    holder.genericIcon.setColorFilter(whiteColor);
                    break;
                case 7:
                case 8:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(goBackColor);
                    holder.genericIcon.setColorFilter(null);
                    break;
            }

        }

        // Replaces the background resource assigned earlier, so the row container ends up with a
        // solid white color.
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));

        // Recreated on every bind and captures this bind's item, so the menu always acts on the
        // item the holder currently shows, not the one it was created for.
        holder.about.setOnClickListener(v1 -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.about);
            popupMenu.inflate(R.menu.item_extras);
            // Builds a new menu from item_extras on each tap, so the visibility changes below
            // never carry over between rows.
            popupMenu.getMenu().findItem(R.id.compress).setVisible(false);
            // Lowercased so the suffix test ignores case, for example "Backup.ZIP" matches ".zip".
            String path = fileWithDetail.getDesc().toLowerCase();
            if (isHidden)
                popupMenu.getMenu().findItem(R.id.lock_image).setTitle("Unlock file");
            else
                popupMenu.getMenu().findItem(R.id.lock_image).setTitle("Lock file");

            // Directories lose "open with" and "share"; files lose "bookmark".
            if (fileWithDetail.isDirectory()) {
                popupMenu.getMenu().findItem(R.id.open_with).setVisible(false);
                popupMenu.getMenu().findItem(R.id.share).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.book).setVisible(false);
            }

            // Only these suffixes force the extract entry visible. Any other name leaves it at
            // whatever visibility the menu resource defines.
            if (path.endsWith(".zip") ||
                    path.endsWith(".jar") ||
                    path.endsWith(".apk") ||
                    path.endsWith(".rar") ||
                    path.endsWith(".tar") ||
                    path.endsWith(".tar.gz")) {
                popupMenu.getMenu().findItem(R.id.ex).setVisible(true);
            }
            // These four entries are hidden for every item, whatever its type or path.
            popupMenu.getMenu().findItem(R.id.copy).setVisible(false);
            popupMenu.getMenu().findItem(R.id.cut).setVisible(false);
            popupMenu.getMenu().findItem(R.id.rename).setVisible(false);
            popupMenu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            popupMenu.setOnMenuItemClickListener(item -> {
                Log.d("Filetenla", fileWithDetail.getDesc() + " : " + fileWithDetail.getTitle());
                // Listener-backed actions do nothing when onActionListener is null but still
                // return true, so the click counts as consumed either way. "Open with", "open",
                // "properties", "share" and "bookmark" are handled here directly.
                switch (item.getItemId()) {
                    case R.id.lock_image:
                        if (onActionListener != null) {
                            onActionListener.setOnLockUnlockListener(fileWithDetail);
                        }
                        return true;
                    case R.id.delete:
                        if (onActionListener != null) {
                            onActionListener.setOnDeleteListener(fileWithDetail);
                        }
                        return true;
                    case R.id.copy:
                        if (onActionListener != null) {
                            onActionListener.setItemCopyListener(fileWithDetail);
                        }
                        return true;
                    case R.id.rename:
                        if (onActionListener != null) {
                            onActionListener.setOnRenameListener(fileWithDetail);
                        }
                        return true;
                    case R.id.open_with:
                        FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                        return true;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                        return true;
                    case R.id.about:
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail, fileWithDetail.getPermissions(), context, false);
                        return true;
                    case R.id.share:
                        // Wraps the single file in a list because FileUtils.shareFiles takes a
                        // list.
                        ArrayList<File> fileArrayList = new ArrayList<>();
                        fileArrayList.add(new File(fileWithDetail.getDesc()));
                        FileUtils.shareFiles(fileArrayList, context);
                        return true;
                    case R.id.ex:
                        if (onActionListener != null) {
                            onActionListener.setOnExtractListener(fileWithDetail);
                        }
                        return true;
                    case R.id.book:
                        // Stores the item's title and path as a bookmark through the DataUtils
                        // singleton, then confirms with a long toast.
                        DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        return true;
                    case R.id.cut:
                        if (onActionListener != null) {
                            onActionListener.setItemCutListener(fileWithDetail);
                        }
                        return true;
                    // Consumes the click without doing anything.
                    case R.id.return_select:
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

                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(fileWithDetail);
                        }
                        return true;
                    case R.id.compress:
                        if (onActionListener != null) {
                            onActionListener.setOnCompressListener(fileWithDetail);
                        }
                        return true;

                }
                // Any id not listed above returns false, so PopupMenu treats the click as
                // unhandled.
                return false;
            });
            popupMenu.show();
        });

        // Only positions beyond every one reached so far animate, so scrolling back or rebinding
        // does not replay the slide-in.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Stores the given list reference and rebinds everything. lastPosition is not reset, so
     * positions already reached will not animate again for the new data.
     */
    public void notifyData(List<FileWithDetail> myDataset) {
        this.fileWithDetails = myDataset;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can exist before any data is supplied.
        if (fileWithDetails == null)
            return 0;

        return fileWithDetails.size();
    }

    /**
     * Declared as an inner class, so its listeners read the adapter's current mOnItemClickListener
     * at event time; a listener set after the holders were created still receives events.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public TextView txtDesc;
        public View rl;
        public TextView perm;
        public TextView date;
        public ImageView apkIcon;
        public TextView genericText;
        public CircleImageView pictureIcon;
        public ImageButton about;
        public ImageView checkImageView;
        public ImageView genericIcon;
        public ImageView imgSelected;
        public ImageView chkImgSelection;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.firstline);
            pictureIcon = (CircleImageView) v.findViewById(R.id.picture_icon);
            rl = v.findViewById(R.id.second);
            perm = (TextView) v.findViewById(R.id.permis);
            date = (TextView) v.findViewById(R.id.date);
            txtDesc = (TextView) v.findViewById(R.id.secondLine);
            apkIcon = (ImageView) v.findViewById(R.id.apk_icon);
            genericText = v.findViewById(R.id.generictext);
            about = (ImageButton) v.findViewById(R.id.properties);
            checkImageView = v.findViewById(R.id.check_icon);
            genericIcon = v.findViewById(R.id.generic_icon);
            // itemView is the same view as v, because super(v) stores it.
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);

            // Reads getAdapterPosition at click time, so the value follows inserts and removals.
            // It can be RecyclerView.NO_POSITION (-1) when the holder has no current item, and
            // that value is forwarded unchecked.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });
            // Always returns true, even with no listener, so a long-press never also fires the
            // normal click.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    }
                    return true;
                }
            });
            // Sends the same callback as a tap on the row itself, so a tap on the overlay and a
            // tap on the row are indistinguishable to the listener.
            imgSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });
        }
    }//end of view holder class

    /**
     * Can be called at any time; holders read this field when a gesture happens, so the new
     * listener applies to the next tap.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    /**
     * The popup's click handler reads this field when an entry is chosen, so setting it after the
     * rows are bound still takes effect.
     */
    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Both callbacks receive an adapter position, which may be -1 as noted in the holder.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }

    /**
     * Receives the whole item, not a position; it is invoked only from the lujintiaozhuan menu
     * entry.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }

    /**
     * The default circle fill, used for directories, categories 7 and 8, and any category not
     * tinted in onBindViewHolder; all these colors are resolved in the constructor.
     */
    private int goBackColor;
    private int videoColor;
    private int audioColor;
    private int pdfColor;
    private int codeColor;
    private int textColor;
    private int archiveColor;
    private int genericColor;
    private int whiteColor;
}
