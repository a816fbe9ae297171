/*
 * Binds a list of FileWithDetail entries into grid cells and picks a display mode for each from
 * Icons.getTypeOfFile. The mode is one of a Glide-loaded thumbnail, an app bitmap from FileUtils,
 * a lock bitmap, or the entry's own icon over a tinted white background. Each cell's overflow
 * button opens a popup menu whose visible entries depend on whether the entry is a directory and
 * on its path suffix. Most menu actions go to the OnActionFileListener passed to
 * setOnActionListener. Taps and long presses report the adapter position to the
 * OnItemClickListener. notifyData replaces the list and addItem appends to it.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.jalnolin.filebrowser.fzfilemanager.R;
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

public class ListRootFileTypeGridAdapter extends RecyclerView.Adapter<ListRootFileTypeGridAdapter.ViewHolder> {
    Context context;
    OnActionFileListener onActionListener;
    private OnItemClickListener mOnItemClickListener;
    private List<FileWithDetail> fileWithDetails;
    /**
     * Colors are resolved once in the constructor, so binding a cell reuses these ints instead of
     * reading resources again.
     */
    private int goBackColor;
    private int primaryPink;
    private int videoColor;
    private int audioColor;
    private int pdfColor;
    private int codeColor;
    private int textColor;
    private int archiveColor;
    private int genericColor;
    private int whiteColor;
    /**
     * Highest adapter position that has already run the entry animation. It starts at -1 so
     * position 0 animates on its first bind, and nothing resets it, not even notifyData.
     */
    int lastPosition = -1;

    /**
     * Stores the caller's list reference itself, so items added later through addItem go into the
     * caller's list as well.
     */
    public ListRootFileTypeGridAdapter(Context mContext, List<FileWithDetail> fileWithDetails) {
        this.context=mContext;
        this.fileWithDetails = fileWithDetails;
        goBackColor = Utils.getColor(mContext, R.color.goback_item);
        primaryPink = Utils.getColor(mContext, R.color.piechart_red);
        videoColor = Utils.getColor(mContext, R.color.video_item);
        audioColor = Utils.getColor(mContext, R.color.audio_item);
        pdfColor = Utils.getColor(mContext, R.color.pdf_item);
        codeColor = Utils.getColor(mContext, R.color.code_item);
        textColor = Utils.getColor(mContext, R.color.text_item);
        archiveColor = Utils.getColor(mContext, R.color.archive_item);
        genericColor = Utils.getColor(mContext, R.color.generic_item);
        whiteColor = Utils.getColor(mContext, R.color.white);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // attachToRoot is false because RecyclerView attaches the returned view to the parent
        // itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_grid_file_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileWithDetail data = fileWithDetails.get(position);
        // Maps the Icons.getTypeOfFile result to a display mode: 8 gives 0, 7 gives 1, 0 gives 2,
        // 6 gives 3, and 9 gives 4 for a file only. Any other result, or 9 on a directory, leaves
        // -1 and takes the default branch.
        int type = -1;
        switch (Icons.getTypeOfFile(data.getDesc())) {
            case 0:
                type = 2;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 1;
                break;
            case 8:
                type = 0;
                break;
            case 9:
                if (!data.isDirectory()) {
                    type = 4;
                }
                break;
        }
        holder.txtTitle.setText(data.getTitle());
        // A recycled holder keeps the previous item's image and visibilities, so every bind resets
        // them before choosing a mode.
        holder.genericIcon.setImageDrawable(data.getImageId());
        holder.genericIcon.setVisibility(View.VISIBLE);
        holder.iconThumb.setVisibility(View.INVISIBLE);
        holder.checkIconGrid.setVisibility(View.INVISIBLE);
        switch (type) {
            case 0:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                // The placeholder shows until Glide's load finishes. override(100, 100) makes
                // Glide decode the file at 100x100 pixels rather than at full size.
                Drawable placeholder = context.getResources().getDrawable(R.drawable.ic_doc_image_grid);
                holder.iconThumb.setImageDrawable(placeholder);
                Uri imageUri = Uri.fromFile(new File(data.getDesc()));
                Glide.with(context).load(imageUri).apply(new RequestOptions().override(100, 100)).into(holder.iconThumb);
                break;
            case 1:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                // The bitmap is produced and set synchronously during the bind, unlike the Glide
                // branches.
                Bitmap b = FileUtils.getAppDrawable(data.getDesc(), context);
                holder.iconThumb.setImageBitmap(b);
                break;
            case 2:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                Drawable placeholder1 = context.getResources().getDrawable(R.drawable.ic_doc_video_dark);
                holder.iconThumb.setImageDrawable(placeholder1);
                Uri videoUri = Uri.fromFile(new File(data.getDesc()));
                Glide.with(context).load(videoUri).apply(new RequestOptions().override(100, 100)).into(holder.iconThumb);
                break;
            case 3:
                // Directories skip the extension lookup. With a non-empty extension the drawable
                // is cleared here, but the later setImageDrawable call restores the entry's icon
                // because this mode is 3, not 4.
                String ext = null;
                if (!data.isDirectory()) {
                    ext = MimeTypes.getExtension(data.getTitle());
                }
                if (ext == null || ext.trim().length() == 0) {
                    holder.genericIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.genericIcon.setImageDrawable(null);
                }
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                break;
            case 4:
                BitmapDrawable drawable;
                Resources resources = context.getResources();
                // The lock bitmap is decoded on every bind of this mode, and the later
                // setImageDrawable call skips mode 4, so this image stays.
                Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.ic_file_lock_white_36dp);
                drawable = new BitmapDrawable(resources, bm);
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setImageDrawable(drawable);
                break;
            default:
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.VISIBLE);
                break;
        }
        holder.rl.setBackgroundResource(R.drawable.safr_ripple_white);
        holder.rl.setSelected(false);
        holder.checkIconGrid.setVisibility(View.GONE);

        // Recomputes the same mode. Modes 0 to 2 keep the thumbnail state set above. Every other
        // mode, including 3, 4 and -1, shows the generic icon and paints its background with
        // goBackColor.
        int type1 = -1;
        switch (Icons.getTypeOfFile(data.getDesc())) {
            case 0:
                type1 = 2;
                break;
            case 6:
                type1 = 3;
                break;
            case 7:
                type1 = 1;
                break;
            case 8:
                type1 = 0;
                break;
            case 9:
                if (!data.isDirectory()) {
                    type1 = 4;
                }
                break;
        }
        switch (type1) {
            case 0:
                break;
            case 1:
                break;
            case 2:

                break;
            default:
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.VISIBLE);
                // The cast needs the generic_icon background in the layout to be a
                // GradientDrawable, otherwise it throws ClassCastException.
                GradientDrawable cardBackground = (GradientDrawable) holder.genericIcon.getBackground();
                cardBackground.setColor(goBackColor);
                break;
        }

        holder.rl.setSelected(true);
        holder.perm.setText("");
        holder.txtDesc.setText("");
        holder.txtTitle.setText(data.getTitle());
        // The entry's own icon is set again for every mode except the lock mode, so the lock
        // bitmap from mode 4 is not overwritten.
        if (type != 4) holder.genericIcon.setImageDrawable(data.getImageId());
        // Files show their size in the date view and get a white icon background tinted by type.
        // Results 7, 8 and 9 clear the tint. Other unlisted results change neither, so a recycled
        // view keeps its previous tint.
        if (!data.isDirectory()) {
            holder.date.setText(data.getSize());
            switch (Icons.getTypeOfFile(data.getDesc())) {
                case 0:
                    GradientDrawable cardBackground = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(videoColor);
                    break;
                case 1:
                    GradientDrawable cardBackground1 = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground1.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(audioColor);
                    break;
                case 2:
                    GradientDrawable cardBackground2 = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground2.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(pdfColor);
                    break;
                case 3:
                    GradientDrawable cardBackground3 = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground3.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(codeColor);
                    break;
                case 4:
                    GradientDrawable cardBackground4 = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground4.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(textColor);
                    break;
                case 5:
                    GradientDrawable cardBackground5 = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground5.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(archiveColor);
                    break;
                case 6:
                    GradientDrawable cardBackground7 = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground7.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(genericColor);
                    break;
                case 7:
                case 8:
                    GradientDrawable cardBackground8 = (GradientDrawable) holder.genericIcon.getBackground();
                    cardBackground8.setColor(whiteColor);
                    holder.genericIcon.setColorFilter(null);
                    break;
                case 9:
                    holder.genericIcon.setColorFilter(null);
                    break;
            }
        } else {
            // Directories show getDate1 in the date view instead of a size, and always get a white
            // background with a primaryPink tint.
            holder.date.setText("" + data.getDate1());
            GradientDrawable cardBackground7 = (GradientDrawable) holder.genericIcon.getBackground();
            cardBackground7.setColor(whiteColor);
            holder.genericIcon.setColorFilter(primaryPink);

        }
        // A plain white background replaces the ripple resource set earlier in this bind.
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));


        // A new listener is created on each bind and captures this bind's data, so a recycled
        // button always acts on the entry it now shows.
        holder.about.setOnClickListener(view -> {
            // Creating the instance of PopupMenu
            PopupMenu popup = new PopupMenu(context, holder.about);
            // Inflating the Popup using xml file
            popup.inflate(R.menu.item_extras);

            // The path is lower-cased so the suffix checks below also match names such as
            // FILE.ZIP. Directories hide the open and share entries, and files hide the bookmark
            // entry.
            popup.getMenu().findItem(R.id.lock_image).setVisible(false);
            String desc = data.getDesc().toLowerCase();
            if (data.isDirectory()) {
                popup.getMenu().findItem(R.id.open_with).setVisible(false);
                popup.getMenu().findItem(R.id.open_with1).setVisible(false);
                popup.getMenu().findItem(R.id.share).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.book).setVisible(false);
            }
            // Only these suffixes make the extract entry visible, for example a.tar.gz matches but
            // a.gz does not.
            if (desc.endsWith(".zip") || desc.endsWith(".jar") || desc.endsWith(".apk") || desc.endsWith(".rar") || desc.endsWith(".tar") || desc.endsWith(".tar.gz")) {
                popup.getMenu().findItem(R.id.ex).setVisible(true);
            }
            popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);

            // On API 18 and later exactly one of decrypt or encrypt is made visible, chosen by the
            // .kfm suffix. Below that level neither is made visible here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (desc.endsWith(".kfm")) {
                    popup.getMenu().findItem(R.id.decrypt).setVisible(true);
                } else {
                    popup.getMenu().findItem(R.id.encrypt).setVisible(true);
                }
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returning true marks the click as handled, and unknown IDs return false.
                    // Actions routed to onActionListener still return true when no listener is
                    // set, and then nothing happens. The two entries that break out of the switch
                    // reach the final return true.
                    switch (item.getItemId()) {
                        case R.id.about:
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(data, data.getPermissions(), context, false);
                            return true;
                        case R.id.book:
                            DataUtils.getInstance().addBook(new Bookmark(data.getTitle(), data.getDesc()));
                            Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                            return true;
                        case R.id.compress:
                            if (onActionListener != null) {
                                onActionListener.setOnCompressListener(data);
                            }
                            return true;
                        case R.id.copy:
                            if (onActionListener != null) {
                                onActionListener.setItemCopyListener(data);
                            }
                            return true;
                        case R.id.cut:
                            if (onActionListener != null) {
                                onActionListener.setItemCutListener(data);
                            }
                            return true;
                        case R.id.decrypt:
                            if (onActionListener != null) {
                                onActionListener.setOnDeccryptListener(data);
                            }
                            return true;
                        case R.id.delete:
                            if (onActionListener != null) {
                                onActionListener.setOnDeleteListener(data);
                            }
                            return true;
                        case R.id.encrypt:
                            if (onActionListener != null) {
                                onActionListener.setOnEncryptListener(data);
                            }
                            return true;
                        case R.id.ex:
                            if (onActionListener != null) {
                                onActionListener.setOnExtractListener(data);
                            }
                            return true;
                        case R.id.lujintiaozhuan:
                            break;
                        case R.id.open_with:
                            FileUtils.openWith(new File(data.getDesc()), context);
                            break;
                        case R.id.open_with1:
                            FileUtils.openFile(new File(data.getDesc()), context);
                            return true;
                        case R.id.rename:
                            if (onActionListener != null) {
                                onActionListener.setOnRenameListener(data);
                            }
                            return true;
                        case R.id.share:
                            ArrayList<File> files = new ArrayList<>();
                            files.add(new File(data.getDesc()));
                            FileUtils.shareFiles(files, context);
                            return true;
                        case R.id.return_select:
                            return true;
                        default:
                            return false;
                    }
                    return true;
                }
            });
            popup.show();
        });

        // Each position animates at most once. For example, after positions 0 to 5 have bound,
        // scrolling back to 2 does not replay the animation, while a first bind at 6 does and
        // raises lastPosition to 6.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder. itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Swaps in the new list and rebinds every visible cell. lastPosition keeps its value, so
     * positions at or below it do not animate again.
     */
    public void notifyData(List<FileWithDetail> model) {
        this.fileWithDetails = model;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and notifies the new last index. For example, a list of 4
     * becomes 5 items and index 4 is inserted. The list must be non-null and support add, since
     * unmodifiable lists throw UnsupportedOperationException.
     */
    public void addItem(FileWithDetail fileWithDetail) {
        fileWithDetails.add(fileWithDetail);
        notifyItemInserted(getItemCount() - 1);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return fileWithDetails == null ? 0 : fileWithDetails.size();
    }


    /**
     * The holder is a non-static inner class so its click handlers can read mOnItemClickListener.
     * They read it at click time, so a listener set after the holders exist still receives events.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public TextView txtDesc;
        public ImageView iconThumb;
        public ImageView checkIconGrid;
        public ImageView genericIcon;
        public TextView perm;
        public TextView date;
        public View rl;
        public ImageButton about;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.firstline);
            iconThumb = itemView.findViewById(R.id.icon_thumb);
            rl = itemView.findViewById(R.id.second);
            perm = itemView.findViewById(R.id.permis);
            date = itemView.findViewById(R.id.date);
            txtDesc = itemView.findViewById(R.id.secondLine);
            about = itemView.findViewById(R.id.properties);
            checkIconGrid = itemView.findViewById(R.id.check_icon_grid);
            genericIcon = itemView.findViewById(R.id.generic_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item
                        // is being removed, and that value is passed on unchanged.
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
                    // The long press is always consumed, even with no listener, so it is not
                    // followed by a click.
                    return true;
                }
            });


        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnActionListener(OnActionFileListener onActionFileListener) {
        this.onActionListener = onActionFileListener;

    }

    /**
     * Receives adapter positions from the cell click and long-press handlers.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }
}
