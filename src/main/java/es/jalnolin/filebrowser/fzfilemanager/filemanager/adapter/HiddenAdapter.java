/*
 * Shows FileWithDetail entries as rows with a title and description, and reports the tapped row's
 * entry to one registered listener. Rows use the history row layout and its bookmarkrow view. No
 * method replaces the list after construction.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

import java.util.ArrayList;

public class HiddenAdapter extends RecyclerView.Adapter<HiddenAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FileWithDetail> fileWithDetails;

    public HiddenAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
    }


    @NonNull
    @Override
    public HiddenAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout
        // parameters and lets RecyclerView attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manger_history_row, parent, false);
        return new HiddenAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HiddenAdapter.ViewHolder holder, int position) {

        // Final, so the listener created below captures this row's item; the listener is rebuilt
        // on every bind to match recycled rows.
        final FileWithDetail rowItem = fileWithDetails.get(position);
        holder.txtTitle.setText(rowItem.getTitle());
        holder.txtDesc.setText(rowItem.getDesc());
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setItemClickListener(rowItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileWithDetails.size();
    }


    /**
     * Null until setOnItemClickListener is called; while it is null, row taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void setItemClickListener(FileWithDetail fileWithDetail);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Caches the title, description and clickable row views found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtDesc;
        private LinearLayout row;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.text1);
            txtDesc = itemView.findViewById(R.id.text2);
            row = itemView.findViewById(R.id.bookmarkrow);
        }
    }
}
