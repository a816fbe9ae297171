package es.jalnolin.filebrowser.fzfilemanager.filemanager

import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.standin.keystore.AndroidKeyStoreStandIn
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.findList
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.idle
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.menu
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.waitUntil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.BookMarkActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileStoreageActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileListSorter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var root: File

    @Before
    fun folder() {
        // FileProvider keeps its roots in a static cache; each test has a new storage folder.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        root = File(Environment.getExternalStorageDirectory(), "fmtest").apply { deleteRecursively(); mkdirs() }
        File(root, "sub").mkdirs()
        File(root, "a.txt").writeText("hello")
    }

    private fun browser(path: String): FileStoreageActivity {
        val intent = Intent(app, FileStoreageActivity::class.java).putExtra("path", path)
        val activity = Robolectric.buildActivity(FileStoreageActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun FileStoreageActivity.pathText() = findViewById<TextView>(R.id.path)!!.text.toString()

    /** The list row showing the given name (after the list has loaded). */
    private fun FileStoreageActivity.row(name: String): View {
        val rv = findViewById<RecyclerView>(R.id.recyle_view)!!
        var found: View? = null
        waitUntil {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            found = (0 until rv.childCount).map { rv.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.firstline)?.text?.toString() == name }
            found != null
        }
        return found!!
    }

    private fun names(activity: FileStoreageActivity): List<String> {
        val rv = activity.findViewById<RecyclerView>(R.id.recyle_view)!!
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.firstline)?.text?.toString() }
            .filter { it.isNotEmpty() }
    }

    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun answer(text: String?) {
        val d = dialog()
        if (text != null) d.findViewById<EditText>(R.id.dialog_input)!!.setText(text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun browseEntersFoldersOpensFilesByTypeAndGoesBack() {
        val activity = browser(root.path)
        activity.row("sub").performClick()
        waitUntil { activity.pathText() == File(root, "sub").path }
        activity.onBackPressed()
        waitUntil { activity.pathText() == root.path }
        assertEquals(listOf("sub", "a.txt"), names(activity))
        activity.row("a.txt").performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("text/plain", open.type)
    }

    @Test
    fun newFileAndNewFolderAreCreatedInTheShownFolder() {
        val activity = browser(root.path)
        activity.row("a.txt")
        fun newFile(name: String, text: String) {
            activity.findViewById<View>(R.id.fab)!!.performClick()
            idle()
            shadowOf(dialog()).clickOnItem(0)
            idle()
            dialog().findViewById<EditText>(R.id.file_name)!!.setText(name)
            dialog().findViewById<EditText>(R.id.file_content)!!.setText(text)
            answer(null)
        }
        newFile("note.txt", "some text")
        assertEquals("some text", File(root, "note.txt").readText())
        newFile("note.txt", "other text") // a taken name keeps its file
        assertEquals("some text", File(root, "note.txt").readText())

        activity.findViewById<View>(R.id.fab)!!.performClick()
        idle()
        shadowOf(dialog()).clickOnItem(1)
        idle()
        answer("made")
        assertTrue(File(root, "made").isDirectory)
        activity.row("made")
    }

    @Test
    fun renameDeleteCopyCutCompressAndExtract() {
        val activity = browser(root.path)
        menu(activity.row("a.txt"), R.id.rename)
        answer("b.txt")
        assertTrue(File(root, "b.txt").exists() && !File(root, "a.txt").exists())

        menu(activity.row("b.txt"), R.id.copy)
        activity.row("sub").performClick()
        waitUntil { activity.pathText() == File(root, "sub").path }
        activity.findViewById<View>(R.id.accept_move)!!.performClick()
        assertEquals("hello", File(root, "sub/copy b.txt").readText())

        activity.onBackPressed()
        menu(activity.row("b.txt"), R.id.cut)
        activity.row("sub").performClick()
        waitUntil { activity.pathText() == File(root, "sub").path }
        activity.findViewById<View>(R.id.accept_move)!!.performClick()
        assertTrue(File(root, "sub/b.txt").exists() && !File(root, "b.txt").exists())

        menu(activity.row("b.txt"), R.id.compress)
        answer(null)
        assertTrue(File(root, "sub/b.zip").exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        menu(activity.row("b.zip"), R.id.ex)
        assertEquals("hello", File(root, "sub/b/b.txt").readText())

        menu(activity.row("copy b.txt"), R.id.delete)
        answer(null)
        assertFalse(File(root, "sub/copy b.txt").exists())
    }

    @Test
    fun pastingOntoATakenNameKeepsBothFilesAndSaysItFailed() {
        File(root, "sub/a.txt").writeText("other")
        File(root, "sub/copy a.txt").writeText("kept")
        val activity = browser(root.path)
        for ((item, failed) in listOf(R.id.cut to "Move failed", R.id.copy to "Copy failed")) {
            menu(activity.row("a.txt"), item)
            activity.row("sub").performClick()
            waitUntil { activity.pathText() == File(root, "sub").path }
            activity.findViewById<View>(R.id.accept_move)!!.performClick()
            assertEquals(failed, ShadowToast.getTextOfLatestToast())
            activity.onBackPressed()
        }
        assertEquals(listOf("hello", "other", "kept"), listOf("a.txt", "sub/a.txt", "sub/copy a.txt").map { File(root, it).readText() })
    }

    @Test
    fun encryptThenDecryptWithThePasswordAWrongOneIsRefused() {
        AndroidKeyStoreStandIn.install()
        val activity = browser(root.path)
        menu(activity.row("a.txt"), R.id.encrypt)
        answer(null) // the warning
        answer("secret") // the password, asked once
        val kfm = File(root, "a.txt.kfm")
        assertTrue(kfm.exists() && !File(root, "a.txt").exists())
        assertNotEquals("hello", kfm.readText())

        menu(activity.row("a.txt.kfm"), R.id.decrypt)
        answer("wrong")
        assertEquals(app.getString(R.string.crypt_decryption_fail_password), ShadowToast.getTextOfLatestToast())
        assertTrue(kfm.exists())

        menu(activity.row("a.txt.kfm"), R.id.decrypt)
        answer("secret")
        assertEquals("hello", File(root, "a.txt").readText())
        assertFalse(kfm.exists())
    }

    @Test
    fun bookmarkAddOpenAndDelete() {
        val activity = browser(root.path)
        menu(activity.row("sub"), R.id.book)

        val books = Robolectric.buildActivity(BookMarkActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.book_mark), books.supportActionBar!!.title)
        val rv = books.findViewById<RecyclerView>(R.id.rcvBookmark)!!
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val row = rv.getChildAt(0)
        row.findViewById<View>(R.id.bookmarkrow)!!.performClick()
        val open = shadowOf(books).nextStartedActivity
        assertEquals(FileStoreageActivity::class.java.name, open.component!!.className)
        assertEquals(File(root, "sub").path, open.getStringExtra("path"))

        row.findViewById<View>(R.id.delete_button)!!.performClick()
        idle()
        val list = findList(shadowOf(app).latestPopupWindow.contentView)!!
        list.performItemClick(null, (0 until list.adapter.count).first {
            (list.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.delete }, 0)
        idle()
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, books.findViewById<View>(R.id.rlNoBookmark)!!.visibility)
        assertTrue(DataUtils.getInstance().books.isEmpty())
    }

    @Test
    fun aMissingBookmarkedPathIsSearchedByName() {
        File(root, "sub/deep").mkdirs()
        File(root, "sub/deep/needle.txt").writeText("x")
        val activity = browser(File(root, "gone/needle.txt").path)
        activity.row("needle.txt")
        assertEquals(listOf("needle.txt"), names(activity))
    }

    @Test
    fun hubTilesStartTheirScreens() {
        val hub = Robolectric.buildActivity(FileManagerActivity::class.java).setup().get()
        val expected = mapOf(
            R.id.fm_images to "filemanager.activity.SelectImageActivity",
            R.id.fm_videos to "filemanager.audiovideo.selecvideo.SelectVideoActivity",
            R.id.fm_audio to "filemanager.audiovideo.selectaudio.SelectAudioActivity",
            R.id.fm_documents to "filemanager.audiovideo.selectdocument.SelectDocActivity",
            R.id.fm_apks to "filemanager.activity.FileActivity",
            R.id.fm_archives to "filemanager.activity.FileActivity",
            R.id.fm_quick_access to "filemanager.activity.FileActivity",
            R.id.fm_recent to "filemanager.activity.FileActivity",
            R.id.fm_bookmarks to "filemanager.activity.BookMarkActivity",
            R.id.fm_storage to "filemanager.activity.FileStoreageActivity")
        for ((id, cls) in expected) {
            hub.findViewById<View>(id)!!.performClick()
            val started = shadowOf(hub).nextStartedActivity
            assertEquals("es.jalnolin.filebrowser.fzfilemanager.$cls", started.component!!.className)
        }
        hub.findViewById<View>(R.id.fm_recent)!!.performClick()
        val recent = shadowOf(hub).nextStartedActivity
        assertEquals("recent", recent.getStringExtra("TYPEFILE"))
        assertFalse(recent.getBooleanExtra("IS_HIDDEN", true))
    }

    @Test
    fun sortOrdersKeepFoldersFirstInBothDirections() {
        fun item(name: String, dir: Boolean, date: Long) =
            FileWithDetail(null, "/x/$name", "", "", "", 0, dir, false, "$date")
        val list = mutableListOf(item("b.txt", false, 3), item("zdir", true, 1), item("a.txt", false, 2), item("adir", true, 4))
        list.sortWith(FileListSorter(0, 0, 1))
        assertEquals(listOf("adir", "zdir", "a.txt", "b.txt"), list.map { it.title })
        list.sortWith(FileListSorter(0, 0, -1))
        assertEquals(listOf("zdir", "adir", "b.txt", "a.txt"), list.map { it.title })
        list.sortWith(FileListSorter(0, 1, -1))
        assertEquals(listOf("adir", "zdir", "b.txt", "a.txt"), list.map { it.title })
        list.sortWith(FileListSorter(1, 0, 1))
        assertEquals(listOf("a.txt", "b.txt", "adir", "zdir"), list.map { it.title })
    }

    @Test
    fun openChoosesTheMimeTypeByExtension() {
        for ((name, type) in listOf("p.jpg" to "image/jpeg", "d.pdf" to "application/pdf",
                "s.mp3" to "audio/mpeg", "u.unknownext" to "*/*")) {
            FileUtils.openFile(File(root, name).apply { writeText("x") }, app)
            assertEquals(type, shadowOf(app).nextStartedActivity.type)
        }
    }

    @Test
    fun theRecentTileListsTheHistoryFilesThatStillExist() {
        Screens.grantedStorage()
        DataUtils.getInstance().init(app)
        val gone = File(root, "gone.txt").apply { writeText("x") }
        for (f in listOf(File(root, "a.txt"), File(root, "sub"), gone)) DataUtils.getInstance().addHistoryFile(f.path)
        gone.delete()
        val hub = Robolectric.buildActivity(FileManagerActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.fm_recent)!!.performClick()
        val rv = Screens.next(hub, FileActivity::class.java).findViewById<RecyclerView>(R.id.recyleView)!!
        Screens.row(rv, "a.txt")
        assertEquals(listOf("a.txt"), Screens.names(rv))
    }

    @Test
    fun aTarGzIsExtractedIntoAFolderNamedAfterIt() {
        val data = "hi".toByteArray()
        TarArchiveOutputStream(GzipCompressorOutputStream(File(root, "pack.tar.gz").outputStream())).use {
            it.putArchiveEntry(TarArchiveEntry("inner/n.txt").apply { size = data.size.toLong() })
            it.write(data)
            it.closeArchiveEntry()
        }
        val activity = browser(root.path)
        menu(activity.row("pack.tar.gz"), R.id.ex)
        assertEquals("hi", File(root, "pack/inner/n.txt").readText())
    }
}
