/*
 * Runs four file scans in parallel when started, and stops itself once all of them have reported
 * back. Each scan builds a LoadFilesListTask for one TypeFile category and starts it on the
 * AsyncTask thread pool. Its callback totals the tempSize of the results, caps the list length and
 * posts an EventLoadFile through postNormal. Duplicate results are first grouped by
 * SimilarFileWithDetail on another thread, and only files that share a group are kept. Every
 * callback then calls checkToStopService, which counts completions in the shared success field;
 * that field is reset on each start command.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.service

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.IBinder

import com.utils.ext.postNormal

import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.LoadFilesListTask
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnAsyncTaskFinished
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.LogUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.ManagerThead
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SimilarFileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile

class LoadFileService : Service() {
    /**
     * Counts the categories that have posted their event since the last start command;
     * checkToStopService compares it with 4.
     */
    private var success = 0

    override fun onCreate() {
        super.onCreate()
        LogUtils.e("LoadFileService", "onCreate")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.e("LoadFileService", "onStartCommand")
        // Reset before the scans are launched, so a new start command counts its own four
        // completions.
        success = 0
        loadFile()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("LoadFileService", "onDestroy")
    }


    /**
     * Each call only launches a task and returns, so the four scans overlap and finish in no fixed
     * order.
     */
    private fun loadFile() {
        getRecentFiles()
        getLargeFile()
        getDupFile()
        getDownloadFiles()
    }


    /**
     * Holds only the task started last; each get method replaces it, while the earlier tasks keep
     * running.
     */
    private var loadFilesListTask: LoadFilesListTask? = null

    private fun getRecentFiles() {
        loadFilesListTask = LoadFilesListTask(
            this,
            TypeFile.recently.toString(),
            OpenMode.CUSTOM,
            object : OnAsyncTaskFinished {
                // Recent files are posted with no cap and no size total.
                override fun onAsyncTaskFinished(data: MutableList<FileWithDetail>) {

                    postNormal(
                        EventLoadFile(
                            TypeFile.recently,
                            data
                        )
                    )
                    checkToStopService()
                }
            })
        loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun getLargeFile() {
        loadFilesListTask = LoadFilesListTask(
            this,
            TypeFile.large_file.toString(),
            OpenMode.CUSTOM,
            object : OnAsyncTaskFinished {
                override fun onAsyncTaskFinished(data: MutableList<FileWithDetail>) {
                    // The total and the count are taken before trimming, so the event carries the
                    // figures for every large file found even though the list is cut.
                    val totalSize = getSizeToFreeUp(data)
                    val size = data.size
                    // Removes items from the end backwards so that earlier indices stay valid;
                    // with 250 items, indices 249 down to 101 are removed, leaving 101.
                    if (data.size > 100) {
                        for (i in data.size - 1 downTo 101) {
                            data.removeAt(i)
                        }
                    }
                    postNormal(
                        EventLoadFile(
                            TypeFile.large_file,
                            data,
                            totalSize,
                            size
                        )
                    )

                    checkToStopService()
                }

            })
        loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Sums tempSize over the whole list; an empty list gives 0.
     */
    fun getSizeToFreeUp(data: List<FileWithDetail>): Long {
        var total = 0L
            for (f in data) {
                total += f.tempSize
            }
        return total
    }


    private fun getDupFile() {
        loadFilesListTask = LoadFilesListTask(
            this,
            TypeFile.duplicate.toString(),
            OpenMode.CUSTOM,
            object : OnAsyncTaskFinished {
                override fun onAsyncTaskFinished(data: MutableList<FileWithDetail>) {
                    // Grouping runs off the callback thread, so the event and the completion count
                    // for duplicates come from that other thread.
                    ManagerThead.getInstance().runOtherThead(Runnable {
                        val groups = SimilarFileWithDetail.find(
                            this@LoadFileService,
                            data
                        )
                        val finalData: MutableList<FileWithDetail> =
                            ArrayList()
                        for (item in groups) {
                            // A group with one member has no duplicate, so it is skipped; groups
                            // of 3, 1 and 2 files yield 5 files.
                            if (item.fileWithDetails.size <= 1) {
                                continue
                            }
                            for (d in item.fileWithDetails) {
                                finalData.add(d)
                            }
                        }

                        // As in the large-file scan, the size and count cover all duplicates
                        // before the list is trimmed to indices 0 to 150.
                        val totalSize = getSizeToFreeUp(finalData)
                        val size = finalData.size

                        if (finalData.size > 150) {
                            for (i in finalData.size - 1 downTo 151) {
                                finalData.removeAt(i)
                            }
                        }
                        postNormal(
                            EventLoadFile(
                                TypeFile.duplicate,
                                finalData,
                                totalSize,
                                size
                            )
                        )
                        checkToStopService()
                    })

                }

            })
        loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun getDownloadFiles() {
        loadFilesListTask = LoadFilesListTask(
            this,
            TypeFile.download.toString(),
            OpenMode.CUSTOM,
            object : OnAsyncTaskFinished {
                override fun onAsyncTaskFinished(data: MutableList<FileWithDetail>) {

                    // Download totals are also computed on the full list; 400 files post a count
                    // of 400 but only 151 entries.
                    val totalSize = getSizeToFreeUp(data)
                    val size = data.size

                    if (data.size > 150) {
                        for (i in data.size - 1 downTo 151) {
                            data.removeAt(i)
                        }
                    }

                    postNormal(
                        EventLoadFile(
                            TypeFile.download,
                            data,
                            totalSize,
                            size
                        )
                    )
                    // Each of the four callbacks reports here once; if one skipped this call, the
                    // counter would stay below 4 and the service would keep running.
                    checkToStopService()
                }

            })
        loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    // Stops the service once all four loads have finished
    @Synchronized
    internal fun checkToStopService() {
        // @Synchronized keeps increments from callbacks on different threads from being lost.
        success++
        if (success == 4) {
            stopSelf()
        }
    }
}
