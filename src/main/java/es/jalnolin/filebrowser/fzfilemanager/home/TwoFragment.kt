/*
 * Drives a home tab with four file cards (recent, large, download, duplicate), a junk-file card
 * and an internal-storage bar. onViewCreated and pull-to-refresh start LoadFileService, a junk
 * scan and a storage read. Each EventLoadFile bus event replaces one list and its counters, then
 * redraws that card with four randomly picked preview tiles. EventDeleteFile trims a list and its
 * totals in place, while EventDeleteFileAll reloads everything. The junk scan files results into
 * junkGroups by extension and reports through a Handler, and the refresh spinner stops once
 * success has counted five completions.
 */
package es.jalnolin.filebrowser.fzfilemanager.home

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.utils.ListOfSomething
import com.utils.ext.hide
import com.utils.ext.register
import com.utils.ext.show
import com.utils.ext.unregister

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.logErr
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.showCenterInside
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.showCenterInsideVideo
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.LoadFilesListTask
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Icons
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.StorageSpaceUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.CleanUtil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.IScanCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.JunkGroup
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.JunkInfo
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.OverallScanTask
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.ShadowLayout
import es.jalnolin.filebrowser.fzfilemanager.home.junk.JunkActivity
import es.jalnolin.filebrowser.fzfilemanager.home.service.EventDeleteFile
import es.jalnolin.filebrowser.fzfilemanager.home.service.EventDeleteFileAll
import es.jalnolin.filebrowser.fzfilemanager.home.service.EventLoadFile
import es.jalnolin.filebrowser.fzfilemanager.home.service.LoadFileService
import es.jalnolin.filebrowser.fzfilemanager.main.toast

import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

import kotlin.random.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class TwoFragment : Fragment() {
    /**
     * Recreated by every getJunkFile call. Scan callbacks and clearJunk both use whichever
     * instance was stored last, so getJunkFile must have run before clearJunk.
     */
    private var handler: Handler? = null
    /**
     * Keyed by the JunkGroup.GROUP_* ids. getJunkFile replaces all five groups with empty ones
     * before each scan, so sizes never carry over from an earlier scan.
     */
    private var junkGroups: HashMap<Int, JunkGroup> = HashMap()
    /**
     * Counts finished loads since the last refresh or delete-all: one per EventLoadFile of the
     * four shown types and one from the junk scan. checkCancelSwipe stops the spinner when it
     * reaches 5.
     */
    private var success = 0
    /**
     * Count of recent files, set to the list length on load and decremented on delete. Values
     * above 4 show a "+N" badge, so 7 gives "+3".
     */
    private var allSizeRecent = 0
    /**
     * For the download, duplicate and large cards the count comes from EventLoadFile.allFile
     * rather than the list length, so the badge reflects the reported total and not just the
     * previewed entries.
     */
    private var allSizeDownload = 0
    private var allSizeDup = 0
    private var allSizeLarge = 0
    /**
     * Byte totals for the large and download cards, taken from the load event and reduced by the
     * on-disk length of each deleted file.
     */
    private var totalSizeLarge: Long = 0L
    private var totalSizeDownload: Long = 0L
    private val gson: Gson by inject()
    /**
     * One decimal place for the MB and GB figures, as in 1.5 GB.
     */
    private val format by lazy {
        DecimalFormat("0.0")
    }
    /**
     * Backing lists for the four cards. The click handlers pass the list as it is at click time,
     * serialized to JSON, to FileActivity.
     */
    private var listRecents: MutableList<FileWithDetail> = arrayListOf()
    private var listDup: MutableList<FileWithDetail> = arrayListOf()
    private var listLarge: MutableList<FileWithDetail> = arrayListOf()
    private var listDownLoad: MutableList<FileWithDetail> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate and lasts until onDestroy, so events can arrive while
        // no view exists. The card redraws then throw from requireView, and the try blocks in the
        // event handlers catch that.
        register()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fragment_two, container, false)
    }


    /**
     * Hides the card when the list is empty. Otherwise it fills four tiles with independent random
     * picks, so one file can appear in several tiles. The random bound is allSizeRecent, which the
     * load handler sets to the list length and the delete handler decrements alongside the remove.
     */
    private fun setAllSizeRecent() {
        if (listRecents.isEmpty()) {
            requireView().findViewById<ShadowLayout>(R.id.select_recent_files)?.hide()
            return
        }
        requireView().findViewById<ShadowLayout>(R.id.select_recent_files)?.show()
        // With 6 recent files the badge reads "+2". With 4 or fewer it is hidden, and the zero or
        // negative text it still receives stays invisible.
        requireView().findViewById<TextView>(R.id.tvMoreRecent)?.isVisible = allSizeRecent > 4
        val s = "+" + (allSizeRecent - 4)
        requireView().findViewById<TextView>(R.id.tvMoreRecent)?.text = s
        setImageWithFileType(
            listRecents[Random.nextInt(0, allSizeRecent)],
            requireView().findViewById(R.id.image_recent_file1), requireView().findViewById(R.id.tvRecent1)
        )
        setImageWithFileType(
            listRecents[Random.nextInt(0, allSizeRecent)],
            requireView().findViewById(R.id.image_recent_file2), requireView().findViewById(R.id.tvRecent2)
        )
        setImageWithFileType(
            listRecents[Random.nextInt(0, allSizeRecent)],
            requireView().findViewById(R.id.image_recent_file3), requireView().findViewById(R.id.tvRecent3)
        )
        setImageWithFileType(
            listRecents[Random.nextInt(0, allSizeRecent)],
            requireView().findViewById(R.id.image_recent_file4), requireView().findViewById(R.id.tvRecent4)
        )
    }

    /**
     * Uses MB below 1 GiB and GB from there on. 524288000 bytes is under 1073741824 and shows
     * 500.0 MB, while 2147483648 bytes shows 2.0 GB. The label joins a string resource, the figure
     * and a fixed English suffix.
     */
    private fun setAllSizeDownload() {
        if (listDownLoad.isEmpty()) {
            requireView().findViewById<ShadowLayout>(R.id.select_download_file)?.hide()
            return
        }
        requireView().findViewById<ShadowLayout>(R.id.select_download_file)?.show()
        // Tiles draw from the list itself, while the badge below uses allSizeDownload from the
        // event.
        val size = listDownLoad.size
        if (totalSizeDownload < (1024 * 1024 * 1024)) {
            val s =
                ((AllInOneApplication.instance.getString(R.string.select_recent_files) + " " + format.format(
                    totalSizeDownload * 1.0 / (1024 * 1024)
                ))
                        + " MB large files")
            requireView().findViewById<TextView>(R.id.tvDown)?.text = s
        } else {
            val s =
                ((resources.getString(R.string.select_recent_files) + " " + format.format(
                    totalSizeDownload * 1.0 / (1024 * 1024 * 1024)
                ))
                        + " GB large files")
            requireView().findViewById<TextView>(R.id.tvDown)?.text = s
        }
        setImageWithFileType(
            listDownLoad[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_download1), requireView().findViewById(R.id.tvDownload1)
        )
        setImageWithFileType(
            listDownLoad[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_download2), requireView().findViewById(R.id.tvDownload2)
        )
        setImageWithFileType(
            listDownLoad[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_download3), requireView().findViewById(R.id.tvDownload3)
        )
        setImageWithFileType(
            listDownLoad[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_download4), requireView().findViewById(R.id.tvDownload4)
        )
        requireView().findViewById<TextView>(R.id.tvMoreDownload)?.isVisible = allSizeDownload > 4
        val s = "+" + (allSizeDownload - 4)
        requireView().findViewById<TextView>(R.id.tvMoreDownload)?.text = s
    }

    /**
     * Same card logic as the others but without a byte total. The duplicate card only shows
     * previews and the "+N" badge.
     */
    private fun setAllSizeDup() {
        val size = listDup.size
        if (listDup.isEmpty()) {
            requireView().findViewById<ShadowLayout>(R.id.select_duplicate_photo)?.hide()
            return
        }
        requireView().findViewById<ShadowLayout>(R.id.select_duplicate_photo)?.show()
        setImageWithFileType(
            listDup[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_duplicate1), requireView().findViewById(R.id.tvDup1)
        )
        setImageWithFileType(
            listDup[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_duplicate2), requireView().findViewById(R.id.tvDup2)
        )
        setImageWithFileType(
            listDup[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_duplicate3), requireView().findViewById(R.id.tvDup3)
        )
        setImageWithFileType(
            listDup[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_duplicate4), requireView().findViewById(R.id.tvDup4)
        )
        requireView().findViewById<TextView>(R.id.tvMoreDupFiles)?.isVisible = allSizeDup > 4
        val s = "+" + (allSizeDup - 4)
        requireView().findViewById<TextView>(R.id.tvMoreDupFiles)?.text = s
    }

    /**
     * Mirrors setAllSizeDownload for the large-file card, using totalSizeLarge and the
     * tv_large_image label.
     */
    private fun setAllSizeLarge() {
        if (listLarge.isEmpty()) {
            requireView().findViewById<ShadowLayout>(R.id.select_large_photo)?.hide()
            return
        }
        requireView().findViewById<ShadowLayout>(R.id.select_large_photo)?.show()
        val size = listLarge.size
        // 3758096384 bytes is not below 1073741824, so it renders as 3.5 GB.
        if (totalSizeLarge < 1024 * 1024 * 1024) {
            val s =
                ((resources.getString(R.string.select_recent_files) + " " + format.format(
                    totalSizeLarge * 1.0 / (1024 * 1024)
                ))
                        + " MB large files")
            requireView().findViewById<TextView>(R.id.tv_large_image)?.text = s
        } else {
            val s =
                ((resources.getString(R.string.select_recent_files) + " " + format.format(
                    totalSizeLarge * 1.0 / (1024 * 1024 * 1024)
                ))
                        + " GB large files")
            requireView().findViewById<TextView>(R.id.tv_large_image)?.text = s
        }
        setImageWithFileType(
            listLarge[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_large1), requireView().findViewById(R.id.tvLarge1)
        )
        setImageWithFileType(
            listLarge[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_large2), requireView().findViewById(R.id.tvLarge2)
        )
        setImageWithFileType(
            listLarge[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_large3), requireView().findViewById(R.id.tvLarge3)
        )
        setImageWithFileType(
            listLarge[Random.nextInt(0, size)],
            requireView().findViewById(R.id.image_large4), requireView().findViewById(R.id.tvLarge4)
        )
        requireView().findViewById<TextView>(R.id.tvMoreLargeFiles)?.isVisible = allSizeLarge > 4
        val s = "+" + (allSizeLarge - 4)
        requireView().findViewById<TextView>(R.id.tvMoreLargeFiles)?.text = s
    }

    /**
     * Delivered on the main thread, which the view updates need. Each branch counts toward the
     * spinner before touching the view, so a failed redraw still counts. The try blocks catch the
     * IllegalStateException that requireView throws when the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLoadFile(eventLoadFile: EventLoadFile) {
        val fileWithDetails = eventLoadFile.fileWithDetails
        val typeFile = eventLoadFile.typeFile
        when (typeFile) {
            TypeFile.recently -> {
                checkCancelSwipe()
                try {
                    listRecents.clear()
                    listRecents.addAll(fileWithDetails)
                    // Recents take their count from the list length, while the other types use the
                    // event's allFile.
                    allSizeRecent = fileWithDetails.size
                    setAllSizeRecent()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            TypeFile.large_file -> {
                checkCancelSwipe()
                try {
                    listLarge.clear()
                    listLarge.addAll(fileWithDetails)
                    allSizeLarge = eventLoadFile.allFile
                    totalSizeLarge = eventLoadFile.size
                    setAllSizeLarge()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            TypeFile.download -> {
                checkCancelSwipe()
                // An empty download result still counts toward the swipe counter. It then replaces
                // the list and totals and hides the card.
                try {
                    listDownLoad.clear()
                    listDownLoad.addAll(fileWithDetails)
                    allSizeDownload = eventLoadFile.allFile
                    totalSizeDownload = eventLoadFile.size
                    setAllSizeDownload()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            TypeFile.duplicate -> {
                checkCancelSwipe()
                try {
                    listDup.clear()
                    listDup.addAll(fileWithDetails)
                    allSizeDup = eventLoadFile.allFile
                    setAllSizeDup()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {}
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event. It
     * zeroes the spinner counter and repeats the full reload that pull-to-refresh does.
     */
    @Subscribe
    fun onEventDeleteAll(eventDeleteFileAll: EventDeleteFileAll) {
        try {
            success = 0
            startServiceLoadFile()
            getJunkFile()
            storageInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onEventDeleteFile(eventDeleteFile: EventDeleteFile){
        val fileWithDetail = eventDeleteFile.fileWithDetail
        // Bytes to subtract from the running total, read from the path in desc before the entry is
        // removed. Any exception while reading counts as 0. A 300 MB large-file total minus a 50
        // MB file redraws as 250.0 MB.
        val file = try {
            File(fileWithDetail.desc).length()
        } catch (e: Exception) {
            0L
        }
        val typeFile = eventDeleteFile.typeFile
        when (typeFile) {
            TypeFile.recently -> {
                try {
                    // remove matches by FileWithDetail equality. The recent and duplicate cards
                    // keep no byte total, so only their counts change.
                    listRecents.remove(fileWithDetail)
                    allSizeRecent--
                    setAllSizeRecent()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            TypeFile.large_file -> {
                try {
                    listLarge.remove(fileWithDetail)
                    allSizeLarge--
                    totalSizeLarge = totalSizeLarge - file
                    setAllSizeLarge()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            TypeFile.download -> {
                try {
                    listDownLoad.remove(fileWithDetail)
                    allSizeDownload--
                    totalSizeDownload = totalSizeDownload - file
                    setAllSizeDownload()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            TypeFile.duplicate -> {
                try {
                    listDup.remove(fileWithDetail)
                    allSizeDup--
                    setAllSizeDup()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            else -> {}
        }
    }

    /**
     * Starts the three loaders once for the first display. A pull-to-refresh repeats them after
     * zeroing success, so five new completions are needed to stop the spinner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.setOnRefreshListener {
            success = 0
            startServiceLoadFile()
            getJunkFile()
            storageInfo()
        }
        startServiceLoadFile()
        getJunkFile()
        storageInfo()
        // Each card opens FileActivity with its type, a localized title and the current list.
        requireView().findViewById<ShadowLayout>(R.id.select_recent_files).setOnClickListener {
            goDetailFileType(TypeFile.recently, getString(R.string.recent_files), listRecents)
        }
        requireView().findViewById<ShadowLayout>(R.id.select_large_photo).setOnClickListener {
            goDetailFileType(TypeFile.large_file, getString(R.string.large_file), listLarge)
        }
        requireView().findViewById<ShadowLayout>(R.id.select_download_file).setOnClickListener {
            goDetailFileType(TypeFile.download, getString(R.string.download_files), listDownLoad)
        }
        requireView().findViewById<ShadowLayout>(R.id.select_duplicate_photo).setOnClickListener {
            goDetailFileType(TypeFile.duplicate, getString(R.string.duplicate_files), listDup)
        }
        requireView().findViewById<ShadowLayout>(R.id.select_junk_file)?.setOnClickListener {
            showJunkDialog()
        }
    }

    /**
     * Each call issues a new startService through the hosting activity. The null-safe call skips
     * it when the fragment has no activity.
     */
    private fun startServiceLoadFile() {
        val intent = Intent(context, LoadFileService::class.java)
        activity?.startService(intent)
    }

    /**
     * The dialog shows the size summed over all five groups. Clear deletes the APK, log and temp
     * entries from getJunkInfo, and See hands those same entries to JunkActivity.
     */
    private fun showJunkDialog() {
        val inflater = LayoutInflater.from(context)
        val label = inflater.inflate(R.layout.dialog_junk, LinearLayout(context))
        val dialog1 = AlertDialog.Builder(requireContext()).setView(label).show()
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        dialog1.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val size1 = CleanUtil.formatShortFileSize(dialog1.context, getTotalSizeJunk())
        val s = "Free up $size1"
        dialog1.findViewById<TextView>(R.id.tvFreeUpSize)?.text = s
        dialog1.findViewById<TextView>(R.id.tvSeeJunkFile).setOnClickListener {
            dialog1.dismiss()
            seeJunkFile()
        }
        dialog1.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog1.dismiss()
        }
        dialog1.findViewById<TextView>(R.id.tvClear).setOnClickListener {
            dialog1.dismiss()
            clearJunkFiles(getJunkInfo())
        }
    }

    /**
     * Shared by showProgress, which replaces it on each call, and dismissed by the block posted in
     * clearJunkFiles and by onDestroy.
     */
    var pd: ProgressDialog? = null
    /**
     * Deletion runs on a plain background thread. The dialog dismiss and toast are posted to the
     * main thread once that thread has finished deleting. When isDeleteAll is true, the junk card is
     * hidden. When it is false, which is the path after JunkActivity returns a subset, a new scan
     * runs so the card shows what is left.
     */
    private fun clearJunkFiles(junks: List<JunkInfo>, isDeleteAll: Boolean =  true) {
        showProgress("Deleting Junk File..!!!")
        val uiHandler = Handler()
        Thread{
            clearJunk(junks)
            uiHandler.post {
                pd?.dismiss()
                // Stops the posted block from touching a view that was destroyed while the
                // deletion thread ran. The dialog is still dismissed first.
                if (view == null) return@post
                val string = AllInOneApplication.instance.getString(R.string.clear_junk_file_successfully)
                toast(string)
                if(isDeleteAll)
                    view?.findViewById<ShadowLayout>(R.id.select_junk_file)?.isVisible = false
                else{
                    getJunkFile()
                }
            }
        }.start()
    }

    /**
     * Non-cancelable, so the user cannot close it while deletion runs. Only the code paths that
     * dismiss pd remove it.
     */
    private fun showProgress(message: String) {
        pd = ProgressDialog(activity)
        pd?.setIcon(R.mipmap.ic_launcher)
        pd?.setTitle("Please Wait...")
        pd?.setMessage(message)
        pd?.setCancelable(false)
        pd?.show()
    }

    /**
     * Sends the same entries Clear would delete as JSON under JUNK_FILE. onActivityResult reads
     * that key back when the REQ_JUNK_FILE result arrives.
     */
    private fun seeJunkFile() {
        val listJunk = gson.toJson(getJunkInfo())
        val intent = Intent(context, JunkActivity::class.java)
        val bundle = Bundle()
        bundle.putString(JUNK_FILE, listJunk)
        intent.putExtras(bundle)
        startActivityForResult(intent, REQ_JUNK_FILE)
    }

    private fun clearJunk(junks: List<JunkInfo>) {
        // Requires getJunkFile to have stored a handler. That handler is passed to
        // CleanUtil.freeJunkInfos along with the entries.
        CleanUtil.freeJunkInfos(junks, handler!!)
    }

    /**
     * Collects only the APK, log and temp groups and leaves the cache and process groups out. The
     * !! assertions require getJunkFile to have filled junkGroups first, which onViewCreated does.
     */
    private fun getJunkInfo(): ArrayList<JunkInfo> {
        val junks = arrayListOf<JunkInfo>()
        junks.addAll(junkGroups[JunkGroup.GROUP_APK]!!.children!!)
        junks.addAll(junkGroups[JunkGroup.GROUP_LOG]!!.children!!)
        junks.addAll(junkGroups[JunkGroup.GROUP_TMP]!!.children!!)
        return junks
    }

    /**
     * Sums every group's running size as filled by onFinish. It is 0 right after getJunkFile
     * resets the groups.
     */
    private fun getTotalSizeJunk(): Long {
        var size = 0L
        junkGroups.values.forEach {
            size += it.size
        }
        return size
    }

    /**
     * Resets the five groups, builds the Handler that receives scan messages, then starts
     * OverallScanTask. The Handler binds to the calling thread's looper. The scan callbacks only
     * post messages to it, so the view work in handleMessage runs on that thread.
     */
    private fun getJunkFile() {
        var group = JunkGroup()
        group.name = getString(R.string.cache_clean)
        group.children = ArrayList()
        junkGroups[JunkGroup.GROUP_CACHE] = group

        group = JunkGroup()
        group.name = getString(R.string.process_clean)
        group.children = ArrayList()
        junkGroups[JunkGroup.GROUP_PROCESS] = group

        group = JunkGroup()
        group.name = getString(R.string.apk_clean)
        group.children = ArrayList()
        junkGroups[JunkGroup.GROUP_APK] = group

        group = JunkGroup()
        group.name = getString(R.string.tmp_clean)
        group.children = ArrayList()
        junkGroups[JunkGroup.GROUP_TMP] = group

        group = JunkGroup()
        group.name = getString(R.string.log_clean)
        group.children = ArrayList()
        junkGroups[JunkGroup.GROUP_LOG] = group

        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // MSG_OVERALL_BEGIN and MSG_OVERALL_POS fall through to the empty branch.
                when (msg.what) {
                    // Shows the junk card only when something was found and writes the summed size
                    // into its label. It also counts this scan as one of the five completions for
                    // the spinner.
                    MSG_OVERALL_FINISH -> {
                        val size1 = CleanUtil.formatShortFileSize(context, getTotalSizeJunk())
                        view?.findViewById<ShadowLayout>(R.id.select_junk_file)?.isVisible = getTotalSizeJunk() > 0
                        view?.findViewById<TextView>(R.id.tvFreeUpJunkFile)?.text = AllInOneApplication.instance.getString(R.string.select_large_file) + " " + size1
                        logErr(this@TwoFragment, "MSG_OVERALL_FINISH")
                        checkCancelSwipe()
                    }
                    // Stops the spinner directly, outside the success count.
                    MSG_OVERALL_CLEAN_FINISH -> {
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
                        logErr(this@TwoFragment, "MSG_OVERALL_CLEAN_FINISH")
                    }
                    else -> {
                    }
                }
            }
        }

        OverallScanTask(object : IScanCallback {
            override fun onBegin() {
                handler!!.obtainMessage(MSG_OVERALL_BEGIN).sendToTarget()
            }

            override fun onProgress(junk: JunkInfo) {
                val msg = handler!!.obtainMessage(MSG_OVERALL_POS)
                msg.obj = junk
                msg.sendToTarget()
            }

            override fun onFinish(children: ArrayList<JunkInfo>) {
                // Sort each scanned entry into a group by the extension of its first file
                for (jk in children) {
                    // An entry matching none of the extensions keeps id 0 and is filed only if
                    // junkGroups holds a group under that key. A path ending in .temp goes to
                    // GROUP_TMP, while one ending in .txt stays at 0.
                    var groupId = 0
                    val p = jk.children!![0].path!!
                    if (p.endsWith(".apk"))
                        groupId = JunkGroup.GROUP_APK
                    else if (p.endsWith(".log"))
                        groupId = JunkGroup.GROUP_LOG
                    else if (p.endsWith(".tmp") || p.endsWith(".temp"))
                        groupId = JunkGroup.GROUP_TMP
                    val junkGroup = junkGroups[groupId]
                    if (junkGroup != null) {
                        val list = junkGroup.children
                        list!!.addAll(jk.children!!)
                        // A group's size is the running sum of the entries filed into it.
                        // getTotalSizeJunk then adds up the group sizes.
                        junkGroup.size += jk.size
                    }
                }
                // Posted only after every entry is filed, so the handler reads complete group
                // sizes.
                handler!!.obtainMessage(MSG_OVERALL_FINISH).sendToTarget()
            }
        }).execute()
    }

    /**
     * The percentage uses integer arithmetic on the used bytes. A 64 GB total with 16 GB free
     * gives 100*48/64 = 75.
     */
    private fun storageInfo() {
        val info = StorageSpaceUtils.getSystemSpaceInfo(context)
        val size = Formatter.formatFileSize(context, info.total)
        requireView().findViewById<TextView>(R.id.tvTotalStorage)?.text = "$size total * Internal Storage"
        val size1 = Formatter.formatFileSize(context, (info.total - info.free))
        requireView().findViewById<TextView>(R.id.tvUsed)?.text = "$size1 used"
        requireView().findViewById<ProgressBar>(R.id.progressSize)?.progress = (100 * (info.total - info.free) / info.total).toInt()
    }

    /**
     * Extras: TYPEFILE holds the enum name, NAME the title and LIST_FILE the list as JSON.
     * IS_HIDDEN is always false from here.
     */
    private fun goDetailFileType(typeFile: TypeFile, sName: String, listFile: List<FileWithDetail> = arrayListOf()) {
        val intent = Intent(context, FileActivity::class.java)
        val bundle = Bundle()
        bundle.putString("TYPEFILE", typeFile.name)
        bundle.putString("NAME", sName)
        bundle.putString(LIST_FILE, gson.toJson(listFile))
        bundle.putBoolean("IS_HIDDEN", false)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Tries checkFile categories 0 to 8 in order and stops at the first match, showing a fixed
     * icon with the title. After those, the media types get previews and hide the title. A file
     * matching none keeps whatever the tile showed before.
     */
    private fun setImageWithFileType(fileWithDetail: FileWithDetail, iv: ImageView?, tv: TextView?) {
        logErr(this@TwoFragment, fileWithDetail.desc)
        if (LoadFilesListTask.checkFile(fileWithDetail.desc, 0)) {
            iv?.setImageResource(R.drawable.ic_zip_file)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 1)) {
            iv?.setImageResource(R.drawable.ic_unknow_type)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 2)) {
            iv?.setImageResource(R.drawable.ic_xls)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 3)) {
            iv?.setImageResource(R.drawable.ic_pdf_type)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 4)) {
            iv?.setImageResource(R.drawable.ic_text_type)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 5)) {
            iv?.setImageResource(R.drawable.ic_xml_type)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 6)) {
            iv?.setImageResource(R.drawable.ic_html_type)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 7)) {
            iv?.setImageResource(R.drawable.ic_doc_type)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (LoadFilesListTask.checkFile(fileWithDetail.desc, 8)) {
            iv?.setImageResource(R.drawable.ic_apk_file)
            tv?.show()
            tv?.text = fileWithDetail.title
        } else if (Icons.getTypeOfFile(fileWithDetail.desc) == 0) {
            // video: show a frame preview
            tv?.hide()
            iv?.showCenterInsideVideo(fileWithDetail.desc)
        } else if (Icons.getTypeOfFile(fileWithDetail.desc) == 8) {
            // image: show the picture itself
            tv?.hide()
            iv?.showCenterInside(fileWithDetail.desc)
        } else if (Icons.getTypeOfFile(fileWithDetail.desc) == 1) {
            // audio: embedded cover art if present, otherwise a generic icon
            val uri = Uri.fromFile(File(fileWithDetail.desc))
            // A null result means no embedded art or a failed read, and both fall back to the
            // audio icon with the title.
            if (getThumbnailVideo(uri) == null) {
                iv?.setImageResource(R.drawable.ic_mp3_type)
                tv?.show()
                tv?.text = fileWithDetail.title
            } else {
                tv?.hide()
                iv?.let {
                    val uri1 = Uri.fromFile(File(fileWithDetail.desc))
                    it.setImageBitmap(getThumbnailVideo(uri1))
                }
            }
        }
    }

    /**
     * Only the exact value 5 stops the spinner. Counts above it change nothing until success is
     * reset to 0.
     */
    private fun checkCancelSwipe() {
        success += 1
        if (success == 5) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
        }
    }

    /**
     * Returns the file's embedded picture, such as audio cover art, decoded as a Bitmap. It
     * returns null when there is none or any step throws. The retriever is released in finally on
     * every path, and release errors are ignored.
     */
    private fun getThumbnailVideo(fileUri: Uri): Bitmap? {
        var thumb: Bitmap? = null
        val mmr = MediaMetadataRetriever()
        try {
            val bmOptions = BitmapFactory.Options()
            mmr.setDataSource(context, fileUri)
            val data = mmr.embeddedPicture
            if (data != null) {
                thumb = BitmapFactory.decodeByteArray(data, 0, data.size, bmOptions)
            }
        } catch (e: Exception) {
        } finally {
            try {
                mmr.release()
            } catch (e: Exception) {
            }
        }
        return thumb
    }

    /**
     * Adds up tempSize over the list and gives 0 for an empty list.
     */
    private fun getSizeToFreeUp(list: List<FileWithDetail>): Long {
        var sum = 0L
        list.forEach {
            sum += it.tempSize
        }
        return sum
    }

    /**
     * Dismisses a progress dialog that is still showing and undoes the register() from onCreate,
     * so bus events stop reaching this fragment.
     */
    override fun onDestroy() {
        logErr(this, "onDestroy")
        pd?.dismiss()
        unregister()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logErr(this, "onActivityResult")
        // Runs only for a successful JunkActivity result that carries data. The returned JSON list
        // is parsed with a ListOfSomething type token and deleted with isDeleteAll false, so a
        // rescan refreshes the junk card instead of hiding it.
        if(requestCode == REQ_JUNK_FILE && resultCode == Activity.RESULT_OK && data != null){
            val bundle = data.extras ?: return
            val listJunk = bundle.getString(JUNK_FILE, "")
            val type = ListOfSomething<JunkInfo>(JunkInfo::class.java)
            val listClear: MutableList<JunkInfo> = gson.fromJson<List<JunkInfo>>(listJunk, type).toMutableList()
            clearJunkFiles(listClear, false)
        }
    }

    /**
     * Handler message codes and intent keys. The shown handler acts on MSG_OVERALL_FINISH and
     * MSG_OVERALL_CLEAN_FINISH. REQ_JUNK_FILE and JUNK_FILE link seeJunkFile with
     * onActivityResult.
     */
    companion object {
        val MSG_SYS_CACHE_BEGIN = 0x1001
        val MSG_SYS_CACHE_POS = 0x1002
        val MSG_SYS_CACHE_FINISH = 0x1003
        val MSG_PROCESS_BEGIN = 0x1011
        val MSG_PROCESS_POS = 0x1012
        val MSG_PROCESS_FINISH = 0x1013
        val MSG_OVERALL_BEGIN = 0x1021
        val MSG_OVERALL_POS = 0x1022
        val MSG_OVERALL_FINISH = 0x1023
        val MSG_SYS_CACHE_CLEAN_FINISH = 0x1100
        val MSG_PROCESS_CLEAN_FINISH = 0x1101
        val MSG_OVERALL_CLEAN_FINISH = 0x1102
        val HANG_FLAG = "hanged"
        val REQ_JUNK_FILE = 1001
        val JUNK_FILE = "JUNK_FILE"
        val LIST_FILE = "LIST_FILE"
    }
}
