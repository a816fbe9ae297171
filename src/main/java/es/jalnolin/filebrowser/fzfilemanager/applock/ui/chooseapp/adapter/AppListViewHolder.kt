/*
 * Shows one app row with its icon, its name and a checkbox whose state is stored in the apps
 * preferences under the package name. Each bind cancels the holder's earlier Job and starts a new
 * one, so an icon load still running for an earlier app is stopped and cannot set its image on
 * this row. Icons come from the shared LruCache, or they are loaded on the IO dispatcher and then
 * cached. Tapping the icon launches that package.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.adapter

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel.AppInfo
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.asReference
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.BaseViewHolderAnthi

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppListViewHolder(view: View) : BaseViewHolderAnthi(view), CoroutineScope {

    var packageName: String? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Parent of every icon load launched from this holder; bind replaces it, since a cancelled Job
     * cannot start new coroutines.
     */
    var job:Job = Job()



     var appIcon: ImageView = itemView.findViewById(R.id.icon)
    private val appName: TextView = itemView.findViewById(R.id.title)
    private val checkbox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
    private val prefsApps: SharedPreferences = MLPreferences.getPrefsApps(itemView.context)

    init {
        appIcon.setOnClickListener {
            // Reads packageName at click time, so the tap opens whichever app was bound last;
            // packages with no launch intent are ignored.
            val launchIntent = it.context.packageManager.getLaunchIntentForPackage(packageName)
            launchIntent?.let { intent ->
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                it.context.startActivity(intent)
            }
        }
    }

    fun bind(app: AppInfo, cache: LruCache<String, Drawable>) {
        // Cancels any icon load from a previous bind before this row is reused.
        job.cancel()
        job = Job()
        packageName = app.packageName
        // A cache hit sets the icon at once, and a miss loads it in a coroutine on the main
        // dispatcher.
        if (cache.get(packageName) != null) {
            appIcon.setImageDrawable(cache.get(packageName))
        } else {
            launch {
                // Load the icon off the main thread, then set it and cache it
                val ref = appIcon.asReference()
                val drawable = withContext(Dispatchers.IO) {
                    app.loadIcon()
                }
                // Runs back on the main dispatcher after the IO load, then stores the drawable
                // under the package name for later binds.
                ref.invoke().setImageDrawable(drawable)
                cache.put(app.packageName, drawable)
            }
        }
        appIcon.contentDescription = appIcon.resources
            .getString(R.string.content_description_applist_icon, app.name)
        appName.text = app.name
        // A missing key reads as false, because unchecking removes the key instead of storing
        // false.
        val isChecked = prefsApps.getBoolean(packageName,false)
        // Detaches the old listener first, so setting the saved state does not write it back or
        // trigger the listener of an earlier binding.
        checkbox.setOnCheckedChangeListener (null)
        checkbox.isChecked = isChecked
        checkbox.setOnCheckedChangeListener() { buttonView, isCheck ->
            if (isCheck) {
                prefsApps.edit().putBoolean(packageName,true).apply()
            } else{
                prefsApps.edit().remove(packageName).apply()
            }
        }
    }
}
