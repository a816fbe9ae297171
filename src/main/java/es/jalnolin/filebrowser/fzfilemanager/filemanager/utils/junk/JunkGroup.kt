package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk

/**
 * A named group of junk files with their total size.
 */
class JunkGroup {
    var name: String? = null
    var size: Long = 0L
    var children: ArrayList<JunkInfo>? = null

    companion object {
        const val GROUP_CACHE = 0
        const val GROUP_PROCESS = 1
        const val GROUP_APK = 2
        const val GROUP_TMP = 3
        const val GROUP_LOG = 4
    }
}
