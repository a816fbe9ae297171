/*
 * Holds a string-keyed LRU cache of app icons whose size is fixed at construction by the device's
 * low-RAM flag, and acts as its own input and output.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.user

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.LruCache
import com.core.BaseViewModel
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class UserViewModel(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseViewModel<UserInput, UserOutput, DataManager>(
    dataManager,
    schedulerProvider
), UserInput, UserOutput {
    override fun getInput(): UserInput {
        return this
    }

    override fun getOutput(): UserOutput {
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
        // Because sizeOf is not overridden, each icon counts as 1, so the limit is 80 or 300
        // icons; a 301st icon on a normal device evicts the least recently used.
        iconCache = LruCache(memoryClass)
    }
}
