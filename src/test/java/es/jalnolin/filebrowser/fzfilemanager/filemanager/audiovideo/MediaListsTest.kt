package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.children
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.confirm
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.menu
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.names
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.next
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.row
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.vault
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.waitUntil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileManagerActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.ListAudioActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.SelectAudioActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument.DocPreviewActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument.SelectDocActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.ListVideoActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.SelectVideoActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.pdfviewpage.PDFWithScaleActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The hub's audio, video and document tiles down to their lists' item and batch actions. */
@RunWith(RobolectricTestRunner::class)
class MediaListsTest {
    @Before
    fun setUp() {
        MediaStoreRows.install()
        Screens.grantedStorage()
    }

    private fun hub(tile: Int): FileManagerActivity {
        val hub = Robolectric.buildActivity(FileManagerActivity::class.java).setup().get()
        hub.findViewById<View>(tile)!!.performClick()
        return hub
    }

    @Test
    fun largeAudioListOpensAndHidesTheRowTappedAmongSameNamedFiles() {
        val audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        MediaStoreRows.add(audio, "Music/A", "song.mp3", size = 2L shl 20, age = 20)
        MediaStoreRows.add(audio, "Music/B", "song.mp3", size = 2L shl 20, age = 10)
        MediaStoreRows.add(audio, "Music/A", "tiny.mp3")
        val hub = hub(R.id.fm_audio)
        val albums = next(hub, SelectAudioActivity::class.java)
        waitUntil { albums.findViewById<View>(R.id.select_large_video)!!.visibility == View.VISIBLE }
        albums.findViewById<View>(R.id.select_large_video)!!.performClick()
        val list = next(albums, ListAudioActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recyle_view_file)!!
        row(rv, "song.mp3")
        assertEquals(listOf("song.mp3", "song.mp3"), names(rv))

        fun opens(row: View): String {
            row.performClick()
            val open = shadowOf(list).nextStartedActivity
            assertEquals("audio/mpeg", open.type)
            return open.data!!.path!!
        }
        val kept = opens(children(rv)[0])
        val hiddenFrom = opens(children(rv)[1])
        menu(children(rv)[1], R.id.lock_image)
        val hidden = File(FileUtils.getDirPathImages(), "song.mp3")
        waitUntil { hidden.exists() && names(rv).size == 1 }
        assertFalse(File(hiddenFrom).exists())
        assertEquals(kept, opens(children(rv)[0]))
        waitUntil { vault(TypeFile.audio.toString()).isNotEmpty() }
        assertEquals(listOf(hidden.path), vault(TypeFile.audio.toString()))
    }

    @Test
    fun videoAlbumSelectAllThenDeleteEmptiesTheAlbum() {
        val video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val a = MediaStoreRows.add(video, "DCIM/Camera", "a.mp4", age = 20)
        val b = MediaStoreRows.add(video, "DCIM/Camera", "b.mp4", age = 10)
        val other = MediaStoreRows.add(video, "Movies", "c.mp4")
        val hub = hub(R.id.fm_videos)
        val albums = next(hub, SelectVideoActivity::class.java)
        val folders = albums.findViewById<RecyclerView>(R.id.folder_video)!!
        waitUntil { children(folders).size == 2 }
        children(folders).first { it.findViewById<TextView>(R.id.name_folder)!!.text.toString() == "Camera" }.performClick()
        val list = next(albums, ListVideoActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rcvImage)!!
        row(rv, "a.mp4")
        assertEquals(setOf("a.mp4", "b.mp4"), names(rv).toSet())

        shadowOf(list).clickMenuItem(R.id.select_all)
        list.findViewById<View>(R.id.relDelete)!!.performClick()
        confirm()
        assertFalse(a.exists() || b.exists())
        assertTrue(other.exists())
        assertEquals(emptyList<String>(), names(rv))
    }

    @Test
    fun pdfCategoryListsTheStoragePdfsOpensOneInTheViewerAndDeletesIt() {
        val external = Environment.getExternalStorageDirectory()
        val files = MediaStore.Files.getContentUri("external")
        val pdf = MediaStoreRows.add(files, "Documents", "one.pdf", bytes = PdfOpenTest.pdf(2), base = external)
        MediaStoreRows.add(files, "Documents", "two.txt", base = external)
        val hub = hub(R.id.fm_documents)
        val kinds = next(hub, SelectDocActivity::class.java)
        kinds.findViewById<View>(R.id.doc_pdf)!!.performClick()
        val list = next(kinds, DocPreviewActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recyle_view)!!
        row(rv, "one.pdf")
        assertEquals(listOf("one.pdf"), names(rv))

        row(rv, "one.pdf").performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals(PDFWithScaleActivity::class.java.name, open.component!!.className)
        assertEquals(pdf.path, open.getStringExtra("path"))

        menu(row(rv, "one.pdf"), R.id.delete)
        confirm()
        assertFalse(pdf.exists())
        assertEquals(emptyList<String>(), names(rv))
    }

    @Test
    fun hiddenPdfListTakesAFileLockedFromTheOpenListAndUnlocksItBack() {
        val files = MediaStore.Files.getContentUri("external")
        val pdf = MediaStoreRows.add(files, "Documents", "one.pdf", bytes = PdfOpenTest.pdf(1), base = Environment.getExternalStorageDirectory())
        // The hidden-file hub's documents tile.
        val intent = Intent(Screens.app, SelectDocActivity::class.java).putExtra("IS_HIDDEN", true)
        val kinds = Robolectric.buildActivity(SelectDocActivity::class.java, intent).setup().get()
        kinds.findViewById<View>(R.id.doc_pdf)!!.performClick()
        val hidden = next(kinds, DocPreviewActivity::class.java)
        val rv = hidden.findViewById<RecyclerView>(R.id.recyle_view)!!
        waitUntil { hidden.findViewById<View>(R.id.rel_no_file)!!.visibility == View.VISIBLE }

        shadowOf(hidden).clickMenuItem(R.id.add_file)
        val open = next(hidden, DocPreviewActivity::class.java)
        val openRv = open.findViewById<RecyclerView>(R.id.recyle_view)!!
        menu(row(openRv, "one.pdf"), R.id.lock_image)
        val inVault = File(FileUtils.getDirPathImages(), "one.pdf")
        waitUntil { inVault.exists() && names(openRv).isEmpty() }
        assertFalse(pdf.exists())

        shadowOf(hidden).receiveResult(open.intent, Activity.RESULT_OK, null)
        menu(row(rv, "one.pdf"), R.id.lock_image) // "Unlock" in the hidden list
        waitUntil { pdf.exists() && names(rv).isEmpty() }
        assertFalse(inVault.exists())
        waitUntil { vault("12").isEmpty() }
    }
}
