package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk

import android.content.Context
import android.os.Handler
import android.text.format.Formatter
import es.jalnolin.filebrowser.fzfilemanager.home.TwoFragment
import java.io.File

object CleanUtil {
    @JvmStatic
    fun formatShortFileSize(context: Context?, size: Long): String =
        Formatter.formatShortFileSize(context, size)

    /**
     * Deletes the file of each entry and of its children, then posts TwoFragment's MSG_OVERALL_CLEAN_FINISH.
     */
    @JvmStatic
    fun freeJunkInfos(junks: List<JunkInfo>, handler: Handler) {
        freeJunkFiles(junks)
        handler.obtainMessage(TwoFragment.MSG_OVERALL_CLEAN_FINISH).sendToTarget()
    }

    private fun freeJunkFiles(junks: List<JunkInfo>) {
        for (junk in junks) {
            junk.path?.let { File(it).delete() }
            junk.children?.let { freeJunkFiles(it) }
        }
    }
}
