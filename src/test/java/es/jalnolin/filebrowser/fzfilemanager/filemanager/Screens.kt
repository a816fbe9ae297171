package es.jalnolin.filebrowser.fzfilemanager.filemanager

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** What a user does on the media and category screens: follow a click to the next screen, read rows, use item menus. */
object Screens {
    val app get() = RuntimeEnvironment.getApplication()

    /** Storage as a user who granted access has it, with an empty vault folder. */
    fun grantedStorage() {
        // Koin keeps the first test's Application (and its database file); this test's app gets its own.
        org.koin.core.context.stopKoin()
        org.koin.core.context.startKoin {
            androidContext(app)
            modules(es.jalnolin.filebrowser.fzfilemanager.applock.di.getAntitheftModule())
        }
        // FileProvider keeps its roots in a static cache; each test has a new storage folder.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        java.io.File(es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils.getDirPathImages()).deleteRecursively()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitUntil(cond: () -> Boolean) {
        repeat(300) {
            idle()
            if (cond()) return
            Thread.sleep(10)
        }
        assertTrue("condition not reached", cond())
    }

    /** Builds the screen [from] started last, after checking it is a [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    fun children(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun names(rv: RecyclerView) = children(rv).mapNotNull { it.findViewById<TextView>(R.id.firstline)?.text?.toString() }

    fun row(rv: RecyclerView, name: String): View {
        waitUntil { name in names(rv) }
        return children(rv).first { it.findViewById<TextView>(R.id.firstline)?.text?.toString() == name }
    }

    /** Opens a row's item menu and clicks the item with the given id. */
    fun menu(row: View, itemId: Int) {
        row.findViewById<View>(R.id.properties)!!.performClick()
        idle()
        val list = findList(shadowOf(app).latestPopupWindow.contentView)!!
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        list.performItemClick(null, pos, 0)
        idle()
    }

    fun findList(v: View): ListView? {
        if (v is ListView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Presses the positive button of the dialog on top. */
    fun confirm() {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Paths of the vault's rows of one file type. */
    fun vault(type: String): List<String> =
        java.util.concurrent.Executors.newSingleThreadExecutor().submit<List<String>> {
            GlobalContext.get().get<AppDatabase>().fileDao().getAllImageHidden(type).map { it.desc }
        }.get()
}
