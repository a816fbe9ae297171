package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.RingtoneModel

/**
 * The alarm sounds; a tap on a row reports its position to the listener.
 */
class RingtoneAdapter : RecyclerView.Adapter<RingtoneAdapter.RingtoneHolder>() {

    private var listRingtone: MutableList<RingtoneModel> = mutableListOf()
    private var listener: IItemRingtoneSelectedListener? = null

    fun setListener(listener: IItemRingtoneSelectedListener) {
        this.listener = listener
    }

    fun setListRingtone(list: MutableList<RingtoneModel>) {
        listRingtone = list
        notifyDataSetChanged()
    }

    fun getListRingtone(): MutableList<RingtoneModel> = listRingtone

    fun getRingtone(position: Int): RingtoneModel = listRingtone[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RingtoneHolder =
        RingtoneHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ringtone, parent, false))

    override fun onBindViewHolder(holder: RingtoneHolder, position: Int) {
        val item = listRingtone[position]
        holder.name.text = item.name
        holder.check.isChecked = item.isSelect
        holder.itemView.setOnClickListener { listener?.onRingtoneSelected(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = listRingtone.size

    class RingtoneHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvRingtoneName)
        val check: RadioButton = view.findViewById(R.id.rbRingtone)
    }
}
