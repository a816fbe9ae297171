/*
 * Lists photo albums, each row showing the album name and thumbnails from at most the first four
 * images of that album. Every bind first clears all four image slots with Glide and then loads the
 * images from their file paths. This keeps a recycled row from showing thumbnails of an album it
 * displayed earlier in slots the new album does not fill. A tap on a row sends the AlbumImage at
 * the row's current adapter position to one registered listener.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.AlbumImage;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<AlbumImage> albumImages;
    private OnItemClickListener mOnItemClickListener;

    public FolderAdapter(Context context, ArrayList<AlbumImage> albumImages) {
        this.mContext = context;
        this.albumImages = albumImages;
    }

    @NonNull
    @Override
    public FolderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null root drops the item layout's root layout parameters, so the row is measured with
        // RecyclerView's default parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.file_manager_item_folder_image, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderAdapter.ViewHolder holder, int position) {
        AlbumImage albumImage = albumImages.get(position);
        holder.nameFolder.setText(albumImage.getName());
        //Set default image of the image views
        RequestOptions options = new RequestOptions();
        // Used as the default options of each request manager below, so every thumbnail shows this
        // placeholder while it loads.
        options.placeholder(R.drawable.ic_doc_image_dark);
        // Clearing cancels pending loads from an earlier bind; for example, an album with two
        // images leaves image3 and image4 cleared instead of holding the old album's pictures.
        Glide.with(mContext).clear(holder.image1);
        Glide.with(mContext).clear(holder.image2);
        Glide.with(mContext).clear(holder.image3);
        Glide.with(mContext).clear(holder.image4);
        // The loop walks every image, but only indices 0 to 3 load anything: a ten-image album
        // fills four slots, and an empty album leaves all four cleared.
        for (int i = 0; i < albumImage.getImages().size(); i++) {
            Uri uri;
            if (i == 0) {
                // Each path is wrapped in a File and turned into a file Uri; override(120, 120)
                // caps the decoded size of each thumbnail.
                uri = Uri.fromFile(new File(albumImage.getImages().get(i).getPath()));
                Glide.with(mContext).setDefaultRequestOptions(options).load(uri).apply(new RequestOptions().override(120, 120)).into(holder.image1);
            } else if (i == 1) {
                uri = Uri.fromFile(new File(albumImage.getImages().get(i).getPath()));
                Glide.with(mContext).setDefaultRequestOptions(options).load(uri).apply(new RequestOptions().override(120, 120)).into(holder.image2);
            } else if (i == 2) {
                uri = Uri.fromFile(new File(albumImage.getImages().get(i).getPath()));
                Glide.with(mContext).setDefaultRequestOptions(options).load(uri).apply(new RequestOptions().override(120, 120)).into(holder.image3);
            } else if (i == 3) {
                uri = Uri.fromFile(new File(albumImage.getImages().get(i).getPath()));
                Glide.with(mContext).setDefaultRequestOptions(options).load(uri).apply(new RequestOptions().override(120, 120)).into(holder.image4);
            }
        }
    }

    /**
     * Replaces the list reference that the click listener also reads, then rebinds every row.
     */
    public void notifyData(ArrayList<AlbumImage> albumImages) {
        this.albumImages = albumImages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albumImages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameFolder;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;

        public ViewHolder(View itemView) {
            super(itemView);
            nameFolder = itemView.findViewById(R.id.name_folder);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            image4 = itemView.findViewById(R.id.image4);
            //set on click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during a pending layout or after removal report NO_POSITION, and this
                    // check keeps -1 from indexing the list.
                    if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.setItemClickListener(albumImages.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void setItemClickListener(AlbumImage albumImage);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null disables taps.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
