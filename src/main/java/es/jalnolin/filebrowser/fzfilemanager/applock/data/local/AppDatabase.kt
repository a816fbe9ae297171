/*
 * Room database whose one entity is FileWithDetail, at schema version 1; fileDao is its only
 * accessor, and ConverterUtils handles field types Room cannot store directly.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.dao.FileDetailDao
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

@Database(entities = [FileWithDetail::class], version = 1, exportSchema = false)
@TypeConverters(ConverterUtils::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun fileDao(): FileDetailDao
}
