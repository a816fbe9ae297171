/*
 * Contract for storing, listing by file type and deleting hidden file records; every call returns
 * an Observable, so implementations can defer the work until subscription.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data.local

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

import io.reactivex.Observable

interface DbHelper {

    fun getAllImageHidden(fileType: String) : Observable<List<FileWithDetail>>

    fun addImageHidden(fileWithDetail: FileWithDetail) : Observable<Long>

    fun deleteImageHidden(fileWithDetail: FileWithDetail) : Observable<Boolean>

    fun deleteImageHidden(fileWithDetail: List<FileWithDetail>) : Observable<Boolean>

}
