package es.jalnolin.filebrowser.fzfilemanager.applock.ui.left.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.core.OnItemClick
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.LeftModel

/**
 * The left menu's entries; a tap reports the row and its position.
 */
class LeftAdapter : RecyclerView.Adapter<LeftAdapter.LeftHolder>() {

    private var items: MutableList<LeftModel> = mutableListOf()
    private var onItemClick: OnItemClick? = null

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    fun setItems(items: MutableList<LeftModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeftHolder =
        LeftHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_left, parent, false))

    override fun onBindViewHolder(holder: LeftHolder, position: Int) {
        holder.title.text = items[position].title
        holder.itemView.setOnClickListener { onItemClick?.onItemClickListener(it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class LeftHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvLeftTitle)
    }
}
