/*
 * Displays a directory's files as RecyclerView rows, followed by one extra bottom row after the
 * last file. onBindViewHolder maps each file's Icons type to a display mode: a Glide thumbnail, an
 * app icon, extension text, a lock icon or the file's own drawable. It then tints the round icon
 * background by file type, with one colour for every directory. The row's menu button opens a
 * popup whose entries either act here (bookmark, open, share, properties) or are passed to an
 * OnActionFileListener. Row clicks go to an OnItemClickListener. The adapter holds the file list,
 * replaced by notifyData or extended by addItem, and a lastPosition counter that limits the entry
 * animation.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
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
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Icons;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.MimeTypes;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Item count is the file count plus one, so valid positions run from 0 to size, and position size
 * is the bottom row.
 */
public class ListRootFileAdapter extends RecyclerView.Adapter<ListRootFileAdapter.ViewHolder> {

    /**
     * Null until setOnItemClickListener is called; while null, taps and long presses on rows do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * While null, the extract, compress, delete, rename, copy, cut, encrypt and decrypt menu
     * entries do nothing, yet the menu still reports the click as handled.
     */
    private OnActionFileListener onActionListener;

    /**
     * View-type codes returned by getItemViewType and checked again in the holder's click
     * listeners to leave out the bottom row.
     */
    private static int type_normal = 0;
    private static int type_bottom = 1;
    private Context context;
    private List<FileWithDetail> fileWithDetails;
    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0 animate
     * on its first bind.
     */
    int lastPosition = -1;


    //File view colour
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
     * The list reference is stored as given, so addItem appends to the caller's list; all colours
     * are resolved once here rather than on every bind.
     */
    public ListRootFileAdapter(Context context, List<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;

        goBackColor = Utils.getColor(context, R.color.goback_item);
        primaryPink = Utils.getColor(context, R.color.piechart_red);
        videoColor = Utils.getColor(context, R.color.video_item);
        audioColor = Utils.getColor(context, R.color.audio_item);
        pdfColor = Utils.getColor(context, R.color.pdf_item);
        codeColor = Utils.getColor(context, R.color.code_item);
        textColor = Utils.getColor(context, R.color.text_item);
        archiveColor = Utils.getColor(context, R.color.archive_item);
        genericColor = Utils.getColor(context, R.color.generic_item);
        whiteColor = Utils.getColor(context, R.color.white);

    }

    @NonNull
    @Override
    public ListRootFileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same row layout; the bottom row differs only by hiding parts
        // of it in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_row_file_layout, parent, false);
        return new ViewHolder(view);
    }

    /** The extra slot after the last file is the bottom item; all others are normal items. */
    @Override
    public int getItemViewType(int position) {
        // Position size exists only because getItemCount adds one extra slot when the list is
        // non-empty; with 3 files, positions 0 to 2 are normal and 3 is the bottom row.
        if (position == fileWithDetails.size())
            return type_bottom;
        else
            return type_normal;
    }

    @Override
    public void onBindViewHolder(@NonNull ListRootFileAdapter.ViewHolder holder, int position) {


        // The bottom row has no file behind it, so the icon and the menu button are hidden instead
        // of filled in.
        if (getItemViewType(position) == type_bottom) {

            holder.genericIcon.setVisibility(View.GONE);
            holder.about.setVisibility(View.GONE);
        } else {

            // Holders are recycled between view types, so the menu button is made visible again
            // after a possible earlier use as the bottom row.
            holder.about.setVisibility(View.VISIBLE);

            FileWithDetail fileWithDetail = fileWithDetails.get(position);


            // map the file type to the way its icon is shown
            int mimetype = -1;
            // Icons type 0 becomes mode 2, a video thumbnail loaded into apkIcon; the switch below
            // never changes it, since it only matches types 6 to 9.
            if(Icons.getTypeOfFile(fileWithDetail.getDesc()) == 0) {
                mimetype = 2;
            }


            // Mapping: type 6 gives mode 3 (extension text), 7 gives mode 1 (app icon), 8 gives
            // mode 0 (picture thumbnail), and 9 gives mode 4 (lock icon) only for files; any other
            // type keeps -1 and falls to the default branch.
            switch(Icons.getTypeOfFile(fileWithDetail.getDesc())) {
                case 6 :
                    mimetype = 3;
                    break;

                case 7 :
                    mimetype = 1;
                    break;
                case 8 :
                    mimetype = 0;
                    break;
                case 9 :
                    if(!fileWithDetail.isDirectory()) mimetype = 4;
                    break;
            }

            //set text
            holder.txtTitle.setText(fileWithDetail.getTitle());
            //set icon
            holder.genericIcon.setImageDrawable(fileWithDetail.getImageId());

            //start resetting items
            holder.genericText.setText("");
            // Every icon view is reset to a known visibility before the mode switch, because a
            // recycled holder may still show another file's layout.
            holder.genericIcon.setVisibility(View.VISIBLE);
            holder.pictureIcon.setVisibility(View.INVISIBLE);
            holder.apkIcon.setVisibility(View.INVISIBLE);
            holder.checkImageView.setVisibility(View.INVISIBLE);


            switch (mimetype) {
                case 0 :
                    holder.apkIcon.setVisibility(View.GONE);
                    holder.genericIcon.setVisibility(View.GONE);
                    holder.pictureIcon.setVisibility(View.VISIBLE);
                    // The static image drawable is set first as a stand-by, and Glide then
                    // replaces it with the file's thumbnail, decoded at no more than 100 by 100
                    // pixels.
                    holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_doc_image_dark));
                    Uri uri = Uri.fromFile(new File(fileWithDetail.getDesc()));
                    Glide.with(context).load(uri).apply(new RequestOptions().override(100, 100)).into(holder.pictureIcon);
                    break;
                case 1 :
                    holder.genericIcon.setVisibility(View.GONE);
                    holder.pictureIcon.setVisibility(View.GONE);
                    holder.apkIcon.setVisibility(View.VISIBLE);
                    // Any pending Glide request on apkIcon is cancelled first, because mode 2
                    // loads video thumbnails into this same view and a late load could replace the
                    // app icon.
                    Glide.with(context).clear(holder.apkIcon);
                    holder.apkIcon.setImageBitmap(FileUtils.getAppDrawable(fileWithDetail.getDesc(), context));
                    break;
                case 2:
                    holder.genericIcon.setVisibility(View.GONE);
                    holder.pictureIcon.setVisibility(View.GONE);
                    holder.apkIcon.setVisibility(View.VISIBLE);
                    holder.apkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_doc_video_dark));
                    Uri uri2 = Uri.fromFile(new File(fileWithDetail.getDesc()));
                    Glide.with(context).load(uri2).apply(new RequestOptions().override(100, 100)).into(holder.apkIcon);
                    break;
                case 3 :
                    String ext = null;
                    // Directories never get an extension; when a file has a non-blank extension,
                    // it is shown as text and the icon image is cleared so only the text appears.
                    if(!fileWithDetail.isDirectory()) ext = MimeTypes.getExtension(fileWithDetail.getTitle());
                    if (ext != null && ext.trim().length() != 0) {
                        holder.genericText.setText(ext);
                        holder.genericIcon.setImageDrawable(null);
                    } else {
                        holder.genericIcon.setVisibility(View.VISIBLE);
                    }
                    // The generic icon is shown in both branches; in the text branch it still
                    // supplies the coloured circle behind the extension.
                    holder.genericIcon.setVisibility(View.VISIBLE);
                    holder.pictureIcon.setVisibility(View.GONE);
                    holder.apkIcon.setVisibility(View.GONE);
                    break;
                case 4:
                    // The lock icon is decoded from resources again on every bind of a mode-4 row.
                    BitmapDrawable pdf = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_file_lock_white_36dp));
                    holder.genericIcon.setVisibility(View.VISIBLE);
                    holder.pictureIcon.setVisibility(View.GONE);
                    holder.apkIcon.setVisibility(View.GONE);
                    holder.genericIcon.setImageDrawable(pdf);
                    break;
                default :
                    holder.pictureIcon.setVisibility(View.GONE);
                    holder.apkIcon.setVisibility(View.GONE);
                    holder.genericIcon.setVisibility(View.VISIBLE);
            }


            holder.rl.setBackgroundResource(R.drawable.safr_ripple_white);
            holder.rl.setSelected(false);

            holder.checkImageView.setVisibility(View.VISIBLE);

            // Modes 0 to 2 keep their thumbnail or app icon views. Every other mode falls back to
            // the generic icon with goBackColor as the starting background, which the type switch
            // below may replace. The background cast requires generic_icon's background to be a
            // GradientDrawable.
            if (mimetype == 0 || mimetype == 1 || mimetype == 2) {
                //nothing more to process here
            } else {
                holder.apkIcon.setVisibility(View.GONE);
                holder.pictureIcon.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.VISIBLE);
                ((GradientDrawable)holder.genericIcon.getBackground()).setColor(goBackColor);
            }


            holder.rl.setSelected(true);
            holder.perm.setText("");
            // Concatenating with the empty string turns whatever getDate1 returns into text for
            // the TextView.
            holder.date.setText("" + fileWithDetail.getDate1());
            holder.txtDesc.setText(fileWithDetail.getSize());

            holder.txtTitle.setText(fileWithDetail.getTitle());
            // The file's own drawable comes back unless the lock icon (mode 4) or extension text
            // must stay. For example, a file showing "txt" keeps its cleared image so the text
            // stays readable.
            if (mimetype != 4 && holder.genericText.getText().length() == 0)
                holder.genericIcon.setImageDrawable(fileWithDetail.getImageId());
            // Files are coloured by Icons type, using white tint on the first seven types. Types 7
            // and 8 use goBackColor with no tint so their image keeps its own colours, and type 9
            // or unknown types use videoColor. Every directory gets primaryPink, and in thumbnail
            // modes the hidden generic icon is still coloured.
            if (!fileWithDetail.isDirectory()) {
                switch(Icons.getTypeOfFile(fileWithDetail.getDesc())) {
                    case 0 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(videoColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;

                    case 1 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(audioColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;

                    case 2 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(pdfColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;

                    case 3 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(codeColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;

                    case 4 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(textColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;

                    case 5 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(archiveColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;

                    case 6 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(genericColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;
                    case 7 :
                    case 8 :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(goBackColor);
                        holder.genericIcon.setColorFilter(null);
                        break;

                    default :
                        ((GradientDrawable)holder.genericIcon.getBackground()).setColor(videoColor);
                        holder.genericIcon.setColorFilter(whiteColor);
                        break;


                }
            } else {
                holder.date.setText("" + fileWithDetail.getDate1());
                ((GradientDrawable)holder.genericIcon.getBackground()).setColor(primaryPink);
                holder.genericIcon.setColorFilter(whiteColor);
            }

            // This plain white background colour replaces the ripple background resource set
            // before the mode checks.
            holder.rl.setBackgroundColor(Utils.getColor(context, R.color.white));


            // A new listener is attached on every bind and captures this bind's fileWithDetail, so
            // the menu always acts on the file currently shown in the row.
            holder.about.setOnClickListener(v -> {
                PopupMenu popupMenu = new PopupMenu(context, holder.about);
                popupMenu.inflate(R.menu.item_extras);
                // The path is lower-cased so the extension checks ignore case; "Backup.ZIP"
                // matches ".zip" and shows the extract entry.
                String s1 = fileWithDetail.getDesc().toLowerCase();

                Menu menu = popupMenu.getMenu();
                // Entries are hidden or shown per file. Directories lose open-with, open and
                // share, and files lose the bookmark entry.
                menu.findItem(R.id.lock_image).setVisible(false);
                if(fileWithDetail.isDirectory()) {
                    menu.findItem(R.id.open_with).setVisible(false);
                    menu.findItem(R.id.open_with1).setVisible(false);
                    menu.findItem(R.id.share).setVisible(false);
                } else {
                    menu.findItem(R.id.book).setVisible(false);
                }
                if(s1.endsWith(".zip") || s1.endsWith(".jar") || s1.endsWith(".apk")
                        || s1.endsWith(".rar") || s1.endsWith(".tar") || s1.endsWith(".tar.gz")) {
                    menu.findItem(R.id.ex).setVisible(true);
                }
                menu.findItem(R.id.lujintiaozhuan).setVisible(false);
                // On SDK 18 or higher, a path ending in .kfm offers decrypt and any other path,
                // directories included, offers encrypt; below 18 neither entry is shown.
                if (Build.VERSION.SDK_INT >= 18) {
                    if (s1.endsWith(".kfm")) {
                        menu.findItem(R.id.decrypt).setVisible(true);
                    } else {
                        menu.findItem(R.id.encrypt).setVisible(true);
                    }
                }
                // Returning true marks the item as handled; only ids matched by no case return
                // false.
                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.book:
                            // The bookmark stores the title with the desc path, the same path the
                            // other entries turn into a File.
                            DataUtils.getInstance().addBook(new Bookmark(fileWithDetail.getTitle(), fileWithDetail.getDesc()));
                            Toast.makeText(context , context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                            break;

                        case R.id.open_with:
                            FileUtils.openWith(new File(fileWithDetail.getDesc()), context);
                            break;


                        case R.id.open_with1:
                            FileUtils.openFile(new File(fileWithDetail.getDesc()), context);
                            break;


                        case R.id.share:
                            ArrayList<File> fil=new ArrayList<>();
                            fil.add(new File(fileWithDetail.getDesc()));
                            FileUtils.shareFiles(fil, context);

                        case R.id.return_select:
                            break;

                        case R.id.about:
                            // The last argument is passed as false, with the file's permissions
                            // taken from the model rather than read from disk here.
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetail,
                                    fileWithDetail.getPermissions(), context, false);

                            break;

                        case R.id.ex:
                            // Each archive, edit and crypto action just passes the captured file
                            // to the listener, which does the actual work.
                            if (onActionListener != null) {
                                onActionListener.setOnExtractListener(fileWithDetail);
                            }
                            break;
                        case R.id.compress:
                            if (onActionListener != null) {
                                onActionListener.setOnCompressListener(fileWithDetail);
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
                        case R.id.lujintiaozhuan:
                            break;
                        default:
                            return false;
                    }
                    return true;
                });


                popupMenu.show();
            });

            // The animation plays only when a position beyond any seen before is bound, so
            // scrolling back up does not replay it. For example, after positions 0 to 5 have been
            // bound, rebinding 3 is still, while 6 animates and sets lastPosition to 6.
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
                lastPosition = position;
            }
        }
    }

    /**
     * The list reference is swapped and every row is redrawn; lastPosition is not reset, so rows
     * up to the old highest position do not animate again.
     */
    public void notifyData(List<FileWithDetail> s1) {
        this.fileWithDetails = s1;
        notifyDataSetChanged();
    }

    /**
     * The list must be non-null here. Worked counts: from empty (0 rows) to 1 file gives 2 rows,
     * inserted at 0 with count 2; from 3 files (4 rows) to 4 files, one row is inserted at 3 and
     * the bottom row moves to 4.
     */
    public void addItem(FileWithDetail item) {
        this.fileWithDetails.add(item);
        // The new row sits at size - 1; the first file brings the bottom row in with it.
        notifyItemRangeInserted(this.fileWithDetails.size() - 1, this.fileWithDetails.size() == 1 ? 2 : 1);
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows at all, not even the bottom row; otherwise there is
        // one more row than there are files.
        return (this.fileWithDetails == null || this.fileWithDetails.isEmpty()) ? 0 : this.fileWithDetails.size() + 1;
    }

    /**
     * Inner, non-static holder, so its click listeners read the adapter's current listener and
     * view-type codes at click time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, perm, date, txtDesc,  genericText;
        public CircleImageView pictureIcon, apkIcon;
        public View rl;
        public ImageButton about;
        public ImageView checkImageView, genericIcon;

        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.firstline);
            pictureIcon = (CircleImageView) v.findViewById(R.id.picture_icon);
            rl = v.findViewById(R.id.second);
            perm = (TextView) v.findViewById(R.id.permis);
            date = (TextView) v.findViewById(R.id.date);
            txtDesc = (TextView) v.findViewById(R.id.secondLine);
            apkIcon = (CircleImageView) v.findViewById(R.id.apk_icon);
            genericText = (TextView) v.findViewById(R.id.generictext);
            about = (ImageButton) v.findViewById(R.id.properties);
            checkImageView = v.findViewById(R.id.check_icon);
            genericIcon = (ImageView) v.findViewById(R.id.generic_icon);


            //set on click listener for item
            v.setOnClickListener(v1 -> {
                // The position is read when the tap happens, not at bind time, so it reflects
                // inserts made since; taps on the bottom row are ignored.
                if (mOnItemClickListener != null && getItemViewType() == type_normal) {
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            //set onlong click listener for item
            v.setOnLongClickListener(view -> {
                // The long press is always consumed, even on the bottom row or with no listener
                // set, so a normal click never follows it.
                if (mOnItemClickListener != null && getItemViewType() == type_normal) {
                    mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                }
                return true;
            });

        }
    }


    //provide an onclick listener
    public interface OnItemClickListener {
        /**
         * Both callbacks receive the adapter position of a file row, which indexes fileWithDetails
         * directly.
         */
        void setItemLongClickListener(int position);

        void setItemClickListener(int position);
    }


    //setup mOnItemClickListener object
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The listener is read on each tap, so it can be set or replaced after rows are already
        // showing.
        this.mOnItemClickListener = listener;
    }

    //setup onActionListener object
    public void setOnActionListener(OnActionFileListener listener) {
        // Read when a menu entry is chosen, not when the row is bound, so a listener set later
        // still applies to rows already bound.
        this.onActionListener = listener;
    }

}
