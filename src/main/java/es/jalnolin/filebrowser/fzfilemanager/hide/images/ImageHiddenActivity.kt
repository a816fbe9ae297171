/*
 * Shows hidden images in one RecyclerView that switches between a list adapter and a grid adapter,
 * both fed from the activity's single fileWithDetails list. The view model's output stream
 * replaces that list and refreshes both adapters, and every local change (selection toggles,
 * deletes, unlocks, sorts) edits the list and refreshes the adapters by hand. initValue must
 * create the adapters before initActionView attaches listeners and before the subscription in
 * onCreate first pushes data. Subscriptions and view model calls go into a DisposeBag that is
 * disposed in onDestroy. The chosen layout and the sort settings are read from and written to
 * SharedPreferencesUtils.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.images

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.utils.DisposeBag
import com.utils.LogUtil
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.toast
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.PreviewActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.SelectImageActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListImageHiddenAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListImageHiddenTypeGridAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnSortCompleteCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileListSorter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import es.jalnolin.filebrowser.fzfilemanager.main.Constans
import es.jalnolin.filebrowser.fzfilemanager.main.unlockingFile
import org.koin.android.viewmodel.ext.android.viewModel
import java.util.Collections

class ImageHiddenActivity : AppCompatActivity() {

    /**
     * Injected through Koin's viewModel delegate, so it is created on first access and kept across
     * configuration changes.
     */
    val viewModel: ImageViewModel by viewModel()
    /**
     * Collects the disposables returned by the subscription and the view model calls, so onDestroy
     * can release them all at once.
     */
    val bag: DisposeBag by lazy {
        DisposeBag.create()
    }
    private lateinit var listImageAdapter: ListImageHiddenAdapter
    private lateinit var listImageTypeGridAdapter: ListImageHiddenTypeGridAdapter
    /**
     * Shared by both adapters, the click handlers and sortList; it is replaced by reassignment in
     * several places, so each change is followed by a notifyData call to pass the current list to
     * the adapters.
     */
    private var fileWithDetails: MutableList<FileWithDetail> = mutableListOf()
    /**
     * Built lazily and reused each time the user switches back to list view.
     */
    private val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * Stays null until initValue picks the column count; the action_gridview branch depends on
     * that having run.
     */
    private var mLayoutManagerTypeGrid: RecyclerView.LayoutManager? = null
    /**
     * Set in onCreateOptionsMenu; the bulk-delete callback and the layout toggles use menu!!, so
     * they expect the menu to be inflated by then.
     */
    private var menu: Menu? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_hidden)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.photo)
        initValue()
        initActionView()
        // The subscription and the initial getAllFileWithDetail call are both added to the bag;
        // each emission replaces the activity list and shows rel_no_file only when that list is
        // empty.
        bag.add(viewModel.output.fileWithDetails.subscribe{
            LogUtil.error(it.size.toString())
            this.fileWithDetails = it
            listImageAdapter.notifyData(it)
            listImageTypeGridAdapter.notifyData(it)
            findViewById<RelativeLayout>(R.id.rel_no_file).visibility = if (this.fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
        }
            ,viewModel.getAllFileWithDetail())

    }

    /**
     * Asks the view model to load again; the new data reaches the screen through the subscription
     * made in onCreate, not through this method.
     */
    private fun loadData(){

        bag.add(viewModel.getAllFileWithDetail())
    }

    /**
     * Only the button for the layout that is not active is shown, so with list view active only
     * action_gridview is visible, and the reverse for grid view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.selection_doc_hidden_video_menu, menu)
        this.menu = menu
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            menu.findItem(R.id.action_list).isVisible = false
            menu.findItem(R.id.action_gridview).isVisible = true
        } else {
            menu.findItem(R.id.action_list).isVisible = true
            menu.findItem(R.id.action_gridview).isVisible = false
        }
        return true
    }

    /**
     * The list and grid adapters get matching listeners, so a tap, a delete or an unlock acts the
     * same way in either layout.
     */
    private fun initActionView() {
        listImageAdapter.setOnItemClickListener(object : ListImageHiddenAdapter.OnItemClickListener {
            override fun setItemClickListener(index: Int) {
                // In selection mode a tap flips isSelected on the shared item and refreshes both
                // adapters, so the selection carries over when the layout changes.
                if (listImageAdapter.isSelectionOpen) {
                    fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                    listImageAdapter.notifyData(fileWithDetails)
                    listImageTypeGridAdapter.notifyData(fileWithDetails)
                } else {
                    val intent = Intent(this@ImageHiddenActivity, PreviewActivity::class.java)
                    // Every item's desc path is sent together with the tapped index, so the
                    // preview opens at that image and can move to the others; with three items and
                    // index 1, the preview gets three paths and position 1.
                    val listImage = ArrayList<String?>()
                    for (detail in fileWithDetails) {
                        listImage.add(detail.desc)
                    }
                    intent.putExtra("listImage", listImage)
                    intent.putExtra("position", index)
                    startActivityForResult(intent, Constans.REQUEST_CODE_PREVIEW_IMAGE)
                    // Only items with a non-empty desc are added to the history.
                    if (fileWithDetails[index].desc != "") {
                        DataUtils.getInstance().addHistoryFile(fileWithDetails[index].desc)
                    }
                }
            }

            override fun setItemLongClickListener(index: Int) {
            }
        })
        listImageAdapter.setOnActionListener(object : OnActionFileListener {
            override fun setOnRenameListener(fileWithDetail: FileWithDetail) {}
            // The item is wrapped in a one-element list because the delete dialog takes a list.
            override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
                val listDelete : ArrayList<FileWithDetail> = arrayListOf()
                listDelete.add(fileWithDetail)
                GeneralDialogCreation.deleteFilesDialog(listDelete, this@ImageHiddenActivity, object : GeneralDialogCreation.DeleteSuccess{
                    override fun onSuccess() {
                        // The list is changed only after the dialog reports success; the item is
                        // removed locally, both adapters are refreshed, and then the view model
                        // deletes the hidden record.
                        this@ImageHiddenActivity.fileWithDetails.remove(fileWithDetail)
                        listImageAdapter.notifyData(fileWithDetails)
                        listImageTypeGridAdapter.notifyData(fileWithDetails)
                        this@ImageHiddenActivity.bag.add(this@ImageHiddenActivity.viewModel.deleteFileHidden(fileWithDetail))
                    }
                })
            }



            override fun setItemCopyListener(f: FileWithDetail) {}
            override fun setItemCutListener(f: FileWithDetail) {}
            // Unlock goes through unlockFile, which also removes the item from the list when it
            // succeeds.
            override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
                unlockFile(fileWithDetail)
            }

            override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {

            }

            override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {

            }

            override fun setOnCompressListener(fileWithDetail: FileWithDetail) {

            }

            override fun setOnExtractListener(fileWithDetail: FileWithDetail) {

            }
        })
        // The target callback is set with an empty body.
        listImageAdapter.setOnItemTagetListener(object : ListImageHiddenAdapter.OnItemTagetClickListener {
            override fun setItemTagetListener(detail: FileWithDetail) {}
        })
        // Works like the list adapter's click listener, but checks the grid adapter's
        // isSelectionOpen flag.
        listImageTypeGridAdapter.setOnItemClickListener(object : ListImageHiddenTypeGridAdapter.OnItemClickListener {
            override fun setItemClickListener(index: Int) {
                if (listImageTypeGridAdapter.isSelectionOpen) {
                    fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                    listImageAdapter.notifyData(fileWithDetails)
                    listImageTypeGridAdapter.notifyData(fileWithDetails)
                } else {
                    val intent = Intent(this@ImageHiddenActivity, PreviewActivity::class.java)
                    val listImage = ArrayList<String?>()
                    for (detail in fileWithDetails) {
                        listImage.add(detail.desc)
                    }
                    intent.putExtra("listImage", listImage)
                    intent.putExtra("position", index)
                    startActivityForResult(intent, Constans.REQUEST_CODE_PREVIEW_IMAGE)
                    if (fileWithDetails[index].desc != "") {
                        DataUtils.getInstance().addHistoryFile(fileWithDetails[index].desc)
                    }
                }
            }

            override fun setItemLongClickListener(index: Int) {
            }
        })
        listImageTypeGridAdapter.setOnActionListener(object : OnActionFileListener {
            override fun setOnRenameListener(fileWithDetail: FileWithDetail) {}
            // Same one-item delete flow as in the list adapter: dialog, local removal, refresh of
            // both adapters, then the view-model delete.
            override fun setOnDeleteListener(fileWithDetail: FileWithDetail) {
                val listDelete : ArrayList<FileWithDetail> = arrayListOf()
                listDelete.add(fileWithDetail)
                GeneralDialogCreation.deleteFilesDialog(listDelete, this@ImageHiddenActivity, object : GeneralDialogCreation.DeleteSuccess{
                    override fun onSuccess() {
                        this@ImageHiddenActivity.fileWithDetails.remove(fileWithDetail)
                        listImageAdapter.notifyData(fileWithDetails)
                        listImageTypeGridAdapter.notifyData(fileWithDetails)
                        this@ImageHiddenActivity.bag.add(this@ImageHiddenActivity.viewModel.deleteFileHidden(fileWithDetail))
                    }
                })
            }
            override fun setItemCopyListener(f: FileWithDetail) {}
            override fun setItemCutListener(f: FileWithDetail) {}
            override fun setOnLockUnlockListener(fileWithDetail: FileWithDetail) {
                unlockFile(fileWithDetail)
            }

            override fun setOnEncryptListener(fileWithDetail: FileWithDetail) {

            }

            override fun setOnDeccryptListener(fileWithDetail: FileWithDetail) {

            }

            override fun setOnCompressListener(fileWithDetail: FileWithDetail) {

            }

            override fun setOnExtractListener(fileWithDetail: FileWithDetail) {

            }
        })
        listImageTypeGridAdapter.setOnItemTagetListener(object : ListImageHiddenTypeGridAdapter.OnItemTagetClickListener {
            override fun setItemTagetListener(detail: FileWithDetail) {}
        })
        // Bulk delete sends every selected item to the dialog in one go.
        findViewById<View>(R.id.rel_delete).setOnClickListener {
            val listFile = arrayListOf<FileWithDetail>()
            fileWithDetails.forEach{
                if(it.isSelected){
                    listFile.add(it)
                }
            }
            GeneralDialogCreation.deleteFilesDialog(listFile,this@ImageHiddenActivity, object : GeneralDialogCreation.DeleteSuccess{
                override fun onSuccess() {
                    // On success the list is rebuilt from the items that are not selected and
                    // assigned as the new activity list, instead of removing items one at a time.
                    val listFileDelete = arrayListOf<FileWithDetail>()
                    fileWithDetails.forEach{
                        if(!it.isSelected){
                            listFileDelete.add(it)
                        }
                    }
                    this@ImageHiddenActivity.fileWithDetails  = listFileDelete
                    findViewById<RelativeLayout>(R.id.rel_no_file).visibility = if (this@ImageHiddenActivity.fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
                    listImageTypeGridAdapter.notifyData(fileWithDetails)
                    // Both adapters leave selection mode, the delete bar is hidden and the menu
                    // title goes back to "Select All", so the screen is no longer in selection
                    // mode.
                    listImageTypeGridAdapter.isSelectionOpen = false
                    listImageAdapter.notifyData(fileWithDetails)
                    listImageAdapter.isSelectionOpen = false
                    findViewById<RelativeLayout>(R.id.rel_delete).visibility = if (!listImageTypeGridAdapter.isSelectionOpen) View.GONE else View.VISIBLE
                    menu!!.findItem(R.id.select_all).title = if (!listImageTypeGridAdapter.isSelectionOpen) "Select All" else "Deselect All"
                    // The selected items collected before the dialog opened are passed to the view
                    // model to delete their hidden records.
                    viewModel.deleteFileHidden(listFile)
                }
            })

        }
    }

    /**
     * Takes the item's title as the locked file name and cuts that title off the end of desc and
     * originPath to get the two folder paths. For desc "/h/x.jpg", originPath "/p/x.jpg" and title
     * "x.jpg", this gives "/h/" and "/p/".
     */
    fun unlockFile(f: FileWithDetail) {
        val destLck = f.title
        val desc = f.desc.removeSuffix(f.title)
        val desPath = f.originPath.removeSuffix(f.title)
        unlockingFile(this, desc, destLck, desPath) {
            // Only a value of true counts as success; every other value shows the failure toast
            // and keeps the item in the list.
            if (it == true) {
                toast(this, AllInOneApplication.getInstance().getString(R.string.unlockfile_success))
                fileWithDetails.remove(f)
                // These calls use notifyDataSetChanged rather than notifyData, so the adapters are
                // told to redraw but are not passed the current list.
                listImageAdapter.notifyDataSetChanged()
                listImageTypeGridAdapter.notifyDataSetChanged()
                bag.add(viewModel.deleteFileHidden(f))
                findViewById<RelativeLayout>(R.id.rel_no_file).visibility = if (this.fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
            } else {
                toast(this, AllInOneApplication.getInstance().getString(R.string.failed))
            }
        }
    }

    /**
     * Must run before initActionView and before the subscription in onCreate, because those use
     * the lateinit adapters set here.
     */
    private fun initValue() {
        findViewById<RecyclerView>(R.id.rcvImage).setHasFixedSize(true)
        // The grid has three columns when the isTablet resource is true and two columns otherwise.
        mLayoutManagerTypeGrid = if (resources.getBoolean(R.bool.isTablet)) {
            GridLayoutManager(this, 3)
        } else {
            GridLayoutManager(this, 2)
        }
        // Both adapters start with the same list, which is empty at this point; data arrives later
        // through notifyData.
        listImageAdapter = ListImageHiddenAdapter(this, fileWithDetails)
        listImageTypeGridAdapter = ListImageHiddenTypeGridAdapter(this, fileWithDetails)
        // The saved preference decides the starting layout, and onCreateOptionsMenu reads the same
        // flag to pick which toggle to show.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            findViewById<RecyclerView>(R.id.rcvImage).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rcvImage).adapter = listImageAdapter
        } else {
            findViewById<RecyclerView>(R.id.rcvImage).layoutManager = mLayoutManagerTypeGrid
            findViewById<RecyclerView>(R.id.rcvImage).adapter = listImageTypeGridAdapter
        }

    }

    /**
     * The bag is disposed before super.onDestroy so that no stream updates views of a finished
     * activity.
     */
    override fun onDestroy() {
        bag.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // Returns RESULT_OK with an empty intent, so the caller only learns that the
                // screen was closed.
                setResult(Activity.RESULT_OK, Intent())
                finish()
                return true
            }
            R.id.action_gridview -> {
                // The layout choice is saved first, so the next launch and the next menu inflation
                // use the same view type.
                SharedPreferencesUtils.setIsShowViewTypeList(this, false)
                menu!!.findItem(R.id.action_list).isVisible = true
                menu!!.findItem(R.id.action_gridview).isVisible = false
                findViewById<RecyclerView>(R.id.rcvImage).layoutManager = mLayoutManagerTypeGrid
                findViewById<RecyclerView>(R.id.rcvImage).adapter = listImageTypeGridAdapter
                return true
            }
            R.id.action_list -> {
                SharedPreferencesUtils.setIsShowViewTypeList(this, true)
                menu!!.findItem(R.id.action_list).isVisible = false
                menu!!.findItem(R.id.action_gridview).isVisible = true
                findViewById<RecyclerView>(R.id.rcvImage).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.rcvImage).adapter = listImageAdapter
                return true
            }
            R.id.add_file -> {
                // The result comes back in onActivityResult, which reloads the data.
                startActivityForResult(Intent(this, SelectImageActivity::class.java), Constans.REQUEST_CODE_IMAGE_HIDDEN)
                return true
            }
            // Each adapter has its own isSelectionOpen flag, and each is toggled in a separate
            // block. When both are closed, both blocks select every item and open selection mode.
            // The title set by the second block is the one that stays.
            R.id.select_all -> {
                if (!listImageAdapter.isSelectionOpen) {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = true
                    }
                    listImageAdapter.notifyData(fileWithDetails)
                    listImageAdapter.isSelectionOpen = true
                    findViewById<View>(R.id.rel_delete).visibility = View.VISIBLE
                    item.title = "Deselect All"
                } else {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = false
                    }
                    listImageAdapter.notifyData(fileWithDetails)
                    listImageAdapter.isSelectionOpen = false
                    findViewById<View>(R.id.rel_delete).visibility = View.GONE
                    item.title = "Select All"
                }
                // This block repeats the same select/deselect toggle for the grid adapter.
                if (!listImageTypeGridAdapter.isSelectionOpen) {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = true
                    }
                    listImageTypeGridAdapter.notifyData(fileWithDetails)
                    listImageTypeGridAdapter.isSelectionOpen = true
                    findViewById<View>(R.id.rel_delete).visibility = View.VISIBLE
                    item.title = "Deselect All"
                } else {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = false
                    }
                    listImageTypeGridAdapter.notifyData(fileWithDetails)
                    listImageTypeGridAdapter.isSelectionOpen = false
                    findViewById<View>(R.id.rel_delete).visibility = View.GONE
                    item.title = "Select All"
                }
            }
            R.id.sortby -> {
                // When the sort dialog completes, the current list is sorted again with the saved
                // sort type.
                GeneralDialogCreation.showSortDialog(this, object : OnSortCompleteCallBack {
                    override fun onSuccess() {
                        changeTypeSort()
                    }
                })
                return true
            }
            R.id.dsort -> {
                val modes = resources.getStringArray(R.array.directorysortmode)
                MaterialDialog.Builder(this)
                        .title(R.string.directorysort)
                        .items(*modes)
                        .itemsCallbackSingleChoice(Integer.parseInt(SharedPreferencesUtils.getDSort(this@ImageHiddenActivity)), object : MaterialDialog.ListCallbackSingleChoice{
                            override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                                // The selected index is saved back as a string, and the list is
                                // re-sorted right away.
                                SharedPreferencesUtils.setDSort(this@ImageHiddenActivity, "" + which)
                                changeTypeSort()
                                return true
                            }
                        })
                        .build().show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads after returning from SelectImageActivity, whatever resultCode is.
        if (requestCode == Constans.REQUEST_CODE_IMAGE_HIDDEN) {
            loadData()
        }
    }

    /**
     * Sorts the current list and passes it to both adapters so that list and grid show the same
     * order.
     */
    private fun changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails)
        listImageAdapter.notifyData(fileWithDetails)
        listImageTypeGridAdapter.notifyData(fileWithDetails)
    }

    /**
     * Sorts the given list in place with Collections.sort and returns that same list.
     */
    private fun sortList(listFile: MutableList<FileWithDetail>): MutableList<FileWithDetail> {
        // The sort type is stored as a numeric string. Values 0 to 3 sort ascending (mode 1);
        // higher values map to type minus 4 with mode -1, so stored 5 becomes type 1 with mode -1.
        var type = Integer.parseInt(SharedPreferencesUtils.getTypeSort(this@ImageHiddenActivity))
        var mode = 1
        // sort types above 3 are the descending variants of types 0..3
        if (type > 3) {
            if (type > 3) {
                type -= 4
                mode = -1
            } else {
                type = 0
            }
        }
        // The directory sort mode is passed to FileListSorter along with type and mode.
        val folder = Integer.parseInt(SharedPreferencesUtils.getDSort(this@ImageHiddenActivity))
        Collections.sort(listFile, FileListSorter(folder, type, mode))
        return listFile
    }
}
