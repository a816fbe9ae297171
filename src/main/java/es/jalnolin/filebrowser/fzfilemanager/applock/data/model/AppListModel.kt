package es.jalnolin.filebrowser.fzfilemanager.applock.data.model

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

class AppListModel {
    /**
     * One installed app of a list (app lock, booster, RAM cleaner). The icon is loaded on demand,
     * off the main thread by the callers.
     */
    class AppInfo(
        val id: Long,
        val packageName: String,
        val name: String,
        private val applicationInfo: ApplicationInfo,
        private val packageManager: PackageManager
    ) {
        var isSelected: Boolean = false

        val isSystemApp: Boolean
            get() = applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0

        fun loadIcon(): Drawable = applicationInfo.loadIcon(packageManager)
    }
}
