/*
 * Gives callers one DataManager that passes every hidden-file call straight to dbHelper and
 * returns its Observables unchanged, and forwards every read and write of the two settings
 * properties to prefsHelper; it holds no state of its own.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data

import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.DbHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.prefs.PrefsHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

import io.reactivex.Observable

class AppDataManager(private val dbHelper: DbHelper, prefsHelper: PrefsHelper): DataManager {


    /**
     * Read from and written to prefsHelper, so a value set here is kept across processes.
     */
    override var lastTimeScanned: Long by prefsHelper::lastTimeScanned

    /**
     * Works like lastTimeScanned: prefsHelper is not stored as a field, only captured by these
     * property delegates.
     */
    override var packageNames: String by prefsHelper::packageNames

    override fun getAllImageHidden(fileType: String): Observable<List<FileWithDetail>> {
        return dbHelper.getAllImageHidden(fileType)
    }

    override fun addImageHidden(fileWithDetail: FileWithDetail): Observable<Long> {
        return dbHelper.addImageHidden(fileWithDetail)
    }

    override fun deleteImageHidden(fileWithDetail: FileWithDetail): Observable<Boolean> {
        return dbHelper.deleteImageHidden(fileWithDetail)
    }

    override fun deleteImageHidden(fileWithDetail: List<FileWithDetail>): Observable<Boolean> {
        return dbHelper.deleteImageHidden(fileWithDetail)

    }

}
