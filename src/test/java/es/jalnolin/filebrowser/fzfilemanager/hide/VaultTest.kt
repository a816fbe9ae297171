package es.jalnolin.filebrowser.fzfilemanager.hide

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.draw
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.DbHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget.LockPatternView
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.confirm
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.menu
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.names
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.row
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.waitUntil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.ListImageActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.MediaStoreRows
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument.SelectDocActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.hide.audio.AudioHiddenActivity
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageHiddenActivity
import es.jalnolin.filebrowser.fzfilemanager.hide.videos.VideoHiddenActivity
import es.jalnolin.filebrowser.fzfilemanager.main.MainActivity
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VaultTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db get() = GlobalContext.get().get<DbHelper>()
    private lateinit var music: File

    @Before
    fun clean() {
        // The Room database is a Koin single that outlives one test: start each test with no rows.
        TypeFile.values().forEach { db.deleteImageHidden(db.getAllImageHidden(it.toString()).off()).off() }
        File(FileUtils.getDirPathImages()).deleteRecursively()
        for (dir in listOf(Environment.getDataDirectory(), Environment.getExternalStorageDirectory()))
            ShadowStatFs.registerStats(dir, 1_000_000, 400_000, 400_000) // a device's storage: 4 GB, 1.6 GB free
        music = File(Environment.getExternalStorageDirectory(), "Music").apply { deleteRecursively(); mkdirs() }
    }

    /** Room refuses the main thread. */
    private fun <T> Observable<T>.off(): T = subscribeOn(Schedulers.io()).blockingFirst()

    private fun titles(type: TypeFile) = db.getAllImageHidden(type.toString()).off().map { it.title }

    /** A hidden file as the vault keeps it: the file in the hidden folder and its row. */
    private fun hidden(name: String, type: TypeFile, withFile: Boolean = true) {
        val dir = File(FileUtils.getDirPathImages()).apply { mkdirs() }
        if (withFile) File(dir, name).writeText("data of $name")
        db.addImageHidden(FileWithDetail().apply {
            title = name; desc = dir.path + "/" + name; originPath = music.path + "/" + name; fileType = type.toString()
        }).off()
    }

    private fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    private val pattern = arrayOf(0 to 0, 0 to 1, 0 to 2, 1 to 1)

    /** The vault hub as OneFragment opens it once the pattern (top row, then the centre) exists. */
    private fun hub(): MainActivity_HideFile {
        Util.receiveAndSetPattern(app, "1235".toCharArray(), null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.ln_hide_file)!!.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity_HideFile::class.java.name, open.component!!.className)
        return Robolectric.buildActivity(MainActivity_HideFile::class.java, open).setup().get()
    }

    /** Clicks a hub tile and builds the screen it starts. */
    private fun <T : Activity> tile(hub: MainActivity_HideFile, id: Int, type: Class<T>): T {
        hub.findViewById<View>(id)!!.performClick()
        val open = shadowOf(hub).nextStartedActivity
        assertEquals(type.name, open.component!!.className)
        return Robolectric.buildActivity(type, open).setup().get()
    }

    @Test
    fun hidingAnImageMovesItAndItsRowShowsInTheHiddenImages() {
        val pictures = File(Environment.getExternalStorageDirectory(), "Pictures").apply { deleteRecursively(); mkdirs() }
        val photo = File(pictures, "cat.jpg").apply { writeText("jpeg") }
        val intent = Intent(app, ListImageActivity::class.java)
            .putStringArrayListExtra("listImage", arrayListOf(photo.path)).putExtra("folderName", "Pictures")
        val list = Robolectric.buildActivity(ListImageActivity::class.java, intent).setup().get()
        menu(row(list.findViewById(R.id.recyleView)!!, "cat.jpg"), R.id.lock_image)

        val moved = File(FileUtils.getDirPathImages(), "cat.jpg")
        waitUntil { moved.exists() && !photo.exists() && titles(TypeFile.image) == listOf("cat.jpg") }
        val stored = db.getAllImageHidden(TypeFile.image.toString()).off()[0]
        assertEquals(moved.path, stored.desc)
        assertEquals(photo.path, stored.originPath)

        val images = Robolectric.buildActivity(ImageHiddenActivity::class.java).setup().get()
        row(images.findViewById(R.id.rcvImage)!!, "cat.jpg")
    }

    @Test
    fun theHubAsksForAPatternFirstAndThenStaysCoveredUntilItIsDrawn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.ln_hide_file)!!.performClick()
        val create = shadowOf(main).nextStartedActivityForResult
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.action)
        val maker = Robolectric.buildActivity(LockPatternActivity::class.java, create.intent).setup().get()
        val grid = find(maker.window.decorView, LockPatternView::class.java)!!
        draw(grid, *pattern)
        draw(grid, *pattern)
        assertEquals(Activity.RESULT_OK, shadowOf(maker).resultCode)
        shadowOf(main).receiveResult(create.intent, shadowOf(maker).resultCode, shadowOf(maker).resultIntent)

        // Right after the pattern is made, the hub opens once without the lock.
        val first = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity_HideFile::class.java.name, first.component!!.className)
        val opened = Robolectric.buildActivity(MainActivity_HideFile::class.java, first).setup().get()
        assertEquals(View.VISIBLE, opened.findViewById<View>(R.id.mainHidden)!!.visibility)

        val hub = hub()
        val cover = find(hub.findViewById(R.id.rootView)!!, LockPatternView::class.java)!!
        assertEquals(View.INVISIBLE, hub.findViewById<View>(R.id.mainHidden)!!.visibility)
        draw(cover, 0 to 0, 1 to 0, 2 to 0, 2 to 1)
        assertEquals(View.INVISIBLE, hub.findViewById<View>(R.id.mainHidden)!!.visibility)
        draw(cover, *pattern)
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.mainHidden)!!.visibility)

        tile(hub, R.id.tv_image_tool, ImageHiddenActivity::class.java)
        tile(hub, R.id.tv_Audio_tool, AudioHiddenActivity::class.java)
        tile(hub, R.id.tv_videos_tool, VideoHiddenActivity::class.java)
        hub.findViewById<View>(R.id.tv_documents_tool)!!.performClick()
        val docs = shadowOf(hub).nextStartedActivity
        assertEquals(SelectDocActivity::class.java.name, docs.component!!.className)
        assertTrue(docs.getBooleanExtra("IS_HIDDEN", false))
        hub.findViewById<View>(R.id.tv_apks_tool)!!.performClick()
        val apks = shadowOf(hub).nextStartedActivity
        assertEquals(FileActivity::class.java.name, apks.component!!.className)
        assertEquals(TypeFile.apk.name, apks.getStringExtra("TYPEFILE"))
        assertTrue(apks.getBooleanExtra("IS_HIDDEN", false))
    }

    @Test
    fun hiddenImagesUnlockBackToTheirFolderAndDeleteWithTheirRows() {
        hidden("a.jpg", TypeFile.image)
        hidden("b.jpg", TypeFile.image)
        hidden("gone.jpg", TypeFile.image, withFile = false)
        val images = tile(hub(), R.id.tv_image_tool, ImageHiddenActivity::class.java)
        val rv = images.findViewById<RecyclerView>(R.id.rcvImage)!!
        row(rv, "gone.jpg")
        shadowOf(images).clickMenuItem(R.id.sortby)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4) // name, descending
        assertEquals(listOf("gone.jpg", "b.jpg", "a.jpg"), names(rv))
        shadowOf(images).clickMenuItem(R.id.action_gridview)
        assertTrue(rv.layoutManager is GridLayoutManager)
        shadowOf(images).clickMenuItem(R.id.action_list)

        menu(row(rv, "a.jpg"), R.id.lock_image)
        waitUntil { File(music, "a.jpg").exists() && "a.jpg" !in titles(TypeFile.image) }
        assertFalse(File(FileUtils.getDirPathImages(), "a.jpg").exists())

        menu(row(rv, "b.jpg"), R.id.delete)
        confirm()
        waitUntil { "b.jpg" !in titles(TypeFile.image) }
        assertFalse(File(FileUtils.getDirPathImages(), "b.jpg").exists())

        val again = Robolectric.buildActivity(ImageHiddenActivity::class.java).setup().get()
        val shown = again.findViewById<RecyclerView>(R.id.rcvImage)!!
        row(shown, "gone.jpg")
        assertEquals(listOf("gone.jpg"), names(shown))

        // Deleting all that is selected leaves the empty-state view.
        shadowOf(again).clickMenuItem(R.id.select_all)
        again.findViewById<View>(R.id.rel_delete)!!.performClick()
        confirm()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.rel_no_file)!!.visibility)
    }

    @Test
    fun hiddenAudioUnlocksAndABatchDeleteRemovesOnlyTheSelectedRows() {
        hidden("x.mp3", TypeFile.audio)
        hidden("y.mp3", TypeFile.audio)
        hidden("z.mp3", TypeFile.audio)
        val audio = tile(hub(), R.id.tv_Audio_tool, AudioHiddenActivity::class.java)
        val rv = audio.findViewById<RecyclerView>(R.id.my_recycler_view)!!

        menu(row(rv, "x.mp3"), R.id.lock_image)
        waitUntil { File(music, "x.mp3").exists() && "x.mp3" !in titles(TypeFile.audio) }

        audio.onOptionsItemSelected(audio.menu!!.findItem(R.id.select_all))
        row(rv, "z.mp3").performClick() // unselects z
        audio.findViewById<View>(R.id.delete_container)!!.performClick()
        confirm()
        waitUntil { titles(TypeFile.audio) == listOf("z.mp3") }
        assertFalse(File(FileUtils.getDirPathImages(), "y.mp3").exists())
        assertTrue(File(FileUtils.getDirPathImages(), "z.mp3").exists())

        val again = Robolectric.buildActivity(AudioHiddenActivity::class.java).setup().get()
        val shown = again.findViewById<RecyclerView>(R.id.my_recycler_view)!!
        row(shown, "z.mp3")
        assertEquals(listOf("z.mp3"), names(shown))
    }

    @Test
    fun hiddenVideoUnlocksBackAndDeletesWithItsRow() {
        MediaStoreRows.install() // a device's media provider, which takes the file path
        hidden("m.mp4", TypeFile.video)
        hidden("n.mp4", TypeFile.video)
        val video = tile(hub(), R.id.tv_videos_tool, VideoHiddenActivity::class.java)
        val rv = video.findViewById<RecyclerView>(R.id.rcvImage)!!

        menu(row(rv, "m.mp4"), R.id.lock_image)
        waitUntil { File(music, "m.mp4").exists() && "m.mp4" !in titles(TypeFile.video) }
        app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DATA), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(File(music, "m.mp4").path, it.getString(0))
        }

        menu(row(rv, "n.mp4"), R.id.delete)
        confirm()
        waitUntil { titles(TypeFile.video).isEmpty() }
        assertFalse(File(FileUtils.getDirPathImages(), "n.mp4").exists())

        val again = Robolectric.buildActivity(VideoHiddenActivity::class.java).setup().get()
        waitUntil { again.findViewById<View>(R.id.rel_no_file)!!.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), names(again.findViewById(R.id.rcvImage)!!))
    }
}
