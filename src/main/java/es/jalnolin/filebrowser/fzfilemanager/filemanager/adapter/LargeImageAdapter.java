/*
 * Displays photos in a grid of square thumbnails, each labelled with its file size in megabytes.
 * Each cell has a selection overlay and check mark that are shown only while selection mode is
 * open. Thumbnails load with Glide from each Photo's path. The cell side is a third of the screen
 * width on tablets and half otherwise, measured once in the constructor. Taps and long presses go
 * to one listener as adapter positions. The caller changes Photo selection itself and redraws
 * through setSelectionOpen or notifyData.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Photo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LargeImageAdapter extends RecyclerView.Adapter<LargeImageAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Photo> photos;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Pattern 0.0 always prints one decimal and a leading zero, so sizes read like 0.5 or 12.0.
     */
    private DecimalFormat format;
    /**
     * Shows or hides every overlay; change it through setSelectionOpen so that all rows are
     * rebound.
     */
    private boolean isSelectionOpen = false;

    /**
     * Captured once in the constructor; cell sizes keep using this width until a new adapter is
     * built.
     */
    private DisplayMetrics metrics;
    /**
     * Taken from the isTablet boolean resource; true gives three-per-width cells, false two.
     */
    private boolean tabletSize;

    public LargeImageAdapter(Context context, ArrayList<Photo> photos) {

        this.mContext = context;
        this.photos = photos;
        this.format = new DecimalFormat("0.0");

        //screen metrics used to size the image items
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        //check current device is tablet or not
        tabletSize = mContext.getResources().getBoolean(R.bool.isTablet);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null root drops the root XML layout parameters of the item; the picture's size is
        // applied during binding.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.file_manager_item_large_image, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Photo mediaData = photos.get(position);
        holder.imgPicture.setClickable(false);
        // No size override here, unlike the thumbnails elsewhere, so Glide sizes the decode from
        // the target view; the placeholder shows until the load completes.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_doc_image_dark);
        Glide.with(mContext)
                .load(mediaData.getPath())
                .apply(options)
                .into(holder.imgPicture);

        //set image size text in MB
        holder.tvSizeImage.setText(format.format(((double) mediaData.getSize() / 1048576)) + " MB");

        //show selection overlay while selection mode is open
        if (isSelectionOpen) {
            // Both branches set visibility on every bind, so recycled views always match the
            // current mode.
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }

        //When image selected
        if (mediaData.isSelected()) {
            // Chosen from the photo's own flag on each bind, so a recycled view never shows
            // another photo's check state.
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }

        //set width, height and margin for every item
        if (tabletSize) {
            // On a 1200-pixel-wide tablet each cell is 400x400; on a 1080-pixel phone 540x540; the
            // margins are 8 raw pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels / 3, metrics.widthPixels / 3);
            layoutParams.setMargins(8, 8, 8, 8);
            holder.imgPicture.setLayoutParams(layoutParams);
            // Sharing one params object keeps the overlay exactly over the picture.
            holder.imgSelected.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels / 2);
            layoutParams.setMargins(8, 8, 8, 8);
            holder.imgPicture.setLayoutParams(layoutParams);
            holder.imgSelected.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replaces the list reference and redraws all cells, with no per-item change notifications.
     */
    public void notifyData(ArrayList<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public boolean isSelectionOpen() {
        return this.isSelectionOpen;
    }

    /**
     * Toggling rebinds all rows so that overlays and check icons switch together.
     */
    public void setSelectionOpen(boolean selectionOpen) {
        this.isSelectionOpen = selectionOpen;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPicture;
        ImageView imgSelected;
        ImageView chkImgSelection;
        TextView tvSizeImage;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPicture = itemView.findViewById(R.id.imgPicture);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            chkImgSelection = itemView.findViewById(R.id.imgSelectionCheck);
            tvSizeImage = itemView.findViewById(R.id.tv_size_image);
            //set on click listener
            imgPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });

            //set on long click listener
            imgPicture.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Both callbacks receive indexes into the list currently held by the adapter.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);
        void setItemLongClickListener(int position);
    }

    /**
     * Only one listener is kept; passing null silences both callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
