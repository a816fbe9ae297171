package es.jalnolin.filebrowser.fzfilemanager.home

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.home.service.EventLoadFile
import es.jalnolin.filebrowser.fzfilemanager.home.service.LoadFileService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The service's four loads: each asks LoadFilesListTask by its TypeFile code and posts the answer
 * under that type; the large list keeps files over its thresholds; duplicates are the groups of
 * two or more.
 */
@RunWith(RobolectricTestRunner::class)
class LoadFileServiceTest {
    private val events = HashMap<TypeFile, EventLoadFile>()
    private val storage get() = Environment.getExternalStorageDirectory()

    @Subscribe
    fun onLoad(event: EventLoadFile) {
        synchronized(events) { events[event.typeFile] = event }
    }

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        MediaRows.rows.clear()
        Robolectric.setupContentProvider(MediaRows::class.java, "media")
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    @Test
    fun eachLoadPostsItsOwnTypeWithTheDownloadsListed() {
        file("Download/a.txt", 3)
        file("Download/b.pdf", 5)

        runService()

        assertEquals(setOf(TypeFile.recently, TypeFile.large_file, TypeFile.duplicate, TypeFile.download), events.keys)
        val download = events[TypeFile.download]!!
        assertEquals(setOf("a.txt", "b.pdf"), download.fileWithDetails.map { File(it.desc).name }.toSet())
        assertEquals(2, download.allFile)
        assertEquals(8L, download.size)
    }

    @Test
    fun largeFilesAreThoseOverTheThresholdOfTheirKind() {
        val mib = 1024L * 1024
        row(file("p/pic.jpg", 1), 4 * mib)      // picture over 3 MiB: kept
        row(file("v/small.mp4", 1), 4 * mib)    // video under 5 MiB: left out
        row(file("v/big.mp4", 1), 6 * mib)      // video over 5 MiB: kept
        row(file("m/song.mp3", 1), 9 * mib)     // audio under 10 MiB: left out
        row(file("o/data.bin", 1), 16 * mib)    // anything over 15 MiB: kept

        runService()

        val large = events[TypeFile.large_file]!!
        assertEquals(setOf("pic.jpg", "big.mp4", "data.bin"), large.fileWithDetails.map { File(it.desc).name }.toSet())
        assertEquals(3, large.allFile)
        assertEquals(26 * mib, large.size)
    }

    @Test
    fun duplicatesAreTheFilesSharingNameAndSize() {
        row(file("one/report.pdf", 7), 7)
        row(file("two/report.pdf", 7), 7)
        row(file("three/other.pdf", 9), 9)

        runService()

        val dup = events[TypeFile.duplicate]!!
        assertEquals(
            setOf("one/report.pdf", "two/report.pdf"),
            dup.fileWithDetails.map { File(it.desc).parentFile!!.name + "/" + File(it.desc).name }.toSet()
        )
        assertEquals(2, dup.allFile)
    }

    private fun runService() {
        Robolectric.buildService(LoadFileService::class.java).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 20000
        while (synchronized(events) { events.size } < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun file(path: String, length: Int): File {
        val f = File(storage, path)
        f.parentFile!!.mkdirs()
        f.writeBytes(ByteArray(length))
        return f
    }

    private fun row(f: File, size: Long) {
        MediaRows.rows.add(arrayOf(f.absolutePath, size, f.lastModified() / 1000))
    }

    /** MediaStore's files table: the rows the test adds. */
    class MediaRows : ContentProvider() {
        companion object {
            val rows = mutableListOf<Array<Any>>()
        }

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED))
            rows.forEach { cursor.addRow(it) }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
