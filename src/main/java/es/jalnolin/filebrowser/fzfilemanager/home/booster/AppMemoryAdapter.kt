/*
 * Shows a list of AppInfo rows, each bound by AppMemoryViewHolder, which draws its icon from an
 * LruCache that all rows share. Selection state is stored on each AppInfo's isSelected flag rather
 * than in the adapter. A row's checkbox writes that flag, then onCheckListener is told, so callers
 * can re-read countSelected or appSelected. Assigning appInfos or calling checkUncheckAll redraws
 * every row.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.booster

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.BaseViewHolderAnthi

class AppMemoryAdapter(
    context: Context,
    private val cache: LruCache<String, Drawable>,
) : RecyclerView.Adapter<BaseViewHolderAnthi>() {

    private val prefs = MLPreferences.getPreferences(context)
    private val prefsApps = MLPreferences.getPrefsApps(context)

    /**
     * Assigning a new list redraws every row, but changing the current list in place does not
     * notify the RecyclerView.
     */
    var appInfos: List<AppListModel.AppInfo> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Stable ids require getItemId to return a distinct id for each AppInfo, so duplicate ids
        // in appInfos would break row reuse.
        setHasStableIds(true)
    }

    var onCheckListener: OnCheckListener? = null

    fun countSelected(): Int = appInfos.count { it.isSelected }

    fun appSelected(): List<AppListModel.AppInfo> {
        return appInfos.filter { it.isSelected }
    }

    /**
     * Every row is redrawn afterwards. bind detaches the checkbox listener before setting
     * isChecked, so this does not call onCheckClick once per row.
     */
    fun checkUncheckAll(isChecked: Boolean) {
        appInfos.forEach {
            it.isSelected = isChecked
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderAnthi {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.app_lock_app_list_item_memory, parent, false)
        return AppMemoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolderAnthi, position: Int) {
        val info = appInfos[position]

        if (holder is AppMemoryViewHolder) {
            // The checkbox runs this after it has updated isSelected. With no listener set, the
            // change is kept but nobody is told.
            holder.bind(info, cache) {
                onCheckListener?.onCheckClick()
            }
        }
    }


    override fun getItemId(position: Int): Long = appInfos[position].id

    /**
     * Clearing the icon stops a reused row from showing the previous app's icon while its own icon
     * is still loading.
     */
    override fun onViewRecycled(holder: BaseViewHolderAnthi) {
        if (holder is AppMemoryViewHolder) {
            holder.appIcon.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int = appInfos.size
}
