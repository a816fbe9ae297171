package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk

/**
 * Reports a junk scan; all three calls come from the scanning thread.
 */
interface IScanCallback {
    fun onBegin()

    fun onProgress(junk: JunkInfo)

    fun onFinish(children: ArrayList<JunkInfo>)
}
