package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.adapter

import android.content.SharedPreferences
import android.widget.Filter
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel.AppInfo
import java.util.Locale

/**
 * Filters the adapter's full list (backUpApp) by app name, case-insensitively.
 */
class AppFilter(
    private val adapter: AppListAdapter,
    private val prefs: SharedPreferences,
    private val prefsApps: SharedPreferences
) : Filter() {

    interface OnResultBack {
        fun onResultBack(appInfos: List<AppInfo>)
    }

    private var onResultBack: OnResultBack? = null

    fun setOnResultBack(onResultBack: OnResultBack) {
        this.onResultBack = onResultBack
    }

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val query = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()).orEmpty()
        val all = adapter.backUpApp
        val found = if (query.isEmpty()) all
        else all.filter { it.name.lowercase(Locale.getDefault()).contains(query) }
        return FilterResults().apply {
            values = found
            count = found.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        val found = results?.values as? List<AppInfo> ?: return
        adapter.appInfos = found
        onResultBack?.onResultBack(found)
    }
}
