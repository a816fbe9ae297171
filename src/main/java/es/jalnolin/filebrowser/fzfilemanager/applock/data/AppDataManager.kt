package es.jalnolin.filebrowser.fzfilemanager.applock.data

import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.DbHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.prefs.PrefsHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

import io.reactivex.Observable

/**
 * Forwards every database call to dbHelper unchanged, so threading and error behaviour are those
 * of the dbHelper's Observables.
 */
class AppDataManager(private val dbHelper: DbHelper, prefsHelper: PrefsHelper): DataManager {


    /**
     * Copied from prefsHelper once, at construction; from then on this property keeps its own
     * value.
     */
    override var lastTimeScanned: Long = prefsHelper.lastTimeScanned

    override var packageNames: String = prefsHelper.packageNames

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
