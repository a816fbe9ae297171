package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.RandomAccessFile

/**
 * The "media" provider for tests: one table per collection (images, video, audio, file), filled
 * by insert() as the media scanner fills it on a device (bucket, name, size and date from the file).
 */
class MediaStoreRows : ContentProvider() {
    private val db: SQLiteDatabase by lazy { SQLiteDatabase.create(null) }

    override fun onCreate() = true

    private fun table(uri: Uri): String {
        val name = uri.pathSegments.getOrElse(1) { "file" }
        db.execSQL("CREATE TABLE IF NOT EXISTS $name (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, " +
                "_display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, bucket_id INTEGER, " +
                "bucket_display_name TEXT, date_modified INTEGER, date_added INTEGER, datetaken INTEGER, media_type INTEGER)")
        return name
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        val file = File(v.getAsString(MediaStore.MediaColumns.DATA))
        val parent = file.parentFile!!
        if (!v.containsKey("bucket_id")) v.put("bucket_id", parent.path.lowercase().hashCode())
        if (!v.containsKey("bucket_display_name")) v.put("bucket_display_name", parent.name)
        if (!v.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        if (!v.containsKey(MediaStore.MediaColumns.SIZE)) v.put(MediaStore.MediaColumns.SIZE, file.length())
        if (!v.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
        if (!v.containsKey("datetaken")) v.put("datetaken", file.lastModified())
        if (!v.containsKey(MediaStore.MediaColumns.MIME_TYPE)) v.put(MediaStore.MediaColumns.MIME_TYPE, MIME[file.extension])
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, v))
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        db.update(table(uri), values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        db.delete(table(uri), selection, selectionArgs)

    override fun getType(uri: Uri): String? = null

    companion object {
        private val MIME = mapOf("jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png",
            "mp4" to "video/mp4", "mp3" to "audio/mpeg", "pdf" to "application/pdf")

        fun install() {
            Robolectric.setupContentProvider(MediaStoreRows::class.java, MediaStore.AUTHORITY)
        }

        /** Makes a file of [size] bytes (content [bytes] if given) at [base]/[dir]/[name], [age] seconds old, and registers it under [collection]. */
        fun add(collection: Uri, dir: String, name: String, size: Long = 1000, bytes: ByteArray? = null, age: Long = 0,
                base: File = RuntimeEnvironment.getApplication().filesDir): File {
            val file = File(base, "$dir/$name")
            file.parentFile!!.mkdirs()
            if (bytes != null) file.writeBytes(bytes) else RandomAccessFile(file, "rw").use { it.setLength(size) }
            file.setLastModified(1_700_000_000_000L - age * 1000)
            RuntimeEnvironment.getApplication().contentResolver.insert(collection, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
            })
            return file
        }
    }
}
