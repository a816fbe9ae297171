package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk

/**
 * One junk file (path set), or a kind of junk whose children are its files and whose size is
 * their sum. Travels as JSON between TwoFragment and JunkActivity.
 */
class JunkInfo(
    var name: String? = null,
    var size: Long = 0L,
    var path: String? = null,
    var children: ArrayList<JunkInfo>? = null,
    var isSelected: Boolean = false
)
