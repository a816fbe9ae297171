/*
 * Holds a drawable icon cache sized by the device's memory class and passes package names and last
 * scan time through to DataManager. The view model implements its own input and output interfaces
 * and returns itself from both getters.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.main

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.LruCache

import com.core.BaseViewModel
import com.utils.SchedulerProvider

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class MainViewModel(dataManager: DataManager,
    schedulerProvider: SchedulerProvider) :
    BaseViewModel<MainInput, MainOutput, DataManager>(dataManager,
        schedulerProvider
    ),
    MainInput,
    MainOutput {

    /**
     * The renamed JVM getter avoids a signature clash with the explicit getIconCache() function
     * below.
     */
    @get:JvmName("iconCacheProperty")
    val iconCache : LruCache<String, Drawable>

    init {
        val am = AllInOneApplication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // LruCache's default sizeOf counts entries, so the cache keeps 80 icons on low-RAM devices
        // and 300 otherwise.
        val memoryCacheSize = if (am.isLowRamDevice)80 else 300
        iconCache = LruCache(memoryCacheSize)
    }
    override fun getInput(): MainInput? = this

    override fun getOutput(): MainOutput? = this

    fun getIconCache(): LruCache<String, Drawable> {
        return iconCache
    }

    /**
     * Nothing is stored here; every read and write goes straight to dataManager.
     */
    var packageNames: String
        get() {
            return dataManager.packageNames
        }
        set(value) {
            dataManager.packageNames = value
        }
    var lastScan: Long
        get() {
            return dataManager.lastTimeScanned
        }
        set(value) {
            dataManager.lastTimeScanned = value
        }
}
