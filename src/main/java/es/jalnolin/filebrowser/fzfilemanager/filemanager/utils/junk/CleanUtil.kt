package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk

import android.content.Context
import android.os.Handler
import android.text.format.Formatter
import java.io.File

object CleanUtil {
    /** The message TwoFragment's handler takes as "clean finished" (its MSG_OVERALL_CLEAN_FINISH). */
    private const val MSG_OVERALL_CLEAN_FINISH = 0x1102

    @JvmStatic
    fun formatShortFileSize(context: Context?, size: Long): String =
        Formatter.formatShortFileSize(context, size)

    /**
     * Deletes the file of each entry and of its children, then posts MSG_OVERALL_CLEAN_FINISH.
     */
    @JvmStatic
    fun freeJunkInfos(junks: List<JunkInfo>, handler: Handler) {
        freeJunkFiles(junks)
        handler.obtainMessage(MSG_OVERALL_CLEAN_FINISH).sendToTarget()
    }

    private fun freeJunkFiles(junks: List<JunkInfo>) {
        for (junk in junks) {
            junk.path?.let { File(it).delete() }
            junk.children?.let { freeJunkFiles(it) }
        }
    }
}
