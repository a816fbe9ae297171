package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk

import android.os.AsyncTask
import android.os.Environment
import java.io.File

/**
 * Walks the external storage for .apk, .log and .tmp/.temp files. onFinish gets one entry per
 * kind found: its children are the files, its size their sum.
 */
class OverallScanTask(private val callback: IScanCallback) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        callback.onBegin()
        val kinds = linkedMapOf("APK" to JunkInfo(), "LOG" to JunkInfo(), "TMP" to JunkInfo())
        scan(Environment.getExternalStorageDirectory(), kinds)
        val result = ArrayList<JunkInfo>()
        for ((name, kind) in kinds) {
            val files = kind.children ?: continue
            kind.name = name
            kind.size = files.sumOf { it.size }
            result.add(kind)
        }
        callback.onFinish(result)
        return null
    }

    private fun scan(dir: File?, kinds: Map<String, JunkInfo>) {
        val files = dir?.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                scan(file, kinds)
                continue
            }
            val name = file.name
            val kind = when {
                name.endsWith(".apk") -> kinds["APK"]
                name.endsWith(".log") -> kinds["LOG"]
                name.endsWith(".tmp") || name.endsWith(".temp") -> kinds["TMP"]
                else -> null
            } ?: continue
            val junk = JunkInfo(file.name, file.length(), file.absolutePath)
            kind.children = (kind.children ?: ArrayList()).apply { add(junk) }
            callback.onProgress(junk)
        }
    }
}
