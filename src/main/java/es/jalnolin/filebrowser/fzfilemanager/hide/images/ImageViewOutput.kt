/*
 * Read-only side of the image view model: an observable of hidden-file lists.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.images

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import io.reactivex.Observable

interface ImageViewOutput {
  val fileWithDetails : Observable<MutableList<FileWithDetail>>
}
