/*
 * Builds a list of FileWithDetail entries on a worker thread and hands it to an
 * OnAsyncTaskFinished listener from onPostExecute on the main thread. doInBackground branches on
 * the open mode. In CUSTOM mode the path carries a category number that selects one lister, such
 * as a MediaStore query or a depth-first walk of external storage filtered by file extension. In
 * FILE mode RootHelper.getFiles streams the directory's entries. Each lister that yields entries
 * passes every found file through createListParcelables, which returns null on any failure, and
 * callers skip nulls. The storage walks append to the shared songs1 field, which each caller
 * copies out and clears before the next walk.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log

import com.intentfilter.androidpermissions.PermissionManager
import com.intentfilter.androidpermissions.models.DeniedPermissions

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.UtilsHandler
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.RootHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.GetModeCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnAsyncTaskFinished
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnFileFound
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.HybridFileParcelable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Icons
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils

import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * AsyncTask with no input parameters and no progress type, whose result is the entry list passed
 * to the listener. AsyncTask allows a single execute, so each listing needs a new instance.
 */
class LoadFilesListTask : AsyncTask<Void, Void, List<FileWithDetail>> {

    /**
     * Directory to list in FILE mode. In CUSTOM mode it is a string whose number, taken directly
     * or after Utils.lastPathSegment, picks the category.
     */
    private val path: String
    /**
     * Read once by the when in doInBackground to pick the branch, and ModeCallback may overwrite
     * it while RootHelper.getFiles runs. Any mode other than CUSTOM or FILE falls to the empty
     * branch and returns an empty list.
     */
    private var openmode: OpenMode? = null
    private val listener: OnAsyncTaskFinished
    /**
     * Lock icon for directories whose name ends in .kfm. It is fetched on first need and reused
     * for the rest of this task.
     */
    private var lockBitmapDrawable: Drawable? = null

    private val context: Context

    private val dataUtils = DataUtils.getInstance()
    /**
     * Accumulator shared by both recursionFile overloads, which append here instead of returning
     * lists. Each caller copies it into its own result and then clears it. It must be empty when a
     * walk starts, or entries from an earlier walk would appear in the next result.
     */
    private val songs1 = ArrayList<FileWithDetail>()

    /**
     * currContext is force-unwrapped, so a null context throws NullPointerException at
     * construction instead of on the worker thread.
     */
    constructor(
        currContext: Context?,
        path: String,
        mode: OpenMode?, listener: OnAsyncTaskFinished
    ) {
        this.openmode = mode
        this.context = currContext!!
        this.listener = listener
        this.path = path
    }

    /**
     * Runs on the worker thread. finalList is only filled in FILE mode, because the CUSTOM branch
     * returns each lister's own list directly.
     */
    override fun doInBackground(vararg params: Void?): List<FileWithDetail> {
        val finalList = ArrayList<FileWithDetail>()
        // The when reads openmode once, so a later change by ModeCallback does not switch branches
        // mid-run.
        when (openmode) {
            //getList the files of the required category
            OpenMode.CUSTOM -> {

                var path1 = path

                // A path containing a slash is reduced through Utils.lastPathSegment first. The
                // result must be empty or a decimal integer, because toInt throws
                // NumberFormatException for anything else.
                if (path1.contains("/")) {
                    path1 = Utils.lastPathSegment(path)
                }

                // An empty number falls back to category 5, the history list. For example, a path
                // of "12" contains no slash, parses to 12 and selects listDocsPDF.
                var category = 5
                if (!TextUtils.isEmpty(path1)) {
                    category = path1.toInt()
                }

                // Numbers 8 and 9, negatives and anything above 19 reach the else branch. There
                // IllegalStateException leaves doInBackground, so onPostExecute and the listener
                // are not reached.
                when (category) {
                    0 -> return listImages()
                    1 -> return listVideos()
                    2 -> return listaudio()
                    3 -> return listDocsMore()
                    4 -> return listApks()
                    5 -> return listRecent()
                    6 -> return listRecentFiles()
                    7 -> return listCompress()
                    10 -> return listApks1()
                    11 -> return listDocsXLS()
                    12 -> return listDocsPDF()
                    13 -> return listDocsTXT()
                    14 -> return listDocsXML()
                    15 -> return listDocsHTML()
                    16 -> return listDocsWord()
                    17 -> return listDupFile()
                    18 -> return listLargeFile()
                    19 -> return listDownload()

                    else -> throw IllegalStateException()
                }
            }
            // RootHelper.getFiles reports each entry through onFileFound and may report the
            // resolved mode through ModeCallback. Entries are converted as they arrive and
            // appended in the order reported.
            OpenMode.FILE -> {

                RootHelper.getFiles(
                    path, false, false, ModeCallback(),
                    object : OnFileFound {
                        override fun onFileFound(parcelable: HybridFileParcelable) {
                            val fileWithDetail = createListParcelables(parcelable)
                            // Entries whose conversion failed come back as null and are left out,
                            // so the list can be shorter than the directory.
                            if (fileWithDetail != null) {
                                finalList.add(fileWithDetail)
                            }
                        }
                    })
            }
            else -> {}
        }
        return finalList
    }

    /**
     * Called on the main thread only after doInBackground returns normally. It passes the list
     * unchanged to the listener.
     */
    override fun onPostExecute(list: List<FileWithDetail>) {
        super.onPostExecute(list)
        listener.onAsyncTaskFinished(list)
    }

    /**
     * Converts one HybridFileParcelable into a display entry. Directories get a folder icon, or
     * the lock icon when the name ends in .kfm. Files get an icon from Icons.loadMimeIcon by path
     * and, when the size is known, a localized size label. The whole body sits in a try, so any
     * exception, such as a missing resource, returns null; every caller drops null results.
     */
    private fun createListParcelables(baseFile: HybridFileParcelable): FileWithDetail? {
        try {
            // Defaults kept for directories and for files whose size is -1: a size of 0 and an
            // empty label.
            var size = 0L
            var smb_size = ""

            var icon: Drawable? = null
            if (baseFile.isDirectory) {

                // Only the first locked directory fetches the drawable; later calls reuse the
                // field.
                if (lockBitmapDrawable == null) {
                    lockBitmapDrawable =
                        context.resources.getDrawable(R.drawable.ic_folder_lock_white_36dp)
                }

                // Unlike the lock icon, this drawable is fetched again on every directory call.
                val bitmapDrawable =
                    context.resources.getDrawable(R.drawable.ic_grid_folder_new)

                // The suffix test is on the name and is case-sensitive, so "notes.KFM" gets the
                // normal folder icon.
                if (baseFile.name.endsWith(".kfm"))
                    icon = lockBitmapDrawable
                else
                    icon = bitmapDrawable

            } else {

                // -1 marks an unknown size, and such files keep 0 and an empty label. Otherwise
                // Formatter.formatFileSize turns the byte count into a short label with units for
                // the context's locale.
                if (baseFile.size != -1L) {
                    try {
                        size = baseFile.size
                        smb_size = Formatter.formatFileSize(context, size)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                }
                // The icon comes from the path, so it is set for files of any size, including
                // those with an unknown size.
                icon = Icons.loadMimeIcon(baseFile.path, false, context.resources)
            }

            // The date is stored as its decimal string through concatenation. The flag passed
            // after isDirectory is false for every entry built here.
            val fileWithDetail = FileWithDetail(
                icon,
                baseFile.path,
                baseFile.permission,
                baseFile.link,
                smb_size,
                size,
                baseFile.isDirectory,
                false,
                "" + baseFile.date
            )
            // The mode is copied after construction because the constructor takes no mode
            // argument.
            fileWithDetail.mode = baseFile.mode
            return fileWithDetail
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Receives the mode that RootHelper.getFiles reports for the listed path and writes it into
     * the enclosing task's openmode field.
     */
    inner class ModeCallback : GetModeCallBack {
        override fun getMode(mode: OpenMode) {
            this@LoadFilesListTask.openmode = mode
        }
    }

    /**
     * Lists every image that MediaStore reports on external storage. Each DATA path becomes a base
     * file and then an entry, in cursor order. The rows are gathered inside the granted callback
     * of PermissionManager.checkPermissions, and the method returns that same songs list object.
     * onPermissionDenied adds nothing.
     */
    private fun listImages(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val mCursor = context.contentResolver
                        .query(mUri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)

                    // The count check and moveToFirst guard the do-while, which reads a row before
                    // it advances. Without them getString would run on an empty cursor. The cursor
                    // is closed in both branches.
                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {
                        do {
                            val fileDescription = mCursor.getString(
                                mCursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            )
                            // generateBaseFile may return null for a path it cannot describe, and
                            // such rows are skipped.
                            val baseFile =
                                RootHelper.generateBaseFile(File(fileDescription), false)
                            if (baseFile != null) {
                                val fileWithDetail = createListParcelables(baseFile)
                                if (fileWithDetail != null) {
                                    songs.add(fileWithDetail)
                                }
                            }
                        } while (mCursor.moveToNext())
                        mCursor.close()

                    } else {

                        mCursor?.close()
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Same flow as listImages against the video collection: one DATA column, every row converted,
     * and null conversions skipped.
     */
    private fun listVideos(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    val mCursor = context.contentResolver
                        .query(mUri, arrayOf(MediaStore.Video.VideoColumns.DATA), null, null, null)

                    // Guard for the do-while, as in listImages. An empty or missing cursor only
                    // gets closed.
                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        do {
                            val fileDescription = mCursor.getString(
                                mCursor
                                    .getColumnIndex(MediaStore.Video.VideoColumns.DATA)
                            )
                            val baseFile =
                                RootHelper.generateBaseFile(File(fileDescription), false)
                            if (baseFile != null) {
                                val fileWithDetail = createListParcelables(baseFile)
                                if (fileWithDetail != null) {
                                    songs.add(fileWithDetail)
                                }
                            }
                        } while (mCursor.moveToNext())

                        mCursor.close()

                    } else {
                        mCursor?.close()
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Same flow for the audio collection. The projection is built before the permission check and
     * is captured by the callback.
     */
    private fun listaudio(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val perspective = arrayOf(MediaStore.Audio.Media.DATA)

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    val mCursor =
                        context.contentResolver.query(mUri, perspective, null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        do {
                            val fileDescription = mCursor.getString(
                                mCursor
                                    .getColumnIndex(MediaStore.Audio.Media.DATA)
                            )
                            val baseFile =
                                RootHelper.generateBaseFile(File(fileDescription), false)
                            if (baseFile != null) {
                                val fileWithDetail = createListParcelables(baseFile)
                                if (fileWithDetail != null) {
                                    songs.add(fileWithDetail)
                                }
                            }
                        } while (mCursor.moveToNext())

                        mCursor.close()

                    } else {
                        mCursor?.close()
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {
                }
            })
        return songs
    }

    /**
     * Collects files whose names match panduan's type 1 suffix list by walking external storage
     * depth-first. The MediaStore query only acts as a gate: its rows are never read, and the walk
     * runs only if the Files collection returns at least one row.
     */
    private fun listDocsMore(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        // The walk starts at the external storage root. A null root skips the
                        // walk, leaving songs1 empty.
                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file, 1)
                        }
                        // Copy out of the shared accumulator, then clear it so the next lister
                        // starts empty.
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()
                    // Trims from the end: indices 201 and above are removed, so a result of 250
                    // entries keeps its first 201 in walk order.
                    if (songs.size > 200) {
                        for (i in songs.size - 1 downTo 201) {
                            songs.removeAt(i)
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Storage walk for type 2 suffixes (.xls, .xlsx, .xlsm, .csv). It matches listDocsMore in its
     * gate, accumulator handling and trim.
     */
    private fun listDocsXLS(): ArrayList<FileWithDetail> {
        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file, 2)
                        }
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()
                    if (songs.size > 200) {
                        for (i in songs.size - 1 downTo 201) {
                            songs.removeAt(i)
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {
                }
            })
        return songs
    }

    /**
     * Storage walk for type 3 (.pdf), with the same gate, accumulator copy and trim as
     * listDocsMore.
     */
    private fun listDocsPDF(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file, 3)
                        }
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()
                    if (songs.size > 200) {
                        for (i in songs.size - 1 downTo 201) {
                            songs.removeAt(i)
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Storage walk for type 4 (.txt), with the same gate, accumulator copy and trim as
     * listDocsMore.
     */
    private fun listDocsTXT(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file, 4)
                        }
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()
                    if (songs.size > 200) {
                        for (i in songs.size - 1 downTo 201) {
                            songs.removeAt(i)
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Storage walk for type 5 (.xml), with the same gate, accumulator copy and trim as
     * listDocsMore.
     */
    private fun listDocsXML(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file, 5)
                        }
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()
                    if (songs.size > 200) {
                        for (i in songs.size - 1 downTo 201) {
                            songs.removeAt(i)
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Storage walk for type 6. Only the exact suffix .html matches, so ".htm" files are not
     * listed.
     */
    private fun listDocsHTML(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file, 6)
                        }
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()
                    if (songs.size > 200) {
                        for (i in songs.size - 1 downTo 201) {
                            songs.removeAt(i)
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Storage walk for type 7 (.doc, .docx). Unlike the other document listers, it runs the gate
     * query and walk directly without a PermissionManager round, so the list is complete when the
     * method returns.
     */
    private fun listDocsWord(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val mUri = MediaStore.Files.getContentUri("external")
        val mCursor =
            context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

        if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

            val file = Environment.getExternalStorageDirectory()
            if (file != null) {
                recursionFile(file, 7)
            }
            songs.addAll(songs1)
            songs1.clear()
        }
        mCursor?.close()
        if (songs.size > 200) {
            for (i in songs.size - 1 downTo 201) {
                songs.removeAt(i)
            }
        }
        return songs
    }

    /**
     * Depth-first walk below dir that appends to songs1 an entry for every non-directory whose
     * name matches panduan's suffix set for type_co. Each subdirectory is fully walked before its
     * later siblings, so order follows listFiles order at each level. listFiles returns null for
     * unreadable paths and non-directories, which ends that branch without error. The return value
     * is null in every case; results exist only in songs1.
     */
    private fun recursionFile(dir: File, type_co: Int): ArrayList<FileWithDetail>? {
        val files = dir.listFiles() ?: return null

        for (file in files) {

            // Directories are only descended into; they never become entries themselves.
            if (file.isDirectory) {
                recursionFile(file, type_co)
            } else {
                if (panduan(file, type_co)) {

                    // The absolute path is wrapped in a new File before conversion, so the entry
                    // path does not depend on how dir was given.
                    val baseFile =
                        RootHelper.generateBaseFile(File(file.absolutePath), false)
                    if (baseFile != null) {
                        val fileWithDetail = createListParcelables(baseFile)
                        if (fileWithDetail != null) {
                            songs1.add(fileWithDetail)
                        }
                    }
                }
            }
        }


        return null
    }

    /**
     * Variant with no type argument, used by listDupFile. It walks the same tree, stores each
     * file's on-disk length in tempSize, and keeps a file only if Icons classes its desc as a
     * picture or video, or its name matches any panduan type from 2 to 7. Archives (type 0) and
     * the type 1 list are not kept unless Icons also classes them as media.
     */
    private fun recursionFile(dir: File): ArrayList<FileWithDetail>? {
        var fileWithDetail: FileWithDetail?
        val files = dir.listFiles() ?: return null

        for (file in files) {

            if (file.isDirectory) {
                recursionFile(file)
            } else {
                val file1 = File(file.absolutePath)

                val baseFile = RootHelper.generateBaseFile(file1, false)
                if (baseFile != null) {
                    fileWithDetail = createListParcelables(baseFile)

                    if (fileWithDetail != null) {
                        // tempSize is set before the kind test, so every kept entry carries a byte
                        // count even when its size label is empty.
                        fileWithDetail.tempSize = file1.length()

                        if (Icons.isPicture(fileWithDetail.desc) || Icons.isVideo(fileWithDetail.desc) || panduan(
                                file1,
                                2
                            ) || panduan(file1, 3) || panduan(file1, 4) || panduan(
                                file1,
                                5
                            ) || panduan(file1, 6) || panduan(file1, 7)
                        ) {
                            songs1.add(fileWithDetail)
                        }

                    }
                }
            }
        }


        return null
    }

    // Checks whether the file name has an extension of the given category
    private fun panduan(file: File, type_co: Int): Boolean {

        // Matching is a case-sensitive suffix test on the name only. For example, "Report.PDF"
        // fails type 3 while "a.xlsx" passes type 2. Types outside 0 to 7 match no branch and
        // return false. The branches are the same as checkFile in the companion, which adds type
        // 8.
        when (type_co) {
            0 -> {
                if (file.name.endsWith(".zip") || file.name.endsWith(".rar")
                    || file.name.endsWith(".7z") || file.name.endsWith(".jar")
                ) {
                    return true
                }
            }
            // Type 1 is the broad document list used by listDocsMore. The first listed suffix that
            // matches returns true.
            1 -> {
                for (anArr_listtxt_word in arrayOf(
                    ".asm", ".text/x-asm", ".def", ".in", ".rc", ".list", ".log", ".pl",
                    ".prop", ".properties", ".rc", ".msg", ".odt", ".pages", ".rtf", ".wpd", ".wps"
                )) {
                    if (file.name.endsWith(anArr_listtxt_word)) {
                        return true
                    }
                }
            }
            2 -> {
                for (anArr_listexcle_word in arrayOf(".xls", ".xlsx", ".xlsm", ".csv")) {
                    if (file.name.endsWith(anArr_listexcle_word)) {
                        return true
                    }
                }
            }
            3 -> {
                for (anArr_listpdf_word in arrayOf(".pdf")) {
                    if (file.name.endsWith(anArr_listpdf_word)) {
                        return true
                    }
                }
            }
            4 -> {
                for (anArr_listtxt_word in arrayOf(".txt")) {
                    if (file.name.endsWith(anArr_listtxt_word)) {
                        return true
                    }
                }
            }
            5 -> {
                for (anArr_listxml_word in arrayOf(".xml")) {
                    if (file.name.endsWith(anArr_listxml_word)) {
                        return true
                    }
                }
            }
            6 -> {
                for (anArr_listhtml_word in arrayOf(".html")) {
                    if (file.name.endsWith(anArr_listhtml_word)) {
                        return true
                    }
                }
            }
            7 -> {
                for (anArr_listword_word in arrayOf(".doc", ".docx")) {
                    if (file.name.endsWith(anArr_listword_word)) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Storage walk for archives (type 0: .zip, .rar, .7z, .jar), with the same MediaStore gate,
     * accumulator copy and trim as the document listers.
     */
    private fun listCompress(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file, 0)
                        }
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()
                    if (songs.size > 200) {
                        for (i in songs.size - 1 downTo 201) {
                            songs.removeAt(i)
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Unlike the storage walks, this reads every row of the MediaStore Files collection and keeps
     * paths ending in .apk, so only files MediaStore has indexed appear. No entry cap is applied.
     */
    private fun listApks(): ArrayList<FileWithDetail> {
        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")
                    val mCursor =
                        context.contentResolver.query(mUri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)

                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        do {
                            val fileDescription = mCursor.getString(
                                mCursor
                                    .getColumnIndex(MediaStore.Files.FileColumns.DATA)
                            )
                            // DATA can be null for some rows, and the null check keeps those rows
                            // away from File(). The suffix test is case-sensitive.
                            if (fileDescription != null && fileDescription.endsWith(".apk")) {
                                val baseFile =
                                    RootHelper.generateBaseFile(File(fileDescription), false)
                                if (baseFile != null) {
                                    val fileWithDetail = createListParcelables(baseFile)
                                    if (fileWithDetail != null) {
                                        songs.add(fileWithDetail)
                                    }
                                }
                            }
                        } while (mCursor.moveToNext())
                        mCursor.close()

                    } else {
                        mCursor?.close()
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Category 10 yields an empty list in every case.
     */
    private fun listApks1(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        return songs
    }

    /**
     * Builds entries from UtilsHandler's history list, in that list's order. Only non-SMB,
     * non-directory base files become entries. It runs without a permission check and without an
     * entry cap.
     */
    private fun listRecent(): ArrayList<FileWithDetail> {
        val utilsHandler = UtilsHandler(context)

        val history = utilsHandler.historyList
        val songs = ArrayList<FileWithDetail>()

        for (s in history) {
            // equals compares the whole string, so only the exact root path is skipped; paths
            // below it are kept.
            if (!s.equals("/")) {
                val baseFile = RootHelper.generateBaseFile(File(s), false)
                if (baseFile != null) {
                    if (!baseFile.isSmb && !baseFile.isDirectory) {
                        val fileWithDetail = createListParcelables(baseFile)
                        if (fileWithDetail != null) {
                            songs.add(fileWithDetail)
                        }
                    }
                }
            }
        }
        return songs
    }

    /**
     * Lists recently changed documents and media from the MediaStore Files collection. A row is
     * kept when its file's lastModified time is not before the cutoff date, it is not a directory,
     * and Icons classes it as a picture, video, text or PDF, or panduan matches type 2, 3 or 7.
     * tempSize comes from the MediaStore SIZE column rather than the file system.
     */
    private fun listRecentFiles(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE
        )

        val calender = Calendar.getInstance()

        calender.set(Calendar.DAY_OF_MONTH, -3)
        // The cutoff instant is fixed here, before the permission check, and is captured by the
        // callback.
        val date = calender.time

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val cursor =
                        context.contentResolver.query(MediaStore.Files.getContentUri("external"), projection, null, null, null)


                    if (cursor != null) {
                        if (cursor.count > 0 && cursor.moveToFirst()) {
                            // An IllegalStateException while reading rows ends the loop. Entries
                            // collected so far are kept and the cursor is closed, but the
                            // 201-entry trim is skipped on that path.
                            try {
                                do {
                                    // Both columns come from the projection above. DATA may be
                                    // empty or null, which the isEmpty check below filters out.
                                    val data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))


                                    if (!TextUtils.isEmpty(data)) {

                                        val temp = File(data)
                                        val date1 = Date(temp.lastModified())
                                        // Date.compareTo returns 1 only when the cutoff is later
                                        // than the file's time, so this keeps files modified at or
                                        // after the cutoff. lastModified is 0 for a missing file,
                                        // which falls before any recent cutoff and is dropped.
                                        if (date.compareTo(date1) != 1) {
                                            if (!temp.isDirectory) {
                                                val baseFile =
                                                    RootHelper.generateBaseFile(File(data), false)
                                                if (baseFile != null) {
                                                    val fileWithDetail = createListParcelables(baseFile)
                                                    if (fileWithDetail != null) {
                                                        if (Icons.isPicture(fileWithDetail.desc) || Icons.isVideo(
                                                                fileWithDetail.desc
                                                            )
                                                            ||
                                                            Icons.isText(fileWithDetail.desc) || Icons.isPdf(
                                                                fileWithDetail.desc
                                                            ) || panduan(temp, 2) || panduan(
                                                                temp,
                                                                3
                                                            ) || panduan(temp, 7)
                                                        ) {

                                                            // Entries that pass carry the indexed size; rejected
                                                            // rows are converted but discarded.
                                                            fileWithDetail.tempSize = size

                                                            songs.add(fileWithDetail)

                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }

                                } while (cursor.moveToNext())
                                cursor.close()
                                // Trims from the end so at most the first 201 entries in cursor
                                // order remain.
                                if (songs.size > 200) {
                                    for (i in songs.size - 1 downTo 201) {
                                        songs.removeAt(i)
                                    }
                                }

                            } catch (ex: IllegalStateException) {
                                ex.printStackTrace()
                                cursor.close()
                            }

                        } else {
                            cursor.close()
                            if (songs.size > 200) {
                                for (i in songs.size - 1 downTo 201) {
                                    songs.removeAt(i)
                                }
                            }
                        }
                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    /**
     * Lists the non-directory entries directly inside the Downloads folder of external storage. It
     * does not descend into subfolders and has no permission check or entry cap.
     */
    private fun listDownload(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val path = (Environment.getExternalStorageDirectory().toString()
                + File.separator
                + Environment.DIRECTORY_DOWNLOADS)
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list.
        val listFile = File(path).listFiles()
        if (listFile != null) {
            for (file in listFile) {
                if (!file.isDirectory) {
                    val baseFile = RootHelper.generateBaseFile(file, false)
                    if (baseFile != null) {
                        val fileWithDetail = createListParcelables(baseFile)
                        if (fileWithDetail != null) {
                            // tempSize takes the on-disk length, matching how the storage walk
                            // sets it.
                            fileWithDetail.tempSize = file.length()
                            songs.add(fileWithDetail)
                        }
                    }
                }
            }
        }

        return songs
    }

    /**
     * Queries MediaStore for rows with a positive size ordered by modification date, but reads
     * none of them. A non-empty result only gates the untyped recursionFile walk of external
     * storage, whose pictures, videos and type 2 to 7 documents are returned. No entry cap is
     * applied.
     */
    private fun listDupFile(): MutableList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()

        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")

                    var mCursor: Cursor? = null
                    try {
                        // Any exception from the query is printed and leaves mCursor null, which
                        // skips the walk and gives an empty list.
                        mCursor = context.contentResolver.query(
                            mUri,
                            arrayOf<String>(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE),
                            MediaStore.Files.FileColumns.SIZE + " > 0",
                            null,
                            MediaStore.Files.FileColumns.DATE_MODIFIED
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {


                        val file = Environment.getExternalStorageDirectory()
                        if (file != null) {
                            recursionFile(file)
                        }
                        // Copy out of the shared accumulator, then clear it, as the typed walks
                        // do.
                        songs.addAll(songs1)
                        songs1.clear()
                    }
                    mCursor?.close()

                    Log.e("alex.sample", "listDupFile: " + songs.size)
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        // toMutableList returns a new list holding the current contents of songs.
        return songs.toMutableList()
    }

    /**
     * Reads every MediaStore Files row with a positive SIZE, ordered by DATE_MODIFIED, and keeps
     * entries whose size passes a threshold for their kind. tempSize is set from the SIZE column.
     * No entry cap is applied.
     */
    private fun listLargeFile(): ArrayList<FileWithDetail> {

        val songs = ArrayList<FileWithDetail>()


        val permissionManager = PermissionManager.getInstance(context)
        permissionManager.checkPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionRequestListener {
                override fun onPermissionGranted() {
                    val mUri = MediaStore.Files.getContentUri("external")

                    val mCursor = context.contentResolver.query(
                        mUri,
                        arrayOf<String>(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE),
                        MediaStore.Files.FileColumns.SIZE + " > 0",
                        null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                    )


                    if (mCursor != null && mCursor.count > 0 && mCursor.moveToFirst()) {

                        // An IllegalStateException while reading rows ends the loop. Entries found
                        // so far are kept, and the cursor is still closed below.
                        try {
                            do {
                                val data =
                                    mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                                val size =
                                    mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))



                                // Rows with a null DATA path are skipped before File() is built.
                                if (data != null) {
                                    val baseFile =
                                        RootHelper.generateBaseFile(File(data), false)

                                    if (baseFile != null) {

                                        val fileWithDetail = createListParcelables(baseFile)

                                        if (fileWithDetail != null) {
                                            fileWithDetail.tempSize = size
                                            // Thresholds in bytes: pictures over 3 MiB
                                            // (3,145,728), videos over 5 MiB (5,242,880), audio
                                            // over 10 MiB, and anything over 15 MiB (15,728,640).
                                            // The branches are tried in order. A 4 MiB video fails
                                            // the picture test, is under 5 MiB, is not audio, is
                                            // under 15 MiB, and is dropped. A 20 MiB text file
                                            // passes the last branch. The products are Int and
                                            // well within range.
                                            if (size > (3 * 1024 * 1024) && Icons.isPicture(fileWithDetail.desc)) {
                                                songs.add(fileWithDetail)
                                            } else if (size > (5 * 1024 * 1024) && Icons.isVideo(fileWithDetail.desc)) {
                                                songs.add(fileWithDetail)
                                            } else if (size > (10 * 1024 * 1024) && Icons.isAudio(fileWithDetail.desc)) {
                                                songs.add(fileWithDetail)
                                            } else if (size > (15 * 1024 * 1024)) {
                                                songs.add(fileWithDetail)
                                            }

                                        }
                                    }
                                }

                            } while (mCursor.moveToNext())
                        } catch (ex: IllegalStateException) {
                            ex.printStackTrace()
                        }

                        mCursor.close()
                        Log.e("alex.sample", "listAllFile: " + songs.size)
                    } else {
                        mCursor?.close()

                    }
                }

                override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {

                }
            })
        return songs
    }

    companion object {

        /**
         * Path-string form of panduan that can be called without a task. It builds a File only to
         * take its name, then applies the same case-sensitive suffix sets for types 0 to 7, plus
         * type 8 for .apk. Any other type returns false. The disk is never touched, so the path
         * need not exist.
         */
        fun checkFile(desc: String, type_co: Int): Boolean {

            val file = File(desc)

            when (type_co) {
                0 -> {
                    if (file.name.endsWith(".zip") || file.name.endsWith(".rar")
                        || file.name.endsWith(".7z") || file.name.endsWith(".jar")
                    ) {
                        return true
                    }
                }
                1 -> {
                    for (anArr_listtxt_word in arrayOf(
                        ".asm", ".text/x-asm", ".def", ".in", ".rc", ".list", ".log", ".pl",
                        ".prop", ".properties", ".rc", ".msg", ".odt", ".pages", ".rtf", ".wpd", ".wps"
                    )) {
                        if (file.name.endsWith(anArr_listtxt_word)) {
                            return true
                        }
                    }
                }
                2 -> {
                    for (anArr_listexcle_word in arrayOf(".xls", ".xlsx", ".xlsm", ".csv")) {
                        if (file.name.endsWith(anArr_listexcle_word)) {
                            return true
                        }
                    }
                }
                3 -> {
                    for (anArr_listpdf_word in arrayOf(".pdf")) {
                        if (file.name.endsWith(anArr_listpdf_word)) {
                            return true
                        }
                    }
                }
                4 -> {
                    for (anArr_listtxt_word in arrayOf(".txt")) {
                        if (file.name.endsWith(anArr_listtxt_word)) {
                            return true
                        }
                    }
                }

                5 -> {
                    for (anArr_listxml_word in arrayOf(".xml")) {
                        if (file.name.endsWith(anArr_listxml_word)) {
                            return true
                        }
                    }
                }
                6 -> {
                    for (anArr_listhtml_word in arrayOf(".html")) {
                        if (file.name.endsWith(anArr_listhtml_word)) {
                            return true
                        }
                    }
                }
                7 -> {
                    for (anArr_listword_word in arrayOf(".doc", ".docx")) {
                        if (file.name.endsWith(anArr_listword_word)) {
                            return true
                        }
                    }
                }
                // Type 8 exists only here; panduan has no matching branch and returns false for
                // it.
                8 -> {
                    for (anArr_listapk_word in arrayOf(".apk")) {
                        if (file.name.endsWith(anArr_listapk_word)) {
                            return true
                        }
                    }
                }
            }

            return false
        }
    }

}
