/*
 * Holds one app row with its icon, name and selection checkbox. The holder is its own
 * CoroutineScope on the main thread, with job as the parent of its icon loads. Each bind first
 * cancels the loads started by earlier binds, then takes the icon from the cache by package name
 * or loads it on the IO dispatcher and caches it. The checkbox writes its state straight back to
 * the AppInfo and then calls the callback.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.booster

import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.asReference
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.BaseViewHolderAnthi

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppMemoryViewHolder(view: View) : BaseViewHolderAnthi(view), CoroutineScope {
    var packageName: String? = null
    /**
     * Only the children of this job are ever cancelled, so the scope stays usable across many
     * binds.
     */
    var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var appIcon: ImageView = itemView.findViewById(R.id.icon)
    private val appName = itemView.findViewById<TextView>(R.id.title)

    private val checkbox = itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
    private val prefsApps = MLPreferences.getPrefsApps(itemView.context)

    fun bind(
        app: AppListModel.AppInfo,
        cache: LruCache<String, Drawable>,
        callback: (() -> Unit)? = null
    ) {
        packageName = app.packageName
        // When a reused row is bound to a new app, a slow icon load from its previous app could
        // otherwise set the wrong icon after the new one. withContext checks for cancellation when
        // it returns, so a cancelled load never reaches setImageDrawable.
        job.cancelChildren()

        val appIcon = appIcon
        if (cache[packageName] != null) {
            appIcon.setImageDrawable(cache[packageName])
        } else {
            // Load the icon off the main thread and cache it once loaded
            launch {
                val appIconRef = this@AppMemoryViewHolder.appIcon.asReference()
                val drawable = withContext(Dispatchers.IO) {
                    app.loadIcon()
                }
                appIconRef().setImageDrawable(drawable)
                // Later binds for the same package take the cache branch and skip loading.
                cache.put(app.packageName, drawable)
            }
        }
        this.appIcon.contentDescription =
            this.appIcon.resources.getString(R.string.content_description_applist_icon, app.name)
        this.appName.text = app.name
        this.checkbox.apply {
            // The listener is removed first so that setting isChecked during binding does not
            // write to the AppInfo or fire the callback.
            setOnCheckedChangeListener(null)
            isChecked = app.isSelected
            // For example, ticking a row sets that app's isSelected to true, and the callback then
            // lets the adapter's listener recount the selection.
            setOnCheckedChangeListener { _, isChecked ->
                app.isSelected = isChecked
                callback?.invoke()
            }
        }

    }

}
