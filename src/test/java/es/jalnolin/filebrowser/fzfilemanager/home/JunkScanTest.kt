package es.jalnolin.filebrowser.fzfilemanager.home

import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.CleanUtil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.IScanCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.JunkInfo
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.OverallScanTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The cleaner's junk scan as TwoFragment runs it, and its Clear (CleanUtil.freeJunkInfos).
 */
@RunWith(RobolectricTestRunner::class)
class JunkScanTest {

    @Test
    fun scanFindsTheTmpAndLogFilesWithTheirSizesAndClearRemovesThem() {
        val root = Environment.getExternalStorageDirectory()
        val tmp = make(File(root, "cache/a.tmp"), 300)
        val temp = make(File(root, "b.temp"), 200)
        val log = make(File(root, "logs/app.log"), 100)
        val keep = make(File(root, "notes.txt"), 50)

        var found: ArrayList<JunkInfo>? = null
        val task = OverallScanTask(object : IScanCallback {
            override fun onBegin() {}
            override fun onProgress(junk: JunkInfo) {}
            override fun onFinish(children: ArrayList<JunkInfo>) {
                found = children
            }
        }).execute()
        task.get()
        shadowOf(Looper.getMainLooper()).idle()

        val kinds = found!!.associateBy { File(it.children!![0].path!!).extension }
        assertEquals(setOf("tmp", "log"), kinds.keys)
        assertEquals(500L, kinds["tmp"]!!.size)
        assertEquals(setOf(tmp.path, temp.path), kinds["tmp"]!!.children!!.map { it.path }.toSet())
        assertEquals(100L, kinds["log"]!!.size)

        val messages = mutableListOf<Int>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                messages.add(msg.what)
            }
        }
        CleanUtil.freeJunkInfos(found!!.flatMap { it.children!! }, handler)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(tmp.exists() || temp.exists() || log.exists())
        assertTrue(keep.exists())
        assertEquals(listOf(0x1102), messages) // TwoFragment.MSG_OVERALL_CLEAN_FINISH
    }

    private fun make(f: File, length: Int): File {
        f.parentFile!!.mkdirs()
        f.writeBytes(ByteArray(length))
        return f
    }
}
