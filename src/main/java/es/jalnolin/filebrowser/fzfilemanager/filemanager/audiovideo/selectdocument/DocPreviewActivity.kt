/*
 * Shows one category of documents in a RecyclerView that can switch between a list adapter and a
 * grid adapter, both built over the activity's fileWithDetails list. The type_doc extra picks the
 * category and the IS_HIDDEN extra picks the source. In normal mode LoadFilesListTask loads the
 * files and hands them to onAsyncTaskFinished; in hidden mode a subscription to ImageViewModel
 * output supplies them. Taps open a file in an outside viewer or the in-app PDF screen, long taps
 * start multi-selection on both adapters, and lockUnlock locks or restores a file and records the
 * change through the view model. Sort settings are read from SharedPreferencesUtils each time the
 * list is resorted, and the view model disposables created here are collected in bag.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.utils.DisposeBag
import com.utils.LogUtil
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.toast
import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.LoadFilesListTask
import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.CryptHandler
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnAsyncTaskFinished
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnSortCompleteCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileListSorter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode
import es.jalnolin.filebrowser.fzfilemanager.filemanager.pdfviewpage.PDFWithScaleActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.CryptUtil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import es.jalnolin.filebrowser.fzfilemanager.main.Constans
import es.jalnolin.filebrowser.fzfilemanager.main.lockFile
import es.jalnolin.filebrowser.fzfilemanager.main.unlockingFile
import java.io.File
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.util.ArrayList
import java.util.Collections
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnAsyncTaskFinished so it can pass itself to LoadFilesListTask as the receiver of the
 * loaded file list.
 */
class DocPreviewActivity : AppCompatActivity(), OnAsyncTaskFinished {
    private var recyleView: RecyclerView? = null
    var relDelete: RelativeLayout? = null
    var relNoFile: RelativeLayout? = null
    var listDocumentAdapter: ListDocumentAdapter? = null
    var listDocumentTypeGridAdapter: ListDocumentTypeGridAdapter? = null
    /**
     * Both layout managers are created once in initValue and swapped onto recyleView by the
     * list/grid menu actions, so switching never rebuilds them.
     */
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mLayoutManagerTypeGrid: RecyclerView.LayoutManager? = null
    /**
     * Held so that initValue can cancel a still-running load before starting a new one.
     */
    private var loadFilesListTask: LoadFilesListTask? = null
    var menu: Menu? = null
    var isHidden: Boolean = false
    private var lockBitmapDrawable: Drawable? = null
    private var progreesBar: RelativeLayout? = null
    internal val imageViewModel: ImageViewModel by viewModel()
    /**
     * Collects the disposables from initValue, lockImage, unlockFile and loadData; it is created
     * lazily on first use and disposed in onDestroy before the superclass call.
     */
    internal val bag by lazy { DisposeBag() }
    override fun onDestroy() {
        bag.dispose()
        super.onDestroy()
    }
    /**
     * The list both adapters display. onAsyncTaskFinished, changeTypeSort and the hidden-mode
     * subscription replace it, and each replacement is pushed to both adapters through notifyData.
     * The click handlers index into this field, so its order must match what the adapters show.
     */
    var fileWithDetails: MutableList<FileWithDetail> = ArrayList<FileWithDetail>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.file_manager_activity_doc_preview)

        val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle(R.string.doc)
        }
        // getBooleanExtra returns false when the extra is missing, so a launch without IS_HIDDEN
        // opens the normal, non-hidden view.
        try {
            isHidden = intent.getBooleanExtra("IS_HIDDEN", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Maps the type_doc label to the numeric category passed to the adapters,
        // LoadFilesListTask and the view model. For example "Pdf" gives 12, and an unlisted label
        // such as "Ppt" falls back to 3. A null or empty extra leaves the field default of 3 and
        // keeps the R.string.doc title.
        if (intent.getStringExtra("type_doc") != null && intent.getStringExtra("type_doc") != "") {
            supportActionBar?.setTitle(intent.getStringExtra("type_doc"))
            if (intent.getStringExtra("type_doc") == "Xls") {
                typeDoc = 11
            } else if (intent.getStringExtra("type_doc") == "Pdf") {
                typeDoc = 12
            } else if (intent.getStringExtra("type_doc") == "Txt") {
                typeDoc = 13
            } else if (intent.getStringExtra("type_doc") == "Xml") {
                typeDoc = 14
            } else if (intent.getStringExtra("type_doc") == "Html") {
                typeDoc = 15
            } else if (intent.getStringExtra("type_doc") == "Word") {
                typeDoc = 16
            } else if (intent.getStringExtra("type_doc") == "More Document") {
                typeDoc = 3
            } else {
                typeDoc = 3
            }
        }
        // Order matters. initIdView must find the views before initValue dereferences recyleView,
        // and initValue must create both adapters before initActionView attaches their listeners.
        // typeDoc and isHidden are set above because the adapters take them in their constructors.
        initIdView()
        initValue()
        initView()
        initActionView()
    }

    /**
     * Returns RESULT_OK to the caller, as the home button does. When this screen was opened
     * through add_file, the parent's onActivityResult then reloads its hidden list.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent())
        finish()
        super.onBackPressed()
    }

    private fun initView() {
    }

    private fun initIdView() {
        recyleView = findViewById<RecyclerView?>(R.id.recyle_view)
        relDelete = findViewById<RelativeLayout?>(R.id.rel_delete)
        relNoFile = findViewById<RelativeLayout?>(R.id.rel_no_file)
        progreesBar = findViewById<RelativeLayout?>(R.id.progrees_bar)
    }

    private fun initValue() {
        // Tells RecyclerView that item changes do not resize the view itself, so it can skip a
        // full layout pass on adapter updates.
        recyleView!!.setHasFixedSize(true)

        mLayoutManager = LinearLayoutManager(this)

        // isTablet is a boolean resource, so tablet configurations get a 3-column grid and all
        // others get 2 columns.
        mLayoutManagerTypeGrid = if (resources.getBoolean(R.bool.isTablet)) {
            GridLayoutManager(this, 3)
        } else {
            GridLayoutManager(this, 2)
        }

        // Both adapters are built here and kept for the life of the activity. Switching layout
        // only changes which adapter is attached, so their selection flags carry over.
        listDocumentAdapter =
            ListDocumentAdapter(this, fileWithDetails, typeDoc, isHidden)
        listDocumentTypeGridAdapter =
            ListDocumentTypeGridAdapter(this, fileWithDetails, typeDoc, isHidden)
        // The saved view-type preference picks the starting layout; onCreateOptionsMenu reads the
        // same preference to show the toggle for the other layout.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            recyleView!!.layoutManager = mLayoutManager
            recyleView!!.adapter = listDocumentAdapter
        } else {
            recyleView!!.layoutManager = mLayoutManagerTypeGrid
            recyleView!!.adapter = listDocumentTypeGridAdapter
        }
        // In hidden mode each list emitted by the view model replaces fileWithDetails with a
        // mutable copy, refreshes both adapters and shows the empty view when the list has no
        // entries. getAllFileWithDetail receives typeDoc as a string, e.g. "12" for Pdf, and both
        // disposables are kept in bag.
        if (isHidden){
            bag.add(
                imageViewModel.output.fileWithDetails
                    .subscribe {
                        LogUtil.error(it.size.toString())
                        fileWithDetails = it.toMutableList()
                        listDocumentAdapter?.notifyData(fileWithDetails)
                        listDocumentTypeGridAdapter?.notifyData(fileWithDetails)
                        relNoFile?.isVisible = it.isEmpty()
                    },
                imageViewModel.getAllFileWithDetail(typeDoc.toString())
            )
        }else{
            // A still-running earlier task is cancelled before a new one starts. The new task gets
            // typeDoc as a string, OpenMode.CUSTOM and this activity as its finish receiver.
            // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of waiting on
            // the default serial executor.
            if (loadFilesListTask != null) {
                if (loadFilesListTask?.status === AsyncTask.Status.RUNNING) {
                    loadFilesListTask?.cancel(true)
                }
            }
            loadFilesListTask = LoadFilesListTask(this, "" + typeDoc, OpenMode.CUSTOM, this)
            loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Both adapters get equivalent handlers, so list and grid behave the same. Every handler
     * refreshes both adapters, which keeps their selection state in step for a later layout
     * switch.
     */
    private fun initActionView() {
        if (listDocumentAdapter != null) {
            listDocumentAdapter!!.setOnItemClickListener(object : ListDocumentAdapter.OnItemClickListener {
                override fun setItemClickListener(index: Int) {
                    // While selection is open, a tap flips isSelected on that entry. Otherwise the
                    // tap opens the file whose path is held in the entry's desc.
                    if (listDocumentAdapter!!.isSelectionOpen) {
                        fileWithDetails[index]?.isSelected = !fileWithDetails[index].isSelected
                        listDocumentAdapter!!.notifyData(fileWithDetails)
                        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)

                    } else {
                        openFile(File(fileWithDetails[index].desc))
                    }
                }

                override fun setItemLongClickListener(index: Int) {
                    // A long tap does nothing in hidden mode, and does nothing while selection is
                    // already open. Otherwise it opens selection on both adapters, selects the
                    // tapped entry, retitles select_all and shows the delete bar. menu must
                    // already have been set by onCreateOptionsMenu.
                    if (isHidden) return
                    if (!listDocumentAdapter!!.isSelectionOpen) {
                        listDocumentAdapter!!.isSelectionOpen = true
                        listDocumentTypeGridAdapter!!.isSelectionOpen = true
                        fileWithDetails[index]?.isSelected = true
                        listDocumentAdapter!!.notifyData(fileWithDetails)
                        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)
                        menu!!.findItem(R.id.select_all).setTitle("Deselect All")
                        relDelete!!.visibility = View.VISIBLE

                    }
                }
            })
            listDocumentAdapter!!.setOnActionListener(ListActionListener(this))
            listDocumentAdapter!!.setOnItemTagetListener(ListTargetListener)
            listDocumentTypeGridAdapter!!.setOnItemClickListener(object :
                ListDocumentTypeGridAdapter.OnItemClickListener {
                override fun setItemClickListener(index: Int) {
                    // Applies the same toggle-or-open rule as the list handler, but checks the
                    // grid adapter's own selection flag.
                    if (listDocumentTypeGridAdapter!!.isSelectionOpen) {
                        fileWithDetails[index]?.isSelected = !fileWithDetails[index].isSelected
                        listDocumentAdapter!!.notifyData(fileWithDetails)
                        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)
                    } else {

                        openFile(File(fileWithDetails[index].desc))
                    }
                }

                override fun setItemLongClickListener(index: Int) {
                    if (isHidden) return
                    // Mirrors the list long-tap handler and is guarded by the grid adapter's flag;
                    // it sets both adapters so they agree.
                    if (!listDocumentTypeGridAdapter!!.isSelectionOpen) {
                        listDocumentAdapter!!.isSelectionOpen = true
                        listDocumentTypeGridAdapter!!.isSelectionOpen = true
                        fileWithDetails[index]?.isSelected = true
                        listDocumentAdapter!!.notifyData(fileWithDetails)
                        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)
                        menu!!.findItem(R.id.select_all).setTitle("Deselect All")
                        relDelete!!.visibility = View.VISIBLE

                    }
                }
            })
            listDocumentTypeGridAdapter!!.setOnActionListener(GridActionListener(this))
            listDocumentTypeGridAdapter!!.setOnItemTagetListener(GridTargetListener)
        }
        relDelete!!.setOnClickListener ( RelDeleteClickListener(this) )
    }

    /**
     * Adds a CryptHandler entry for the desc with ".kfm" appended and the given password, then
     * hands the file to CryptUtil.encrypt. The success toast comes from the callback. Every
     * exception caught below, including anything reaching the final Exception clause, prints its
     * stack trace and shows the same encryption-failure toast.
     */
    fun encryptFile(fileWithDetail: FileWithDetail, password: String) {

        try {
            val ch: CryptHandler = CryptHandler(this)
            ch.addEntry(EncryptedEntry(fileWithDetail.desc + ".kfm", password))
            CryptUtil.encrypt(this, fileWithDetail, object : EncryptSuccessCallback {
                override fun success() {
                    Toast.makeText(
                        this@DocPreviewActivity,
                        resources
                            .getString(R.string.crypt_encryption_succsess),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            })
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            Toast.makeText(
                this, resources
                    .getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG
            ).show()
        } catch (e: UnrecoverableEntryException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: CertificateException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: IOException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * Passes the entry to CryptUtil.decrypt, with success reported from the callback. Every caught
     * exception type shows the same decryption-failure toast, so only the printed stack trace
     * tells the causes apart.
     */
    fun decryptFile(fileWithDetail: FileWithDetail) {
        try {
            CryptUtil.decrypt(this, fileWithDetail, object : DecryptSuccessCallback {
                override fun success() {
                    Toast.makeText(
                        this@DocPreviewActivity,
                        resources
                            .getString(R.string.crypt_decryption_succsess),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            })
        } catch (e: IOException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: CertificateException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: UnrecoverableEntryException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            Toast.makeText(
                this, resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            Toast.makeText(
                this, resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(
                this,
                resources
                    .getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * Keeps the inflated menu in the menu field because the long-tap handlers and layout toggles
     * change its items later. Hidden mode shows add_file and hides sort and select_all; normal
     * mode hides add_file.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.selection_doc_hidden_video_menu, menu)
        this.menu = menu
        if (isHidden) {
            menu.findItem(R.id.add_file).isVisible = true
            menu.findItem(R.id.sort).isVisible = false
            menu.findItem(R.id.select_all).isVisible = false
        } else {
            menu.findItem(R.id.add_file).isVisible = false
        }

        // Only the toggle for the other layout is visible: in list mode the grid action shows, and
        // in grid mode the list action shows.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            menu.findItem(R.id.action_list).isVisible = false
            menu.findItem(R.id.action_gridview).isVisible = true
        } else {
            menu.findItem(R.id.action_list).isVisible = true
            menu.findItem(R.id.action_gridview).isVisible = false
        }


        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button ends the screen with RESULT_OK, the same as onBackPressed.
            android.R.id.home -> {
                setResult(RESULT_OK, Intent())
                finish()
                return true
            }
            // Each adapter is toggled by its own isSelectionOpen flag. When selection is closed,
            // every entry is selected, selection opens and the delete bar shows with a close icon.
            // When selection is open, every entry is cleared, selection closes and the bar hides.
            // Both blocks run, so the grid adapter's branch sets the final icon.
            R.id.select_all -> {
                if (listDocumentAdapter != null) {
                    if (!listDocumentAdapter!!.isSelectionOpen) {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = true
                        }
                        listDocumentAdapter!!.notifyData(fileWithDetails)
                        listDocumentAdapter!!.setSelectionOpen(true)
                        relDelete!!.visibility = View.VISIBLE
                        item.icon = resources
                            .getDrawable(R.drawable.ic_action_close)
                    } else {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = false
                        }
                        listDocumentAdapter!!.notifyData(fileWithDetails)
                        listDocumentAdapter!!.setSelectionOpen(false)
                        relDelete!!.visibility = View.GONE
                        item.icon = resources
                            .getDrawable(R.drawable.ic_action_select)
                    }
                }
                if (listDocumentTypeGridAdapter != null) {
                    if (!listDocumentTypeGridAdapter!!.isSelectionOpen) {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = true
                        }
                        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)
                        listDocumentTypeGridAdapter!!.setSelectionOpen(true)
                        relDelete!!.visibility = View.VISIBLE
                        item.icon = resources
                            .getDrawable(R.drawable.ic_action_close)
                    } else {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = false
                        }
                        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)
                        listDocumentTypeGridAdapter!!.setSelectionOpen(false)
                        relDelete!!.visibility = View.GONE
                        item.icon = resources
                            .getDrawable(R.drawable.ic_action_select)
                    }
                }
            }
            // Saves the grid choice, flips the toggle items and attaches the grid layout manager
            // and adapter built in initValue. No reload happens, because the grid adapter was
            // refreshed along with the list adapter each time data changed.
            R.id.action_gridview -> {
                SharedPreferencesUtils.setIsShowViewTypeList(this, false)
                menu!!.findItem(R.id.action_list).isVisible = true
                menu!!.findItem(R.id.action_gridview).isVisible = false
                recyleView!!.layoutManager = mLayoutManagerTypeGrid
                recyleView!!.adapter =
                    listDocumentTypeGridAdapter
                return true
            }
            // The reverse of the grid action: it saves the list choice and reattaches the linear
            // manager and list adapter.
            R.id.action_list -> {
                SharedPreferencesUtils.setIsShowViewTypeList(this, true)
                menu!!.findItem(R.id.action_list).isVisible = false
                menu!!.findItem(R.id.action_gridview).isVisible = true
                recyleView!!.layoutManager = mLayoutManager
                recyleView!!.adapter = listDocumentAdapter
                return true
            }
            // On success the callback calls changeTypeSort, which re-reads the sort preference and
            // resorts the current list.
            R.id.sortby -> {
                GeneralDialogCreation.showSortDialog(
                    this,
                    object : OnSortCompleteCallBack {
                        override fun onSuccess() {
                            changeTypeSort()
                        }
                    })
                return true
            }
            // The stored DSort string is parsed as the preselected index into the
            // directorysortmode array. A choice is saved back as a string, e.g. index 2 as "2",
            // and then the list is resorted.
            R.id.dsort -> {
                val directoryListnigsort =
                    resources.getStringArray(R.array.directorysortmode)
                val dialog: MaterialDialog.Builder = MaterialDialog.Builder(this)
                dialog.title(R.string.directorysort)
                dialog.items(*directoryListnigsort)



                dialog.itemsCallbackSingleChoice(
                    SharedPreferencesUtils.getDSort(this).toInt(),
                    object : MaterialDialog.ListCallbackSingleChoice {
                        override fun onSelection(
                            materialDialog: MaterialDialog,
                            view: View,
                            i: Int,
                            charSequence: CharSequence
                        ): Boolean {
                            SharedPreferencesUtils.setDSort(this@DocPreviewActivity, "" + i)
                            this@DocPreviewActivity.changeTypeSort()
                            return true
                        }
                    })
                dialog.build().show()
                return true
            }
            // Opens another instance of this screen in normal mode for the same type_doc, where
            // lockUnlock takes the locking path. Its result comes back to onActivityResult under
            // REQUEST_CODE_DOC_HIDDEN.
            R.id.add_file -> {
                val intent =
                    Intent(this, DocPreviewActivity::class.java)
                intent.putExtra(
                    "type_doc",
                    getIntent().getStringExtra("type_doc")
                )
                intent.putExtra("IS_HIDDEN", false)
                startActivityForResult(intent, Constans.REQUEST_CODE_DOC_HIDDEN)
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        // Only the select_all branch reaches this line, because it has no return of its own.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resorts the current list with the saved preferences and pushes it to both adapters. sortList
     * sorts in place and returns the same list, so the assignment keeps the same instance.
     */
    private fun changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails)
        listDocumentAdapter!!.notifyData(fileWithDetails)
        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)
    }

    /**
     * Document category code, 3 unless onCreate maps a type_doc label to another value. It is a
     * property, so it is initialized with the instance before onCreate reads or writes it.
     */
    private var typeDoc = 3

    /**
     * Builds a FileListSorter from saved preferences and sorts files in place. A stored sort type
     * above 3 is reduced by 4 and paired with -1 instead of 1: a stored "5" becomes (1, -1), while
     * "2" stays (2, 1). The DSort value is passed as the first argument. parseInt throws
     * NumberFormatException if a stored value is not numeric.
     */
    private fun sortList(files: MutableList<FileWithDetail>): MutableList<FileWithDetail> {
        val typeSort = Integer.parseInt(SharedPreferencesUtils.getTypeSort(this))
        var int = typeSort
        var sortby = 1
        if (int > 3) {
            if (int > 3) {
                sortby = -1
                int -= 4
            } else {
                int = 0
            }
        }
        Collections.sort(
            files,
            FileListSorter(
                Integer.parseInt(SharedPreferencesUtils.getDSort(this)), int, sortby
            )
        )
        return files
    }

    /**
     * LoadFilesListTask calls this with the loaded files. They are sorted before display, and the
     * empty view shows only when the list has no entries.
     */
    override fun onAsyncTaskFinished(files: MutableList<FileWithDetail>) {
        fileWithDetails = sortList(files)
        listDocumentAdapter!!.notifyData(fileWithDetails)
        listDocumentTypeGridAdapter!!.notifyData(fileWithDetails)
        if (files.size == 0) {
            relNoFile!!.visibility = View.VISIBLE
        } else {
            relNoFile!!.visibility = View.GONE
        }
    }

    /**
     * PDFs go to PDFWithScaleActivity with the raw path; they are matched by ".pdf" anywhere in
     * the lowercased path. Every other file goes to an ACTION_VIEW intent whose MIME type comes
     * from the first matching substring, so "notes.docx" already matches ".doc" and "song.mp3"
     * gets "audio/x-wav".
     */
    @SuppressLint("WrongConstant")
    private fun openFile(url: File) {
        try {
            var uri = Uri.fromFile(
                url
            )
            // In hidden mode the file is shared through FileProvider with the authority
            // packageName plus ".provider", which gives a content Uri; otherwise a file Uri is
            // used.
            if (isHidden)
                uri = FileProvider.getUriForFile(
                    this,
                    packageName + ".provider",
                    url
                )

            val u = url.toString()
            if (u.toLowerCase().contains(".pdf")) {
                val intent =
                    Intent(this, PDFWithScaleActivity::class.java)
                intent.putExtra("path", url.path)
                startActivity(intent)
                return
            }
            val intent = Intent("android.intent.action.VIEW")
            if (u.contains(".doc")) {
                intent.setDataAndType(uri, "application/msword")
            } else if (u.contains(".docx")) {
                intent.setDataAndType(uri, "application/msword")
            } else if (u.contains(".ppt")) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
            } else if (u.contains(".pptx")) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
            } else if (u.contains(".xls")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel")
            } else if (u.contains(".xlsx")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel")
            } else if (u.contains(".zip")) {
                intent.setDataAndType(uri, "application/zip")
            } else if (u.contains(".rar")) {
                intent.setDataAndType(uri, "application/x-rar-compressed")
            } else if (u.contains(".rtf")) {
                intent.setDataAndType(uri, "application/rtf")
            } else if (u.contains(".wav") || u.contains(".mp3")) {
                intent.setDataAndType(uri, "audio/x-wav")
            } else if (u.contains(".gif")) {
                intent.setDataAndType(uri, "image/gif")
            } else if (u.contains(".jpg") || u.contains(".jpeg") || u.contains(".png")) {
                intent.setDataAndType(uri, "image/jpeg")
            } else if (u.contains(".txt")) {
                intent.setDataAndType(uri, "text/plain")
            } else if (u.contains(".3gp") || u.contains(".mpg") || u.contains(".mpeg") || u.contains(
                    ".mpe"
                ) || u.contains(".mp4") || u.contains(".avi")
            ) {
                intent.setDataAndType(uri, "video/*")
            } else {
                intent.setDataAndType(uri, "*/*")
            }
            // The read grant lets the receiving app open a content Uri from FileProvider; NEW_TASK
            // starts the viewer in a task of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //for new intent
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(
                this,
                "File reader not available. Please download the app to do it!",
                Toast.LENGTH_LONG
            ).show()
            val u = url.toString()
            if (u.contains(".doc") || u.contains(".docx")) {
                openStore("com.microsoft.office.word")
            } else if (u.contains(".pdf")) {
                openStore("com.ascal.pdfreader.pdfviewer")
            } else if (u.contains(".ppt") || u.contains(".pptx")) {
                openStore("com.microsoft.office.powerpoint")
            } else if (u.contains(".xls") || u.contains(".xlsx")) {
                openStore("com.microsoft.office.excel")
            } else if (u.contains(".zip") || u.contains(".rar")) {
                openStore("ru.zdevs.zarchiver")
            } else if (u.contains(".txt")) {
                openStore("com.rhmsoft.edit")
            }
        }
    }

    /**
     * Tries the market: scheme first, which needs a store app to handle it; if none does, it opens
     * the web details page for the same package id.
     */
    private fun openStore(pakagename: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pakagename)
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$pakagename")
                )
            )
        }
    }

    /**
     * Hidden mode restores the file and normal mode locks it, so the same action means opposite
     * things on the two screens.
     */
    fun lockUnlock(fileWithDetail: FileWithDetail) {
        if (isHidden) {
            unlockFile(fileWithDetail)
        } else {
            lockImage(fileWithDetail)
        }
    }

    /**
     * Calls lockFile with the file's folder (desc minus title, e.g. "/sdcard/Docs/a.txt" minus
     * "a.txt" gives "/sdcard/Docs/"), its name and the target folder from
     * FileUtils.getDirPathImages(). On success the entry leaves this list, its desc and file type
     * are rewritten to the new location and category, and it is saved through addImageHidden. On
     * failure only a toast appears.
     */
    private fun lockImage(fileWithDetail: FileWithDetail) {
        val newFolder = FileUtils.getDirPathImages()
        val filename = fileWithDetail.title
        lockFile(
            this,
            fileWithDetail.desc.removeSuffix(fileWithDetail.title),
            filename,
            newFolder
        ) {
            if (it == true) {
                // The entry is removed before desc is rewritten, while it still holds the values
                // it had in the list.
                fileWithDetails.remove(fileWithDetail)
                listDocumentAdapter?.notifyDataSetChanged()
                listDocumentTypeGridAdapter?.notifyDataSetChanged()
                toast(AllInOneApplication.getInstance().getString(R.string.lockfile_success))
                fileWithDetail.desc = newFolder + filename
                fileWithDetail.setFileType(typeDoc.toString())
                bag.add(
                    imageViewModel.addImageHidden(fileWithDetail)
                )
                relNoFile?.isVisible = fileWithDetails.isEmpty()

            } else {
                toast(AllInOneApplication.getInstance().getString(R.string.failed))

            }
        }
    }


    /**
     * Calls unlockingFile with the current folder (desc minus title), the name and the folder
     * taken from originPath minus title. On success the entry leaves the list, its hidden record
     * is deleted through deleteFileHidden and the empty view is updated. removeSuffix leaves a
     * path unchanged when it does not end with title.
     */
    private fun unlockFile(f: FileWithDetail) {
        unlockingFile(
            this,
            f.desc.removeSuffix(f.title), f.title,
            f.originPath.removeSuffix(f.title)
        ) {
            if (it == true) {
                toast(AllInOneApplication.getInstance().getString(R.string.unlockfile_success))
                fileWithDetails.remove(f)
                listDocumentAdapter?.notifyDataSetChanged()
                listDocumentTypeGridAdapter?.notifyDataSetChanged()
                bag.add(imageViewModel.deleteFileHidden(f))
                relNoFile?.isVisible = fileWithDetails.isEmpty()

            } else {
                toast(AllInOneApplication.getInstance().getString(R.string.failed))
            }
        }
    }

    /**
     * Any result from the add_file screen, including a cancel, triggers a reload, so files locked
     * there appear in this hidden list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode== Constans.REQUEST_CODE_DOC_HIDDEN){
            loadData()
        }
    }
    /**
     * Requests the category list again from the view model. The new list reaches the screen only
     * through the hidden-mode subscription made in initValue.
     */
    private fun loadData(){
        bag.add( imageViewModel.getAllFileWithDetail(typeDoc.toString()));
    }
}
