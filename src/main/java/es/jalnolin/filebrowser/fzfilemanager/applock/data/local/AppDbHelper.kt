/*
 * Wraps each blocking FileDetailDao call in Observable.fromCallable, so no query runs until
 * subscription, it runs on the subscriber's chosen scheduler, and any database exception arrives
 * as onError.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data.local

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

import io.reactivex.Observable

class AppDbHelper(private val appDatabase: AppDatabase) : DbHelper {

    override fun getAllImageHidden(fileType: String): Observable<List<FileWithDetail>> {
        // Each new subscription runs the query again and emits one snapshot list; later table
        // changes are not pushed.
        return Observable.fromCallable {
            appDatabase.fileDao().getAllImageHidden(fileType)
        }
    }

    override fun addImageHidden(fileWithDetail: FileWithDetail): Observable<Long> {
        return Observable.fromCallable {
            appDatabase.fileDao().addImageHidden(fileWithDetail)
        }
    }

    override fun deleteImageHidden(fileWithDetail: FileWithDetail): Observable<Boolean> {
        return Observable.fromCallable {
            appDatabase.fileDao().deleteImageHidden(fileWithDetail)
            // The DAO delete returns nothing, so true is emitted whenever the call finishes
            // without throwing, even if no row matched.
            true
        }
    }

    override fun deleteImageHidden(fileWithDetail: List<FileWithDetail>): Observable<Boolean> {
        return Observable.fromCallable {
            appDatabase.fileDao().deleteImageHidden(fileWithDetail)
            true
        }
    }
}
