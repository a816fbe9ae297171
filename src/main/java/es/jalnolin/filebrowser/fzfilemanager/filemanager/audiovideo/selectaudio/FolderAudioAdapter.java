package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.jalnolin.filebrowser.fzfilemanager.R;

import java.util.ArrayList;

/**
 * Shows each audio album's name and one icon for each of its first four files.
 */
public class FolderAudioAdapter extends RecyclerView.Adapter<FolderAudioAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<AlbumAudio> albumAudios;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void setItemClickListener(AlbumAudio album);
    }

    public FolderAudioAdapter(Context mContext, ArrayList<AlbumAudio> albumAudios) {
        this.mContext = mContext;
        this.albumAudios = albumAudios;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.file_manager_item_folder_audio, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlbumAudio albumAudio = albumAudios.get(position);
        holder.nameFolder.setText(albumAudio.getName());
        int n = albumAudio.getListAudio().size();
        for (int i = 0; i < holder.icons.length; i++) {
            holder.icons[i].setVisibility(i < n ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void notifyData(ArrayList<AlbumAudio> albumAudios) {
        this.albumAudios = albumAudios;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albumAudios.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameFolder;
        private ImageView[] icons;

        public ViewHolder(@NonNull View view) {
            super(view);
            nameFolder = view.findViewById(R.id.name_folder);
            icons = new ImageView[]{view.findViewById(R.id.imageIcon1), view.findViewById(R.id.imageIcon2),
                    view.findViewById(R.id.imageIcon3), view.findViewById(R.id.imageIcon4)};
            view.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION)
                    mOnItemClickListener.setItemClickListener(albumAudios.get(pos));
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
