/*
 * Adapter that shows a list of image files as RecyclerView rows, each with a round thumbnail
 * loaded by Glide from the file path held in getDesc, plus the title, date and size. Each row has
 * a popup menu that is cut down to a few file actions; most picks are passed to whichever listener
 * the host registered, together with that row's FileWithDetail. Row taps and long presses report
 * the adapter position through OnItemClickListener. The host swaps data with notifyData and
 * toggles selection mode with setSelectionOpen; both rebind every row. The lastPosition field
 * persists across binds so only rows further down than any seen before play the entry animation.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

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

public class ListImageHiddenAdapter extends RecyclerView.Adapter<ListImageHiddenAdapter.ViewHolder> {
    /**
     * Stores the caller's list reference itself, not a copy, and may be null; getItemCount then
     * reports zero rows.
     */
    private List<FileWithDetail> fileWithDetails;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    /**
     * Highest position that has played the entry animation so far; it starts at -1 so position 0
     * animates on first bind.
     */
    int lastPosition = -1;
    /**
     * Read on every bind; change it only through setSelectionOpen so visible rows are rebound.
     */
    private boolean isSelectionOpen = false;

    public ListImageHiddenAdapter(Context con, List<FileWithDetail> filenames) {
        this.context = con;
        this.fileWithDetails = filenames;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row correct layout params.
        v = mInflater.inflate(R.layout.file_manager_row_image_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        final FileWithDetail text = fileWithDetails.get(i);
        // Both branches set visibility because holders are recycled; setting only one would let a
        // reused row keep the previous row's selection widgets.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        // The check image follows the model's own selected flag, so selection survives recycling
        // and scrolling.
        if (text.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }
        holder.txtTitle.setText(text.getTitle());
        // These views are reset on every bind so that recycled holders show the picture thumbnail
        // and never a leftover generic or apk icon.
        holder.genericText.setText("");
        holder.apkIcon.setVisibility(View.INVISIBLE);
        holder.apkIcon.setVisibility(View.GONE);
        holder.genericIcon.setVisibility(View.GONE);
        holder.pictureIcon.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_doc_image_dark);
        // The path string is loaded and scaled to 160 by 160 pixels, with the dark image drawable
        // used as the placeholder.
        Glide.with(context).setDefaultRequestOptions(options).load(text.getDesc()).apply(new RequestOptions().override(160, 160)).into(holder.pictureIcon);
        holder.checkImageView.setVisibility(View.VISIBLE);
        holder.rl.setSelected(true);
        holder.perm.setText("");
        // Concatenating with an empty string turns any date value into text; a null date appears
        // as the word null.
        holder.date.setText("" + text.getDate1());
        holder.txtDesc.setText(text.getSize());
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));
        // The menu is built again on each tap and captures this row's item, so the action always
        // targets the file shown in this row.
        holder.about.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, holder.about); //第二個參數需放view
            popup.inflate(R.menu.item_extras);
            String name = (text.getDesc()).toLowerCase();
            // The lock entry is shown and relabelled so that, in this list, it acts as the unlock
            // action.
            popup.getMenu().findItem(R.id.lock_image).setVisible(true);
            popup.getMenu().findItem(R.id.lock_image).setTitle("Unlock File");
            popup.getMenu().findItem(R.id.open_with).setVisible(false);
            popup.getMenu().findItem(R.id.open_with1).setVisible(false);
            popup.getMenu().findItem(R.id.share).setVisible(false);
            popup.getMenu().findItem(R.id.book).setVisible(false);
            if (name.endsWith(".zip") ||
                    name.endsWith(".jar") ||
                    name.endsWith(".apk") ||
                    name.endsWith(".rar") ||
                    name.endsWith(".tar") ||
                    name.endsWith(".tar.gz")) {
            }
            popup.getMenu().findItem(R.id.copy).setVisible(false);
            popup.getMenu().findItem(R.id.cut).setVisible(false);
            popup.getMenu().findItem(R.id.rename).setVisible(false);
            popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
            popup.getMenu().findItem(R.id.decrypt).setVisible(false);
            popup.getMenu().findItem(R.id.encrypt).setVisible(false);
            popup.getMenu().findItem(R.id.compress).setVisible(false);
            // Each handled id returns true to consume the click; ids not in the switch return
            // false. Listener-based cases quietly do nothing, yet still consume the click, when no
            // action listener is set.
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.delete:
                        if (onActionListener != null) {
                            onActionListener.setOnDeleteListener(text);
                        }
                        return true;
                    case R.id.compress:
                        if (onActionListener != null) {
                            onActionListener.setOnCompressListener(text);
                        }
                        return true;
                    case R.id.return_select:
                        return true;
                    case R.id.decrypt:
                        if (onActionListener != null) {
                            onActionListener.setOnDeccryptListener(text);
                        }
                        return true;
                    case R.id.book:
                        // The bookmark is stored with the file's title and path, and a long toast
                        // confirms it.
                        DataUtils.getInstance().addBook(new Bookmark(text.getTitle(), text.getDesc()));
                        Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                        return true;
                    case R.id.ex:
                        if (onActionListener != null) {
                            onActionListener.setOnExtractListener(text);
                        }
                        return true;
                    case R.id.about:
                        // The false flag is passed straight through to the properties dialog along
                        // with the file's permissions.
                        GeneralDialogCreation.showPropertiesDialogWithPermissions(text, text.getPermissions(), context, false);
                        return true;
                    case R.id.open_with:
                        FileUtils.openWith(new File(text.getDesc()), context);
                        return true;
                    case R.id.open_with1:
                        FileUtils.openFile(new File(text.getDesc()), context);
                        return true;
                    case R.id.copy:
                        if (onActionListener != null) {
                            onActionListener.setItemCopyListener(text);
                        }
                        return true;
                    case R.id.lujintiaozhuan:
                        if (onItemTagetClickListener != null) {
                            onItemTagetClickListener.setItemTagetListener(text);
                        }
                        return true;
                    case R.id.share:
                        // The share helper takes a list, so the single file is wrapped in one.
                        ArrayList<File> shareFileArray = new ArrayList<>();
                        shareFileArray.add(new File(text.getDesc()));
                        FileUtils.shareFiles(shareFileArray, context);
                        return true;
                    case R.id.cut:
                        if (onActionListener != null) {
                            onActionListener.setItemCutListener(text);
                        }
                        return true;
                    case R.id.lock_image:
                        if (onActionListener != null) {
                            onActionListener.setOnLockUnlockListener(text);
                        }
                        return true;
                    case R.id.encrypt:
                        if (onActionListener != null) {
                            onActionListener.setOnEncryptListener(text);
                        }
                        return true;
                    case R.id.rename:
                        if (onActionListener != null) {
                            onActionListener.setOnRenameListener(text);
                        }
                        return true;
                }
                return false;
            });
            popup.show();
        });
        // Example: on first display positions 0 to 5 animate and lastPosition becomes 5; scrolling
        // back to position 2 does not animate, while binding position 6 does and raises
        // lastPosition to 6.
        if (i > lastPosition) {
            Animation animation;
            animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = i;
        }
    }

    /**
     * Replaces the list reference and rebinds all rows; lastPosition is kept, so only positions
     * past the earlier highest one animate afterwards.
     */
    public void notifyData(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, given either by the constructor or by notifyData.
        return fileWithDetails == null ? 0 : fileWithDetails.size();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * A full data-set change is needed because selection visibility is set per row during binding.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    /**
     * Inner, non-static class so its click handlers can read the adapter's current
     * mOnItemClickListener when a click happens, not when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public CircleImageView pictureIcon;
        public View rl;
        public ImageView genericIcon, imgSelected, chkImgSelection;
        public TextView perm;
        public ImageView apkIcon;
        public TextView date;
        public ImageButton about;
        public ImageView checkImageView;
        public TextView genericText;
        public TextView txtDesc;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.firstline);
            pictureIcon = (CircleImageView) v.findViewById(R.id.picture_icon);
            rl = v.findViewById(R.id.second);
            perm = (TextView) v.findViewById(R.id.permis);
            date = (TextView) v.findViewById(R.id.date);
            txtDesc = (TextView) v.findViewById(R.id.secondLine);
            apkIcon = (ImageView) v.findViewById(R.id.apk_icon);
            genericText = (TextView) v.findViewById(R.id.generictext);
            about = (ImageButton) v.findViewById(R.id.properties);
            checkImageView = (ImageView) v.findViewById(R.id.check_icon);
            genericIcon = (ImageView) v.findViewById(R.id.generic_icon);
            // itemView is the same view as v once super(v) has run.
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);
            // getAdapterPosition can be RecyclerView.NO_POSITION, which is -1, when the row is
            // being removed or a layout is pending, so listeners should check it before indexing
            // the list.
            v.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });
            // A tap on the selection overlay is reported exactly like a tap on the row itself.
            imgSelected.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });
            // Returning true marks the long press as consumed, so no ordinary click is delivered
            // after it, even when no listener is set.
            v.setOnLongClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                }
                return true;
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off row tap and long-press reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Callbacks receive adapter positions, not items, so the host looks the item up in its own
     * copy of the list.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }

    /**
     * Holds a single listener; a new call replaces the old one.
     */
    public void setOnItemTagetListener(OnItemTagetClickListener listener) {
        onItemTagetClickListener = listener;
    }

    /**
     * Receives the row's FileWithDetail when the matching menu item is picked.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail fileWithDetail);
    }

    /**
     * Receives the menu actions that delegate to the host; while it is null those menu picks have
     * no effect.
     */
    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
