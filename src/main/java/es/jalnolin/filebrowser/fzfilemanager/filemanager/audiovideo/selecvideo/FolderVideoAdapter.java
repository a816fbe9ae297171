/*
 * Shows one row per AlbumVideo with its name and up to four 120x120 Glide thumbnails taken from
 * the album's first four video paths. A tap hands the album to an optional listener. The adapter
 * holds the caller's list by reference: notifyData swaps it and redraws every row, and the click
 * handler reads whatever list is current at the holder's adapter position.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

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

import java.io.File;
import java.util.ArrayList;

public class FolderVideoAdapter extends RecyclerView.Adapter<FolderVideoAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<AlbumVideo> albumVideos;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void setItemClickListener(AlbumVideo album);
    }

    public FolderVideoAdapter(Context mContext, ArrayList<AlbumVideo> albumVideos) {
        this.mContext = mContext;
        this.albumVideos = albumVideos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the root's XML layout
        // params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.file_manager_item_folder_video, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlbumVideo albumVideo = albumVideos.get(position);
        holder.nameFolder.setText(albumVideo.getName());
        // Rows are recycled, so each bind first cancels any pending Glide load on every icon and
        // hides it. Without this, an album with fewer videos would keep thumbnails from the album
        // last bound to the holder.
        for (ImageView icon : new ImageView[]{holder.imageIcon1, holder.imageIcon2, holder.imageIcon3, holder.imageIcon4}) {
            Glide.with(mContext).clear(icon);
            icon.setVisibility(View.INVISIBLE);
        }
        int n = albumVideo.getImages().size();
        // The index picks the icon slot. For example, an album with 2 videos shows icons 1 and 2
        // and leaves 3 and 4 invisible. At the fifth video the method returns, so later videos
        // never get a slot.
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                holder.imageIcon1.setVisibility(View.VISIBLE);
                Uri uri = Uri.fromFile(new File(albumVideo.getImages().get(i).getPath()));
                Glide.with(mContext)
                        .load(uri)
                        .apply(new RequestOptions().override(120, 120))
                        .into(holder.imageIcon1);
            } else if (i == 1) {
                holder.imageIcon2.setVisibility(View.VISIBLE);
                Uri uri = Uri.fromFile(new File(albumVideo.getImages().get(i).getPath()));
                Glide.with(mContext)
                        .load(uri)
                        .apply(new RequestOptions().override(120, 120))
                        .into(holder.imageIcon2);
            } else if (i == 2) {
                holder.imageIcon3.setVisibility(View.VISIBLE);
                Uri uri = Uri.fromFile(new File(albumVideo.getImages().get(i).getPath()));
                Glide.with(mContext)
                        .load(uri)
                        .apply(new RequestOptions().override(120, 120))
                        .into(holder.imageIcon3);
            } else if (i == 3) {
                holder.imageIcon4.setVisibility(View.VISIBLE);
                Uri uri = Uri.fromFile(new File(albumVideo.getImages().get(i).getPath()));
                Glide.with(mContext)
                        .load(uri)
                        .apply(new RequestOptions().override(120, 120))
                        .into(holder.imageIcon4);
            } else
                return;
        }

    }

    /**
     * Keeps the passed list itself rather than a copy, so later edits to it appear on the next
     * bind.
     */
    public void notifyData(ArrayList<AlbumVideo> albumVideos) {
        this.albumVideos = albumVideos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albumVideos.size();
    }

    /**
     * Non-static, so the click handler can read the adapter's current list and listener. View
     * lookups run once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameFolder;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;
        private ImageView imageIcon1;
        private ImageView imageIcon2;
        private ImageView imageIcon3;
        private ImageView imageIcon4;

        public ViewHolder(@NonNull View view) {
            super(view);
            nameFolder = view.findViewById(R.id.name_folder);
            image1 = view.findViewById(R.id.image1);
            image2 = view.findViewById(R.id.image2);
            image3 = view.findViewById(R.id.image3);
            image4 = view.findViewById(R.id.image4);
            imageIcon1 = view.findViewById(R.id.imageIcon1);
            imageIcon2 = view.findViewById(R.id.imageIcon2);
            imageIcon3 = view.findViewById(R.id.imageIcon3);
            imageIcon4 = view.findViewById(R.id.imageIcon4);
            // The listener is attached once per holder, and the position is read at click time, so
            // a recycled holder reports the album it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) appears while the row is being removed or before a data
                    // change has been laid out; skipping it avoids calling get(-1).
                    if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        mOnItemClickListener.setItemClickListener(albumVideos.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * May be set or replaced at any time; clicks read the field when they happen, so rows that are
     * already bound use the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
