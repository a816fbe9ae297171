package es.jalnolin.filebrowser.fzfilemanager.home.booster

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel

/**
 * Usage statistics of the last day. The list is empty while usage access is not granted.
 */
object UStats {
    private const val DAY = 24 * 60 * 60 * 1000L

    @JvmStatic
    fun getUsageStatsList(context: Context): List<UsageStats> {
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val end = System.currentTimeMillis()
        return usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, end - DAY, end) ?: emptyList()
    }

    /**
     * The installed, non-system apps other than this one that ran in the last day, once each,
     * all selected: the cleaners stop every listed app unless the user unchecks it.
     */
    @JvmStatic
    fun getListAppInfo(): MutableList<AppListModel.AppInfo> {
        val context = AllInOneApplication.instance
        val pm = context.packageManager
        val apps = mutableListOf<AppListModel.AppInfo>()
        for (packageName in getUsageStatsList(context).map { it.packageName }.distinct()) {
            if (packageName == context.packageName) continue
            val info = try {
                pm.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                continue
            }
            if (info.flags and ApplicationInfo.FLAG_SYSTEM != 0) continue
            apps.add(AppListModel.AppInfo(apps.size.toLong(), packageName, info.loadLabel(pm).toString(), info, pm)
                .apply { isSelected = true })
        }
        return apps
    }
}
