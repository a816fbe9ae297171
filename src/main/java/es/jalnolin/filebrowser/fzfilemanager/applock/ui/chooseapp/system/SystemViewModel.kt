/*
 * Keeps a string-keyed LRU cache of app icons, sized once at construction by whether the device
 * reports low RAM, and serves as its own input and output.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.system

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.LruCache
import com.core.BaseViewModel
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class SystemViewModel(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseViewModel<SystemInput, SystemOutput, DataManager>(
    dataManager,
    schedulerProvider
), SystemInput, SystemOutput {
    override fun getInput(): SystemInput {
        return this
    }

    override fun getOutput(): SystemOutput {
        return this
    }

    val iconCache: LruCache<String, Drawable>

    init {
        val am =
            AllInOneApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Smaller icon cache on low-RAM devices
        val memoryClass: Int =
            if (am.isLowRamDevice) {
                80
            } else {
                300
            }
        // With sizeOf not overridden each icon counts as 1, so the cap is 80 or 300 icons; adding
        // the 81st on a low-RAM device evicts the least recently used.
        iconCache = LruCache(memoryClass)
    }
}
