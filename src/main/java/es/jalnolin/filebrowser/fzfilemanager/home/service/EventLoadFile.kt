/*
 * Groups a list of FileWithDetail under one TypeFile, with size and allFile defaulting to zero
 * when omitted.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.service

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile

data class EventLoadFile(
    var typeFile: TypeFile,
    var fileWithDetails: List<FileWithDetail>,
    var size: Long = 0,
    var allFile: Int = 0
)
