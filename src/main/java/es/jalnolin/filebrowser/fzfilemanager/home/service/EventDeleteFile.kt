/*
 * Pairs one FileWithDetail with its TypeFile; as a data class, events with equal fields compare
 * equal.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.service

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile

data class EventDeleteFile(var typeFile: TypeFile, var fileWithDetail: FileWithDetail)
