/*
 * Shows a list of Bookmark objects as rows with the bookmark's title and URL, and passes user
 * actions to one registered OnItemClickListener. A tap on the row reports the bookmark itself. The
 * row's action icon opens a popup menu: its edit item reports the position the row was bound at,
 * and its delete item reports the bookmark. notifyData swaps the whole list and redraws every row.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Bookmark;

import java.util.List;

public class BookMarkAdapter extends RecyclerView.Adapter<BookMarkAdapter.ViewHolder> {

    /**
     * Read only as the anchor context for the popup menus; rows are inflated with the parent's
     * context instead.
     */
    private Context context;
    /**
     * Indexed by adapter position; the adapter keeps the caller's list reference, so getItemCount
     * follows that list's current size.
     */
    private List<Bookmark> bookmarks;

    public BookMarkAdapter(Context context, List<Bookmark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
    }

    @NonNull
    @Override
    public BookMarkAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row's XML layout
        // parameters and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_manager_bookmark_row, parent, false);
        return new BookMarkAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bookmark bookmark = bookmarks.get(position);
        holder.txtTitle.setText(bookmark.getTitle());
        holder.txtDesc.setText(bookmark.getUrl());
        // Listeners are set again on every bind, so each lambda captures the bookmark now shown in
        // this recycled row; with no listener registered, a tap does nothing.
        holder.row.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.setItemClickListener(bookmark);
            }
        });

        holder.actionButton.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.actionButton);
            popupMenu.inflate(R.menu.item_bookmark);
            // Returning true marks edit and delete as handled; any other menu id falls through to
            // false.
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.edit: {
                        if (mOnItemClickListener != null) {
                            // Edit reports the position captured when the row was bound, not the
                            // Bookmark object.
                            mOnItemClickListener.setItemEditListener(position);
                        }
                        return true;
                    }
                    case R.id.delete: {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.setItemDeleteListener(bookmark);
                        }
                        return true;
                    }
                }
                return false;
            });
            popupMenu.show();
        });
    }

    /**
     * Replaces the list reference and rebinds all rows with no per-item diffing.
     */
    public void notifyData(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * Single callback target, null until setOnItemClickListener is called; every use checks for
     * null first.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Despite the set prefixes, these methods are event notifications that the adapter fires; it
     * never stores anything through them.
     */
    public interface OnItemClickListener {
        void setItemClickListener(Bookmark bookmark);

        void setItemDeleteListener(Bookmark bookmark);

        void setItemEditListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Caches the row views; actionButton comes from the delete_button id but opens the full edit
     * and delete menu.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtDesc;
        private LinearLayout row;
        private ImageView actionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.text1);
            txtDesc = itemView.findViewById(R.id.text2);
            row = itemView.findViewById(R.id.bookmarkrow);
            actionButton = itemView.findViewById(R.id.delete_button);
        }
    }

}
