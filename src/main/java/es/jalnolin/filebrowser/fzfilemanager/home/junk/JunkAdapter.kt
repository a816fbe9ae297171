/*
 * Binds each JunkInfo to a row showing its name, its formatted size and a checkbox. The checked
 * state lives in each item's isSelected flag, not in the views, so a recycled row gets back the
 * right state when it is bound again. Each user toggle updates that flag and then calls
 * onCheckListener. checkUncheckAll, countSelected and appSelected act on the whole list.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.junk

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseViewHolder
import com.utils.ext.inflateExt

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.CleanUtil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.JunkInfo
import es.jalnolin.filebrowser.fzfilemanager.home.booster.OnCheckListener

class JunkAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    var onCheckListener: OnCheckListener? = null
    /**
     * Assigning a new list redraws every row; changing the current list in place does not.
     */
    var items = mutableListOf<JunkInfo>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val view = viewGroup.inflateExt(R.layout.item_junk)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, pos: Int) {
        val item = items[pos]
        with(holder.itemView) {
            with(this@with) {
                findViewById<TextView>(R.id.tvTitle).text = item.name
                findViewById<TextView>(R.id.tvSize).text =
                    CleanUtil.formatShortFileSize(context, item.size)
                // Detach the old listener so restoring the checked state of a recycled view does not fire it
                findViewById<CheckBox>(R.id.chkSelectJunk).setOnCheckedChangeListener(null)
                findViewById<CheckBox>(R.id.chkSelectJunk).isChecked = item.isSelected
                findViewById<CheckBox>(R.id.chkSelectJunk).setOnCheckedChangeListener(object :
                    CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                        // The position is read when the click happens, not taken from the bound
                        // pos, because rows may have moved since binding; NO_POSITION means the
                        // holder no longer maps to an item.
                        val position = holder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) return
                        items[position].isSelected = isChecked
                        // The listener is called after the flag is updated, so countSelected
                        // already includes this change.
                        onCheckListener?.onCheckClick()
                    }

                })
            }
        }
    }

    fun countSelected(): Int {
        // For example, 3 items with 2 selected returns 2.
        return items.filter { it.isSelected }.size
    }

    fun appSelected(): List<JunkInfo> {
        return items.filter { it.isSelected }
    }

    fun checkUncheckAll(isChecked: Boolean) {
        items.forEach {
            it.isSelected = isChecked
        }

        // A full rebind is needed because every visible checkbox changes. Binding detaches each
        // row's listener before setting its checked state, so this refresh never calls
        // onCheckListener.
        notifyDataSetChanged()
    }


}
