/*
 * Shows the files of one TypeFile in a RecyclerView, swapping between a list adapter and a
 * two-column grid adapter that are both fed the same fileWithDetails list. Data comes from one of
 * three sources. Hidden files come from imageViewModel's fileWithDetails stream. A JSON list
 * passed in the arguments is used when it is non-empty. Otherwise a LoadFilesListTask reports back
 * through onAsyncTaskFinished. setInitData and changeTypeSort sort that list by the stored
 * preferences before notifying both adapters, and lock, unlock, encrypt and decrypt drop the item
 * from it on success. onCreate must run initIdView first, because the later init steps dereference
 * those views with !!.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.CryptHandler
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.CryptUtil
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.utils.DisposeBag
import com.utils.ListOfSomething
import com.utils.LogUtil
import com.utils.ext.argument

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListFileAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListFileTypeGridAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.LoadFilesListTask
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnAsyncTaskFinished
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnBackPressedListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnSortCompleteCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileListSorter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.ManagerThead
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import es.jalnolin.filebrowser.fzfilemanager.home.TwoFragment
import es.jalnolin.filebrowser.fzfilemanager.main.lockFile
import es.jalnolin.filebrowser.fzfilemanager.main.unlockingFile

import java.io.File
import java.util.ArrayList
import java.util.Collections

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnAsyncTaskFinished so a LoadFilesListTask can hand its scanned list back here, and
 * OnBackPressedListener with a handler that does nothing.
 */
class DetailFileTypeFragment : BaseFragment(), OnAsyncTaskFinished,
    OnBackPressedListener {

    private var recyleView: androidx.recyclerview.widget.RecyclerView? =
        null
    /**
     * Both layout managers are built once in initValue, so changeTypeView and the menu can swap
     * between them without creating new ones.
     */
    private var mLayoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager? =
        null
    private var mLayoutManagerTypeGrid: androidx.recyclerview.widget.RecyclerView.LayoutManager? =
        null
    /**
     * The list and grid adapters always receive the same list object, so a selection flag set
     * through one shows in the other after notifyData.
     */
    internal var listFileAdapter: ListFileAdapter? = null
    internal var listFileTypeGridAdapter: ListFileTypeGridAdapter? = null
    private var mContext: Context? = null
    internal var progreesBar: RelativeLayout? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    internal var menu: Menu? = null
    internal var loadFilesListTask: LoadFilesListTask? = null
    internal var typeFile: TypeFile? = null
    private val gson: Gson by inject()
    private var relNoFile: RelativeLayout? = null
    private val imageViewModel: ImageViewModel by viewModel()
    private val bag: DisposeBag by lazy { DisposeBag() }
    /**
     * Request code passed to ActivityCompat.requestPermissions when checkandRequestPermission
     * finds missing permissions.
     */
    internal var REQUEST_ID_MULTIPLE_PERMISSIONS = 999
    /**
     * Set to typeFile.toString() in initValue and passed to every LoadFilesListTask as the
     * location to scan.
     */
    internal var CURRENT_PATH = ""
    /**
     * Read from the IS_HIDDEN argument; it picks the view-model source in initView and unlock over
     * lock in lockUnlock.
     */
    private var isHiddenFile: Boolean = false
    /**
     * Often reassigned rather than mutated (setInitData, the view-model subscription), so every
     * change is pushed to both adapters through notifyData with the current reference.
     */
    internal var fileWithDetails = mutableListOf<FileWithDetail>()
    /**
     * JSON array of FileWithDetail read from the TwoFragment.LIST_FILE argument; an empty default
     * means the files are scanned from storage instead.
     */
    private val l: String by argument(TwoFragment.LIST_FILE, "")


    /**
     * The view is inflated here instead of in onCreateView, and only while containerView is null,
     * so a second onCreate keeps the existing view and listeners. arguments!! throws unless the
     * fragment was built with arguments, as instance does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = context
        typeFile = arguments!!.getSerializable("typeFile") as TypeFile
        isHiddenFile = arguments!!.getBoolean("IS_HIDDEN", false)
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.file_manager_fragment_detail_file, null)
            initIdView(containerView)
            initValue()
            initView()
            initActionView()
        }
    }

    private fun initIdView(view: View) {
        recyleView = view.findViewById(R.id.recyleView)
        relNoFile = view.findViewById(R.id.relNoFile)
        progreesBar = view.findViewById(R.id.progrees_bar)
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
    }

    override fun onDestroy() {
        bag.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Writes exactly the keys onCreate and the l delegate read; leaving listFile at "" makes
         * isFormTabTwo false, so the fragment scans storage itself.
         */
        fun instance(typeFile: TypeFile, isHidden: Boolean, listFile: String = ""): DetailFileTypeFragment {
            val detailFileImageFragment = DetailFileTypeFragment()
            val bundle = Bundle()
            bundle.putSerializable("typeFile", typeFile)
            bundle.putBoolean("IS_HIDDEN", isHidden)

            bundle.putString(TwoFragment.LIST_FILE, listFile)
            detailFileImageFragment.arguments = bundle

            return detailFileImageFragment
        }
    }

    /**
     * Needs initIdView to have run, since recyleView is dereferenced with !!. The starting layout
     * and adapter follow the saved list/grid preference, the same way changeTypeView does.
     */
    private fun initValue() {
        val path = typeFile!!.toString()
        CURRENT_PATH = path
        recyleView!!.setHasFixedSize(true)
        mLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        mLayoutManagerTypeGrid = androidx.recyclerview.widget.GridLayoutManager(context, 2)
        listFileAdapter = ListFileAdapter(context!!, fileWithDetails, isHiddenFile)
        listFileTypeGridAdapter = ListFileTypeGridAdapter(context!!, fileWithDetails, isHiddenFile)

        // The large-file flag is set only on the grid adapter; the list adapter is built the same
        // for every type.
        if (typeFile == TypeFile.large_file)
            if (null != listFileTypeGridAdapter)
                listFileTypeGridAdapter!!.setLargeFile(true)

        if (SharedPreferencesUtils.isShowViewTypeList(context)) {
            recyleView!!.layoutManager = mLayoutManager
            recyleView!!.adapter = listFileAdapter
        } else {
            recyleView!!.layoutManager = mLayoutManagerTypeGrid
            recyleView!!.adapter = listFileTypeGridAdapter
        }
    }

    /**
     * Hidden mode disables pull-to-refresh and relies on the view-model stream. Both the
     * subscription and the getAllFileWithDetail call go into bag, which onDestroy disposes.
     */
    private fun initView() {
        if (isHiddenFile) {
            mSwipeRefreshLayout!!.isEnabled = false
            bag.add(imageViewModel.output.fileWithDetails
                .subscribe { images ->
                    LogUtil.error(images.size.toString())
                    fileWithDetails = images.toMutableList()
                    listFileAdapter?.notifyData(fileWithDetails)
                    listFileTypeGridAdapter?.notifyData(fileWithDetails)
                    relNoFile?.isVisible = images.isEmpty()
                },
                imageViewModel.getAllFileWithDetail(typeFile.toString())

            )
        } else {
            // An AsyncTask instance runs only once. Each refresh therefore cancels a still-running
            // task and starts a fresh one on the thread pool, so two scans never feed setInitData
            // at the same time.
            mSwipeRefreshLayout!!.setOnRefreshListener {
                if (loadFilesListTask != null && loadFilesListTask!!.status == AsyncTask.Status.RUNNING) {
                    loadFilesListTask!!.cancel(true)
                }
                loadFilesListTask = LoadFilesListTask(context, CURRENT_PATH,
                    OpenMode.CUSTOM, this)
                loadFilesListTask!!.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR)
            }
            if (loadFilesListTask != null && loadFilesListTask!!.status == AsyncTask.Status.RUNNING) {
                loadFilesListTask!!.cancel(true)
            }
            // A task is created in both branches below but only executed when no list came in the
            // arguments.
            loadFilesListTask = LoadFilesListTask(context, CURRENT_PATH,
                OpenMode.CUSTOM, this)

            if (!isFormTabTwo()) {
                loadFilesListTask!!.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR)
                // Shows the spinner until setInitData clears it when the scan finishes.
                mSwipeRefreshLayout!!.isRefreshing = true
            } else {
                // The argument JSON is parsed a second time here; isFormTabTwo has already checked
                // that it decodes to a non-empty list.
                val images: List<FileWithDetail> = gson.fromJson(l, ListOfSomething<FileWithDetail>(FileWithDetail::class.java))

                setInitData(images.toMutableList())
            }
        }
    }

    /**
     * Returns true only when l is non-empty and decodes to at least one entry. For example "[]"
     * gives false, so the fragment falls back to scanning storage.
     */
    internal fun isFormTabTwo(): Boolean {
        if (l.isEmpty())
            return false

        val images: List<FileWithDetail> = gson.fromJson(l, ListOfSomething<FileWithDetail>(FileWithDetail::class.java))

        return !images.toMutableList().isEmpty()
    }

    /**
     * Returns true only when camera, read and write storage permissions are all granted. Otherwise
     * it requests just the missing ones and returns false, so the click that triggered it does
     * nothing and the user has to tap again after granting.
     */
    private fun checkandRequestPermission(): Boolean {
        val camera = ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CAMERA)
        val readExternalStorage = ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writeExternalStorage = ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val listPermissionsNeeded = ArrayList<String>()

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity!!, listPermissionsNeeded.toTypedArray(), REQUEST_ID_MULTIPLE_PERMISSIONS)
            return false
        }
        return true
    }

    /**
     * Wires clicks for both adapters. The selection check reads listFileAdapter.isSelectionOpen
     * even for grid clicks, so the two adapters are expected to keep the same selection state.
     */
    private fun initActionView() {
        // Swallows clicks so the list underneath stays untouchable while loading
        progreesBar!!.setOnClickListener { }
        if (listFileAdapter != null) {
            listFileAdapter!!.setOnItemClickListener(object : ListFileAdapter.OnItemClickListener {
                override fun setItemClickListener(index: Int) {
                    if (listFileAdapter!!.isSelectionOpen) {
                        // In selection mode a tap flips the item's flag and refreshes both
                        // adapters rather than opening the file.
                        fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                        listFileAdapter!!.notifyData(fileWithDetails)
                        listFileTypeGridAdapter!!.notifyData(fileWithDetails)
                    } else {
                        if (checkandRequestPermission()) {
                            FileUtils.openFile(File(fileWithDetails[index].desc), mContext)
                            // Only items with a non-empty desc path are recorded in the history
                            // list.
                            if (fileWithDetails[index].desc != "") {
                                DataUtils.getInstance().addHistoryFile(fileWithDetails[index].desc)
                            }
                        }
                    }
                }

                override fun setItemLongClickListener(index: Int) {

                }
            })

            listFileAdapter!!.setOnActionListener(FileActionListener(this))

            // Jumps to the folder that holds the file. The cast throws if the host activity is not
            // a FileActivity.
            listFileAdapter!!.setOnItemTagetListener(object : ListFileAdapter.OnItemTagetClickListener {
                override fun setItemTagetListener(detail: FileWithDetail) {

                    val file = File(detail.desc)
                    (activity as FileActivity).goManagerFile(file.parent)
                }
            })

            listFileTypeGridAdapter!!.setOnItemClickListener(object : ListFileTypeGridAdapter.OnItemClickListener {
                override fun setItemClickListener(index: Int) {
                    if (listFileAdapter!!.isSelectionOpen) {
                        fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                        listFileAdapter!!.notifyData(fileWithDetails)
                        listFileTypeGridAdapter!!.notifyData(fileWithDetails)
                    } else {
                        // Grid taps open the file directly, without the permission check or the
                        // history entry that list taps go through.
                        FileUtils.openFile(File(fileWithDetails[index].desc), mContext)
                    }
                }

                override fun setItemLongClickListener(index: Int) {
                }
            })

            listFileTypeGridAdapter!!.setOnActionListener(FileActionListener(this))

            listFileTypeGridAdapter!!.setOnItemTagetListener(object : ListFileTypeGridAdapter.OnItemTagetClickListener {
                override fun setItemTagetListener(detail: FileWithDetail) {

                    val file = File(detail.desc)
                    (activity as FileActivity).goManagerFile(file.parent)
                }
            })
        }

        // Tapping the bottom sheet clears every selection flag and closes selection mode in both
        // adapters.
        containerView.findViewById<RelativeLayout>(R.id.llBottomSheet).setOnClickListener {
            for (detail in fileWithDetails) {
                detail.isSelected = false
            }
            listFileAdapter?.setSelectionOpen(false)
            listFileTypeGridAdapter?.setSelectionOpen(false)
            listFileAdapter?.notifyData(fileWithDetails)
            listFileTypeGridAdapter?.notifyData(fileWithDetails)
        }
        containerView.findViewById<RelativeLayout>(R.id.relDelete).setOnClickListener(DetailFileTypeDeleteClickListener(this))

    }

    /**
     * Hidden files are restored to their original place, and all other files are moved into the
     * hidden images folder.
     */
    fun lockUnlock(fileWithDetail: FileWithDetail) {
        if (isHiddenFile)
            unlockFile(fileWithDetail)
        else
            lockImage(fileWithDetail)

    }

    /**
     * Moves the file from its current folder into FileUtils.getDirPathImages(). On success the
     * item leaves the visible list and is saved to the view model as a hidden entry.
     */
    private fun lockImage(fileWithDetail: FileWithDetail) {
        val dir = FileUtils.getDirPathImages()
        val name = fileWithDetail.title

        // Strips the title out of the full path to get the folder. With desc
        // "/sdcard/Pictures/a.jpg" and title "a.jpg" this gives "/sdcard/Pictures/". Only the
        // trailing title is removed.
        val path = fileWithDetail.desc.removeSuffix(fileWithDetail.title)
        if (activity is AppCompatActivity)
            lockFile(activity as AppCompatActivity, path, name, dir) {
                if (it == true) {
                    fileWithDetails.remove(fileWithDetail)
                    listFileAdapter?.notifyDataSetChanged()
                    listFileTypeGridAdapter?.notifyDataSetChanged()
                    toast(AllInOneApplication.instance.getString(R.string.lockfile_success))
                    // desc and file type are rewritten before addImageHidden, so the stored hidden
                    // record points at dir + name, the file's new location.
                    fileWithDetail.desc = dir + name
                    fileWithDetail.setFileType(typeFile.toString())
                    bag.add(imageViewModel.addImageHidden(fileWithDetail))

                    relNoFile?.isVisible = fileWithDetails.isEmpty()
                } else
                    toast(AllInOneApplication.instance.getString(R.string.failed))
            }
    }

    /**
     * Moves a hidden file back to the folder it came from. On success the item is dropped from the
     * list and its hidden record is deleted through the view model.
     */
    private fun unlockFile(f: FileWithDetail) {
        val name = f.title
        val namePath = f.desc.removeSuffix(f.title)


        // Folder the file is restored to: with originPath "/sdcard/DCIM/a.jpg" and title "a.jpg"
        // this is "/sdcard/DCIM/".
        val fileName = f.originPath.removeSuffix(f.title)


        if (activity is AppCompatActivity)
            unlockingFile(activity as AppCompatActivity, namePath, name, fileName) {
                if (it == true) {
                    toast(AllInOneApplication.instance.getString(R.string.unlockfile_success))
                    fileWithDetails.remove(f)
                    listFileAdapter?.notifyDataSetChanged()
                    listFileTypeGridAdapter?.notifyDataSetChanged()
                    bag.add(imageViewModel.deleteFileHidden(f))
                    relNoFile?.isVisible = fileWithDetails.isEmpty()
                } else
                    toast(AllInOneApplication.instance.getString(R.string.failed))

            }
    }

    override fun onAsyncTaskFinished(list: MutableList<FileWithDetail>) {
        // For duplicates the scan is grouped on ManagerThead's other thread, and only the files of
        // a group of duplicates come back to the UI thread.
        if (typeFile == TypeFile.duplicate)
            ManagerThead.getInstance().runOtherThead(DetailFileTypeDuplicateRunnable(this, list))
        else
            setInitData(list)

    }

    /**
     * sortList sorts in place and returns the same list, so list.size below equals the size of the
     * sorted list. Ends by stopping the pull-to-refresh spinner that initView or a refresh
     * started.
     */
    internal fun setInitData(list: MutableList<FileWithDetail>) {
        fileWithDetails = sortList(list)

        listFileAdapter!!.notifyData(fileWithDetails)
        listFileTypeGridAdapter!!.notifyData(fileWithDetails)
        if (list.size == 0) {
            relNoFile!!.visibility = View.VISIBLE
        } else {
            relNoFile!!.visibility = View.GONE
        }

        mSwipeRefreshLayout!!.isRefreshing = false

    }

    /**
     * Re-applies the saved list/grid preference to the RecyclerView, reusing the layout managers
     * and adapters made in initValue.
     */
    fun changeTypeView() {
        if (SharedPreferencesUtils.isShowViewTypeList(context)) {
            recyleView!!.layoutManager = mLayoutManager
            recyleView!!.adapter = listFileAdapter
        } else {
            recyleView!!.layoutManager = mLayoutManagerTypeGrid
            recyleView!!.adapter = listFileTypeGridAdapter
        }
    }

    /**
     * Re-sorts the current list in place after a sort preference changes; both dialogs in
     * onOptionsItemSelected call it.
     */
    fun changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails)
        listFileAdapter!!.notifyData(fileWithDetails)
        listFileTypeGridAdapter!!.notifyData(fileWithDetails)


    }

    /**
     * The sort type preference covers 0..7 and the directory-order preference is a separate
     * number. Both are stored as strings, and Integer.parseInt throws if either is not numeric.
     */
    private fun sortList(data: MutableList<FileWithDetail>): MutableList<FileWithDetail> {
        var order = 1

        // Sort types above 3 are the descending variants of 0..3
        var type = Integer.parseInt(SharedPreferencesUtils.getTypeSort(context))
        // Example: a stored type 6 becomes order -1 with type 2, meaning sort key 2 descending; a
        // type of 2 keeps order 1.
        if (type > 3) {
            if (type > 3) {
                order = -1
                type -= 4
            } else type = 0
        }
        val directory = Integer.parseInt(SharedPreferencesUtils.getDSort(context))
        Collections.sort(data, FileListSorter(directory, type, order))
        return data
    }

    /**
     * Keeps the passed menu for later use. select_all does not return here and falls through to
     * super, while the other handled items return true.
     */
    fun onOptionsItemSelected(item: MenuItem, menu: Menu?): Boolean {
        this.menu = menu
        when (item.itemId) {
            // Each adapter toggles on its own isSelectionOpen: selecting all marks every item,
            // shows the delete bar and swaps the icon to close; toggling again clears them all.
            R.id.select_all -> {
                if (listFileAdapter != null) {
                    if (!listFileAdapter!!.isSelectionOpen) {
                        for (detail in fileWithDetails) {
                            detail.isSelected = true
                        }
                        listFileAdapter!!.notifyData(fileWithDetails)
                        listFileAdapter!!.setSelectionOpen(true)
                        requireView().findViewById<RelativeLayout>(R.id.relDelete).visibility = View.VISIBLE
                        item.icon = resources.getDrawable(R.drawable.ic_action_close)
                    } else {


                        for (detail in fileWithDetails) {
                            detail.isSelected = false
                        }
                        listFileAdapter!!.notifyData(fileWithDetails)
                        listFileAdapter!!.setSelectionOpen(false)
                        requireView().findViewById<RelativeLayout>(R.id.relDelete).visibility = View.GONE
                        item.icon = resources.getDrawable(R.drawable.ic_action_select)
                    }
                }

                if (listFileTypeGridAdapter != null) {
                    if (!listFileTypeGridAdapter!!.isSelectionOpen) {
                        for (detail in fileWithDetails) {
                            detail.isSelected = true
                        }
                        listFileTypeGridAdapter!!.notifyData(fileWithDetails)
                        listFileTypeGridAdapter!!.setSelectionOpen(true)
                        requireView().findViewById<RelativeLayout>(R.id.relDelete).visibility = View.VISIBLE
                        item.icon = resources.getDrawable(R.drawable.ic_action_close)
                    } else {


                        for (detail in fileWithDetails) {
                            detail.isSelected = false
                        }
                        listFileTypeGridAdapter!!.notifyData(fileWithDetails)
                        listFileTypeGridAdapter!!.setSelectionOpen(false)
                        requireView().findViewById<RelativeLayout>(R.id.relDelete).visibility = View.GONE
                        item.icon = resources.getDrawable(R.drawable.ic_action_select)
                    }
                }
            }
            // Saves grid mode, shows only the list action, and attaches the grid adapter; menu!!
            // throws if no menu was passed in.
            R.id.action_gridview -> {
                SharedPreferencesUtils.setIsShowViewTypeList(context, false)

                menu!!.findItem(R.id.action_list).isVisible = true
                menu.findItem(R.id.action_gridview).isVisible = false

                recyleView!!.layoutManager = mLayoutManagerTypeGrid
                recyleView!!.adapter = listFileTypeGridAdapter

                return true
            }
            R.id.action_list -> {
                SharedPreferencesUtils.setIsShowViewTypeList(context, true)

                menu!!.findItem(R.id.action_list).isVisible = false
                menu.findItem(R.id.action_gridview).isVisible = true

                recyleView!!.layoutManager = mLayoutManager
                recyleView!!.adapter = listFileAdapter
                return true
            }
            R.id.sortby -> {
                GeneralDialogCreation.showSortDialog(context, object : OnSortCompleteCallBack {
                    override fun onSuccess() {
                        changeTypeSort()
                    }
                })


                return true
            }
            // The dialog preselects the stored directory-sort index; choosing another stores the
            // index as a string and re-sorts.
            R.id.dsort -> {
                val directoryFirst = resources
                    .getStringArray(R.array.directorysortmode)
                val dialogContext = context!!
                MaterialDialog.Builder(dialogContext)
                    .title(R.string.directorysort)
                    .items(*directoryFirst)
                    .itemsCallbackSingleChoice(Integer.parseInt(SharedPreferencesUtils.getDSort(context))) { dialog, view, i, text ->
                        SharedPreferencesUtils.setDSort(context, "" + i)
                        changeTypeSort()
                        true
                    }
                    .build()
                    .show()
                return true
            }
        }

        return super.onOptionsItemSelected(item)

    }

    /**
     * Asks the view model to reload the list for this type. The results reach the screen only
     * through the subscription made in initView's hidden branch.
     */
    fun loadData() {
        bag.add(imageViewModel.getAllFileWithDetail(typeFile.toString()))

    }

    /**
     * The crypt entry is stored under the encrypted name (desc + ".kfm") with the password before
     * encryption starts. On success the item leaves both adapters; a synchronous exception only
     * shows a failure toast.
     */
    internal fun encryptFile(fileWithDetail: FileWithDetail, password: String) {
        try {
            CryptHandler(context).addEntry(EncryptedEntry(fileWithDetail.desc + ".kfm", password))
            CryptUtil.encrypt(context, fileWithDetail, EncryptSuccessCallback {
                toast(getString(R.string.crypt_encryption_succsess))
                fileWithDetails.remove(fileWithDetail)
                listFileAdapter?.notifyData(fileWithDetails)
                listFileTypeGridAdapter?.notifyData(fileWithDetails)
            })
        } catch (e: Exception) {
            e.printStackTrace()
            toast(getString(R.string.crypt_encryption_fail))
        }
    }

    /**
     * Hides the progress bar on both success and a thrown exception, so the loading overlay is
     * always cleared once decryption ends either way.
     */
    internal fun decryptFile(fileWithDetail: FileWithDetail) {
        try {
            CryptUtil.decrypt(context, fileWithDetail, DecryptSuccessCallback {
                progreesBar!!.visibility = View.GONE
                toast(getString(R.string.crypt_decryption_succsess))
                fileWithDetails.remove(fileWithDetail)
                listFileAdapter?.notifyData(fileWithDetails)
                listFileTypeGridAdapter?.notifyData(fileWithDetails)
            })
        } catch (e: Exception) {
            progreesBar!!.visibility = View.GONE
            e.printStackTrace()
            toast(getString(R.string.crypt_decryption_fail))
        }
    }

    /**
     * Does nothing, so this fragment adds no back-press handling of its own.
     */
    override fun onBackPressed() {


    }
}
