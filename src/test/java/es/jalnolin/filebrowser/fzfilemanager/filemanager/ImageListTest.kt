package es.jalnolin.filebrowser.fzfilemanager.filemanager

import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.standin.keystore.AndroidKeyStoreStandIn
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.app
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.children
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.confirm
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.menu
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.names
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.next
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.row
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.vault
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.waitUntil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.ListImageActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.PreviewActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.SelectImageActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.MediaStoreRows
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.home.TwoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

/** The hub's image tile down to the image list's item actions, and the category lists the hub and TwoFragment open. */
@RunWith(RobolectricTestRunner::class)
class ImageListTest {
    private val external get() = Environment.getExternalStorageDirectory()

    @Before
    fun setUp() {
        MediaStoreRows.install()
        Screens.grantedStorage()
    }

    private fun hub() = Robolectric.buildActivity(FileManagerActivity::class.java).setup().get()

    /** FileActivity as a card of TwoFragment opens it: the card's files as JSON, shown without a scan. */
    private fun cardList(type: String, vararg files: File): FileActivity {
        val json = GlobalContext.get().get<Gson>().toJson(files.map {
            FileWithDetail(null, it.path, "", "", "${it.length()} B", it.length(), false, false, "${it.lastModified()}") })
        val intent = Intent(app, FileActivity::class.java).putExtra("TYPEFILE", type)
            .putExtra("NAME", type).putExtra(TwoFragment.LIST_FILE, json)
        return Robolectric.buildActivity(FileActivity::class.java, intent).setup().get()
    }

    @Test
    fun albumListOpensPreviewDeletesLocksIntoTheVaultAndDeletesASelection() {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val (a, b, c, d, e) = listOf("a", "b", "c", "d", "e").mapIndexed { i, n ->
            MediaStoreRows.add(images, "DCIM/Camera", "$n.jpg", age = 10L * i) }
        val hub = hub()
        hub.findViewById<View>(R.id.fm_images)!!.performClick()
        val albums = next(hub, SelectImageActivity::class.java)
        val folders = albums.findViewById<RecyclerView>(R.id.folder_image)!!
        waitUntil { children(folders).isNotEmpty() }
        children(folders)[0].performClick()
        val list = next(albums, ListImageActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recyleView)!!
        row(rv, "a.jpg")
        assertEquals(setOf("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"), names(rv).toSet())

        row(rv, "a.jpg").performClick()
        val preview = shadowOf(list).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(a.path, preview.getStringArrayListExtra("listImage")!![preview.getIntExtra("position", -1)])

        menu(row(rv, "a.jpg"), R.id.delete)
        confirm()
        assertFalse(a.exists())
        assertFalse("a.jpg" in names(rv))

        menu(row(rv, "b.jpg"), R.id.lock_image)
        val hidden = File(FileUtils.getDirPathImages(), "b.jpg")
        waitUntil { hidden.exists() }
        waitUntil { "b.jpg" !in names(rv) }
        assertFalse(b.exists())
        waitUntil { vault(TypeFile.image.toString()).isNotEmpty() }
        assertEquals(listOf(hidden.path), vault(TypeFile.image.toString()))

        AndroidKeyStoreStandIn.install()
        val plain = c.readBytes()
        menu(row(rv, "c.jpg"), R.id.encrypt)
        confirm() // the warning
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).findViewById<EditText>(R.id.dialog_input)!!.setText("secret")
        confirm() // the password, asked once
        val kfm = File(c.path + ".kfm")
        waitUntil { kfm.exists() && !c.exists() }
        assertFalse(plain.contentEquals(kfm.readBytes()))

        row(rv, "d.jpg").performLongClick()
        row(rv, "e.jpg").performClick()
        list.findViewById<View>(R.id.rel_delete)!!.performClick()
        confirm()
        assertFalse(d.exists() || e.exists())
        assertEquals(listOf("c.jpg"), names(rv))
    }

    @Test
    fun categoryListScansByTheHubsTypeOrShowsTwoFragmentsListAndLocksIntoTheVault() {
        val files = MediaStore.Files.getContentUri("external")
        // The folder's name holds the file's name: only the trailing name is cut to find the folder.
        val apk = MediaStoreRows.add(files, "Download/tool.apk files", "tool.apk", base = external)
        MediaStoreRows.add(files, "Download", "notes.txt", base = external)
        val hub = hub()
        hub.findViewById<View>(R.id.fm_apks)!!.performClick()
        val apks = next(hub, FileActivity::class.java)
        val rv = apks.findViewById<RecyclerView>(R.id.recyleView)!!
        row(rv, "tool.apk")
        assertEquals(listOf("tool.apk"), names(rv))

        row(rv, "tool.apk").performClick()
        assertEquals("application/vnd.android.package-archive", shadowOf(apks).nextStartedActivity.type)

        menu(row(rv, "tool.apk"), R.id.lock_image)
        val hidden = File(FileUtils.getDirPathImages(), "tool.apk")
        waitUntil { hidden.exists() && names(rv).isEmpty() }
        assertFalse(apk.exists())
        assertEquals(View.VISIBLE, apks.findViewById<View>(R.id.relNoFile)!!.visibility)
        waitUntil { vault(TypeFile.apk.toString()).isNotEmpty() }
        assertEquals(listOf(hidden.path), vault(TypeFile.apk.toString()))

        // TwoFragment's cards hand their list as JSON: it shows as given, with no scan.
        val large = cardList("large_file", File(external, "Download/notes.txt"))
        val largeRv = large.findViewById<RecyclerView>(R.id.recyleView)!!
        row(largeRv, "notes.txt")
        assertEquals(listOf("notes.txt"), names(largeRv))
    }

    @Test
    fun sortCodesZeroToSevenOrderTheListByNameDateSizeAndTypeUpThenDown() {
        fun make(name: String, size: Int, age: Long) = File(app.filesDir, "sort/$name").apply {
            parentFile!!.mkdirs(); writeBytes(ByteArray(size)); setLastModified(1_700_000_000_000L - age * 1000) }
        val paths = listOf(make("b.png", 1000, 10), make("a.jpg", 3000, 30), make("c.gif", 2000, 20)).map { it.path }
        val intent = Intent(app, ListImageActivity::class.java).putExtra("listImage", ArrayList(paths)).putExtra("folderName", "sort")
        val list = Robolectric.buildActivity(ListImageActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyleView)!!
        val orders = (0..7).map { code ->
            shadowOf(list).clickMenuItem(R.id.sortby)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(code)
            Screens.idle()
            names(rv).joinToString("") { it.take(1) }
        }
        assertEquals(listOf("abc", "acb", "bca", "cab", "cba", "bca", "acb", "bac"), orders)
    }

    @Test
    fun selectAllThenTheBarsDeletePartDeletesTheFilesStillSelected() {
        val files = MediaStore.Files.getContentUri("external")
        val a = MediaStoreRows.add(files, "Download", "a.apk", base = external)
        val b = MediaStoreRows.add(files, "Download", "b.apk", base = external)
        val hub = hub()
        hub.findViewById<View>(R.id.fm_apks)!!.performClick()
        val apks = next(hub, FileActivity::class.java)
        val rv = apks.findViewById<RecyclerView>(R.id.recyleView)!!
        row(rv, "a.apk")
        shadowOf(apks).clickMenuItem(R.id.select_all)
        row(rv, "b.apk").performClick() // out of the selection
        val bar = apks.findViewById<View>(R.id.relDelete)!!
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) // a tap left of Cancel
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, bar.height / 2f, 0))
        Screens.idle()
        confirm()
        assertFalse(a.exists())
        assertTrue(b.exists())
        assertEquals(listOf("b.apk"), names(rv))
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun pullingTheDuplicateListShowsOnlyTheDuplicates() {
        val files = MediaStore.Files.getContentUri("external")
        val one = MediaStoreRows.add(files, "one", "report.pdf", size = 7, base = external)
        MediaStoreRows.add(files, "two", "report.pdf", size = 7, base = external)
        MediaStoreRows.add(files, "three", "other.pdf", size = 9, base = external)
        val dup = cardList("duplicate", one)
        val rv = dup.findViewById<RecyclerView>(R.id.recyleView)!!
        row(rv, "report.pdf")
        val swipe = dup.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        val t = SystemClock.uptimeMillis()
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        for (y in 20..400 step 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100f, y.toFloat(), 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100f, 400f, 0))
        assertTrue(swipe.isRefreshing)
        // A device's draw pass ends the spinner's animation, which starts the refresh; Robolectric draws none.
        val spinner = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(swipe)
        spinner.javaClass.getMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        waitUntil { !swipe.isRefreshing }
        assertEquals(listOf("report.pdf", "report.pdf"), names(rv))
    }
}
