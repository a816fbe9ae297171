/*
 * Room DAO over the file_detail table; all four calls block the calling thread, and AppDbHelper
 * adds the Rx wrapping.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

@Dao
interface FileDetailDao {

    @Query("SELECT * FROM file_detail where fileType = :fileType")
    fun getAllImageHidden(fileType: String): List<FileWithDetail>

    /**
     * REPLACE overwrites a row with the same primary key instead of failing; the returned Long is
     * the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addImageHidden(fileWithDetail: FileWithDetail): Long

    /**
     * Room matches rows to delete by primary key only.
     */
    @Delete
    fun deleteImageHidden(fileWithDetail: FileWithDetail)

    @Delete
    fun deleteImageHidden(fileWithDetail: List<FileWithDetail>)

}
