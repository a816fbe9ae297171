/*
 * Moves single files between directories on a background thread while a modal progress dialog
 * shows percent copied, plus one toast helper for fragments. Each mover runs the same sequence:
 * onPreExecute shows the dialog, doInBackground copies the source in 1024-byte chunks and then
 * deletes it through FileUtils, onProgressUpdate feeds the dialog, and onPostExecute dismisses the
 * dialog and reports success to the optional callback. The two unlocking variants avoid
 * overwriting an existing destination and make the result visible to the media library. The last
 * three top-level functions take the activity as an ordinary first argument and forward to the
 * extensions.
 */
package es.jalnolin.filebrowser.fzfilemanager.main

import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.utils.LogUtil

import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Uses the fragment's context, so it is meant to be called while the fragment is attached.
 */
fun Fragment.toast(msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Copies inputPath + inputFile to outputPath + inputFile and then deletes the source. The paths
 * are joined by plain string concatenation, so both directory strings must already end with a
 * separator.
 */
fun AppCompatActivity.lockFile(inputPath: String, inputFile: String, outputPath: String, callback: ((Boolean) -> Unit)? = null) {
    LogUtil.error(inputPath)
    LogUtil.error(inputFile)
    LogUtil.error(outputPath)
    // Only the catch block changes this flag. doInBackground returns it, and onPostExecute then
    // receives it as its own parameter of the same name.
    var isSuccess = true

    object : AsyncTask<Void, Int, Boolean>() {

        /**
         * Created in onPreExecute on the UI thread before the background work starts. It is
         * therefore set by the time any progress arrives.
         */
        private var progressDialog: ProgressDialog? = null
        override fun doInBackground(vararg voids: Void?): Boolean {

            var `in`: InputStream? = null
            var out: OutputStream? = null
            try {
                // The size is read once up front and is the denominator for every progress value.
                val file = File(inputPath + inputFile)
                val fileSize: Long = file.length()
                //create output directory if it doesn't exist
                val dir = File(outputPath)
                if (!dir.exists()) dir.mkdirs()

                `in` = FileInputStream(inputPath + inputFile)
                // FileOutputStream truncates any file already at this path, so this variant
                // overwrites an existing destination of the same name.
                out = FileOutputStream(outputPath + inputFile)

                val buffer = ByteArray(1024)
                var read: Int
                var bytes = 0L
                read = `in`.read(buffer)
                // An empty source returns -1 on the first read, so the loop body and its division
                // never run and no progress is published.
                while (read != -1) {
                    bytes += read.toLong()
                    // Cumulative percent of the source copied. For example, after 3072 of 4096
                    // bytes, 3072 * 100 / 4096 gives 75. The Long arithmetic keeps bytes * 100
                    // from overflowing Int on large files.
                    publishProgress(((bytes * 100) / fileSize).toInt())
                    out.write(buffer, 0, read)
                    read = `in`.read(buffer)
                }
                `in`.close()
                out.flush()
                out.close()


                // The source is deleted only after the copy is fully written and both streams are
                // closed, so a failed copy leaves the original in place.
                FileUtils.deleteFile(file, this@lockFile)

            } catch (e: Exception) {
                Log.e("tag", e.message)
                // Closing is wrapped so a second failure here cannot escape the catch block and
                // skip setting the failure flag.
                runCatching { `in`?.close() }
                runCatching { out?.close() }
                isSuccess = false
            }
            return isSuccess
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // Each publishProgress call passes a single value, so only the first element is read.
            // A null value maps to 0.
            progressDialog?.progress = values[0] ?: 0
        }

        override fun onPreExecute() {
            progressDialog = ProgressDialog(this@lockFile)
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute runs.
            progressDialog!!.setCancelable(false)
            progressDialog!!.isIndeterminate = false
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.max = 100
            progressDialog!!.show()
        }

        override fun onPostExecute(isSuccess: Boolean) {
            super.onPostExecute(isSuccess)
            progressDialog?.dismiss()
            // Runs on the UI thread after the dialog is gone, so the callback can safely update
            // views.
            callback?.invoke(isSuccess)
        }

    }.execute()

}


/**
 * Copies like lockFile but never overwrites. It returns the written file instead of a flag and
 * asks the media scanner to index the result.
 */
fun AppCompatActivity.unlockingFile(inputPath: String, inputFile: String, outputPath: String, callback: ((Boolean) -> Unit)? = null) {
    LogUtil.error("unlockFile", inputPath)
    LogUtil.error("unlockFile", inputFile)
    LogUtil.error("unlockFile", outputPath)


    object : AsyncTask<Void, Int, File?>() {

        private var progressDialog: ProgressDialog? = null
        override fun doInBackground(vararg voids: Void?): File? {
            // A null result is the failure signal; onPostExecute maps it to false for the
            // callback.
            var retfile: File? = null
            var `in`: InputStream? = null
            var out: OutputStream? = null

            return try {
                var tempName: String = inputFile
                val file = File(inputPath + inputFile)
                val fileSize = file.length()

                // On a name clash the copy gets the current millisecond count as a prefix. For
                // example, photo.jpg becomes <millis>photo.jpg, and the original destination file
                // is left untouched.
                if (File(outputPath + inputFile).exists()) {
                    tempName = System.currentTimeMillis().toString() + inputFile
                }

                //create output directory if it doesn't exist
                val dir = File(outputPath)
                if (!dir.exists()) dir.mkdirs()

                `in` = FileInputStream(inputPath + inputFile)
                out = FileOutputStream(outputPath + tempName)

                val buffer = ByteArray(1024)
                var read: Int
                var bytes = 0L

                read = `in`.read(buffer)
                while (read != -1) {
                    bytes += read.toLong()
                    publishProgress(((bytes * 100) / fileSize).toInt())

                    out.write(buffer, 0, read)
                    read = `in`.read(buffer)
                }
                `in`.close()
                out.flush()
                out.close()
                // Points at the name actually written, which may carry the prefix rather than
                // inputFile.
                retfile = File(outputPath + tempName)
                // The source is removed only after the new file exists and its stream is closed.
                FileUtils.deleteFile(file, this@unlockingFile)

                retfile
            } catch (e: Exception) {
                retfile = null
                runCatching { `in`?.close() }
                runCatching { out?.close() }
                Log.e("tag", e.message)
                retfile
            }
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            progressDialog?.progress = values[0] ?: 0
        }

        override fun onPreExecute() {
            progressDialog = ProgressDialog(this@unlockingFile)
            progressDialog!!.setCancelable(false)
            progressDialog!!.isIndeterminate = false
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.max = 100
            progressDialog!!.show()
        }

        override fun onPostExecute(file: File?) {
            super.onPostExecute(file)
            progressDialog?.dismiss()

            // Only a completed copy is announced to the media scanner, using a file URI of the
            // written path.
            if (file != null) {
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }

            callback?.invoke(file != null)
        }

    }.execute()
}


/**
 * Same copy, rename-on-clash and delete sequence as unlockingFile. On success it also inserts a
 * video row into MediaStore before broadcasting.
 */
fun AppCompatActivity.unlockingFileVideo(inputPath: String, inputFile: String, outputPath: String, callback: ((Boolean) -> Unit)? = null) {
    LogUtil.error("unlockFile", inputPath)
    LogUtil.error("unlockFile", inputFile)
    LogUtil.error("unlockFile", outputPath)

    object : AsyncTask<Void, Int, File?>() {

        private var progressDialog: ProgressDialog? = null
        override fun doInBackground(vararg voids: Void?): File? {
            var retfile: File? = null
            var `in`: InputStream? = null
            var out: OutputStream? = null

            return try {

                var tempName: String = inputFile
                val file = File(inputPath + inputFile)
                val fileSize = file.length()

                // The check uses the original name only, so the prefixed name itself is not
                // checked for a clash.
                if (File(outputPath + inputFile).exists()) {
                    tempName = System.currentTimeMillis().toString() + inputFile
                }

                //create output directory if it doesn't exist
                val dir = File(outputPath)
                if (!dir.exists()) dir.mkdirs()

                `in` = FileInputStream(inputPath + inputFile)
                out = FileOutputStream(outputPath + tempName)

                val buffer = ByteArray(1024)
                var read: Int
                var bytes = 0L

                read = `in`.read(buffer)
                while (read != -1) {
                    bytes += read.toLong()
                    publishProgress(((bytes * 100) / fileSize).toInt())

                    out.write(buffer, 0, read)
                    read = `in`.read(buffer)
                }
                `in`.close()
                out.flush()
                out.close()
                retfile = File(outputPath + tempName)

                // Runs after the copy completes, so a failure anywhere above keeps the source
                // file.
                FileUtils.deleteFile(file, this@unlockingFileVideo)


                retfile
            } catch (e: Exception) {
                retfile = null
                runCatching { `in`?.close() }
                runCatching { out?.close() }
                Log.e("tag", e.message)
                retfile
            }
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            progressDialog?.progress = values[0] ?: 0
        }

        override fun onPreExecute() {
            progressDialog = ProgressDialog(this@unlockingFileVideo)
            progressDialog!!.setCancelable(false)
            progressDialog!!.isIndeterminate = false
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.max = 100
            progressDialog!!.show()
        }

        override fun onPostExecute(file: File?) {
            super.onPostExecute(file)
            progressDialog?.dismiss()

            if (file != null) {
                // The capacity of 3 matches the three columns put below.
                val values = ContentValues(3)
                // replace removes every ".mp4" substring in the name, not only the extension. For
                // example, clip.mp4 yields the title clip.
                values.put(MediaStore.Video.Media.TITLE, inputFile.replace(".mp4", ""))
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                values.put(MediaStore.Video.Media.DATA, file.absolutePath)
                // The returned row URI, rather than a file URI, is what the scan broadcast
                // receives.
                val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }

            // The callback reports whether the copy succeeded, independent of whether the
            // MediaStore insert returned a URI.
            callback?.invoke(file != null)
        }

    }.execute()
}

// The callers name the activity as the first argument.
@JvmName("lockFileOf")
fun lockFile(activity: AppCompatActivity, inputPath: String, inputFile: String, outputPath: String, callback: ((Boolean) -> Unit)? = null) =
    activity.lockFile(inputPath, inputFile, outputPath, callback)

/**
 * Without the JvmName, this function would compile to the same static JVM signature as the
 * extension it forwards to, and the two would clash.
 */
@JvmName("unlockingFileOf")
fun unlockingFile(activity: AppCompatActivity, inputPath: String, inputFile: String, outputPath: String, callback: ((Boolean) -> Unit)? = null) =
    activity.unlockingFile(inputPath, inputFile, outputPath, callback)

/**
 * Forwards unchanged, so the callback and progress dialog behave exactly as in the extension form.
 */
@JvmName("unlockingFileVideoOf")
fun unlockingFileVideo(activity: AppCompatActivity, inputPath: String, inputFile: String, outputPath: String, callback: ((Boolean) -> Unit)? = null) =
    activity.unlockingFileVideo(inputPath, inputFile, outputPath, callback)
