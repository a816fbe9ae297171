/*
 * Shows a set of files, whose paths arrive in the launching intent, as a list or a grid, and lets
 * the user open, select, sort, encrypt, decrypt or lock them. Each path becomes a FileWithDetail
 * in one shared list. Both adapters read that same list, so a selection or sort change is pushed
 * to both of them. The sort order and the list/grid mode come from SharedPreferencesUtils and are
 * written back when the user changes them. Locking moves a file into the hidden-images folder,
 * drops it from the list and records it through ImageViewModel; that subscription lives until
 * onDestroy.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.Formatter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.utils.DisposeBag
import com.utils.ext.hide
import com.utils.ext.show

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.CryptHandler
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.RootHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnSortCompleteCallBack
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Constant_filemanager
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileListSorter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.HybridFileParcelable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.CryptUtil
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import es.jalnolin.filebrowser.fzfilemanager.main.lockFile
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.toast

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
 * Builds the views in onCreate and then reacts to item clicks, menu actions and results from
 * activities it started. Encrypt, decrypt and lock are internal so the listener objects created in
 * initActionView can call back into them.
 */
class ListVideoActivity : AppCompatActivity() {

    private lateinit var recyleView: RecyclerView
    /**
     * The single source list behind both adapters. It is replaced wholesale in onActivityResult,
     * so every later notifyData call passes the current reference rather than relying on the
     * adapters holding it.
     */
    internal var fileWithDetails = ArrayList<FileWithDetail>()
    /**
     * Both adapters are created together in initValue and are then dereferenced with !!
     * throughout, so they must not be cleared while the activity is alive.
     */
    internal var listVideoAdapter: ListVideoAdapter? = null
    internal var listVideoTypeGridAdapter: ListVideoTypeGridAdapter? = null
    /**
     * Grid manager whose column count depends on the device type. It is built in initValue and
     * reused whenever the user switches back to grid mode.
     */
    private var mLayoutManagerTypeGrid: RecyclerView.LayoutManager? = null
    /**
     * Created lazily on first access, so a layout manager that was never shown is never allocated.
     */
    private val mLayoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Bottom bar for acting on the selection. It is shown when selection mode starts and hidden
     * when everything is deselected.
     */
    internal var relDelete: RelativeLayout? = null
    /**
     * Collects the Rx disposables created by lockImage so that onDestroy can dispose them
     * together.
     */
    private val bag by lazy { DisposeBag() }
    /**
     * Set only in onCreateOptionsMenu. The long-click and view-switch handlers use menu!!, so they
     * depend on the options menu having been created first.
     */
    internal var menu: Menu? = null
    /**
     * Lock icon for folders whose names end in .kfm. It is loaded on first need and then reused
     * for every later folder.
     */
    private var lockBitmapDrawable: Drawable? = null
    /**
     * Supplied by Koin's viewModel delegate and used only to register files after they have been
     * locked.
     */
    private val imageViewModel: ImageViewModel by viewModel()

    /**
     * The setup calls must stay in this order. initIdView binds recyleView and relDelete,
     * initValue needs recyleView and creates the adapters, and initActionView needs the adapters
     * and relDelete.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_manager_activity_list_video)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // This title is replaced straight away in initValue by the folder name taken from the
        // intent.
        supportActionBar!!.setTitle(R.string.photo)
        initIdView()
        initValue()
        initView()
        initActionView()
    }

    override fun onDestroy() {
        // Disposes whatever lockImage added to the bag, so no hidden-image subscription outlives
        // the activity.
        bag.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Returns RESULT_OK with an empty intent so the caller knows the screen closed normally.
        // The home button does the same.
        val returnIntent = Intent()
        setResult(RESULT_OK, returnIntent)
        finish()
        super.onBackPressed()
    }

    private fun initIdView() {
        recyleView = findViewById(R.id.rcvImage)
        relDelete = findViewById(R.id.relDelete)
    }

    private fun initValue() {
        // If the extra is missing, folderName is null and the action bar title ends up empty.
        val folderName = intent.getStringExtra("folderName")
        supportActionBar!!.title = folderName
        // The path list is required. The !! throws if the caller did not put a listImage extra.
        val arrImage = intent.getStringArrayListExtra("listImage")!!
        for (i in arrImage.indices) {
            // Paths for which RootHelper returns null are skipped, so the list can be shorter than
            // the input array.
            val baseFile = RootHelper.generateBaseFile(File(arrImage[i]), false)
            if (baseFile != null) {
                val fileWithDetail = createListParcelables(baseFile)
                fileWithDetails.add(fileWithDetail)
            }
        }
        // sortList sorts in place and returns the same list. Sorting before the adapters are built
        // means both start in the stored order.
        fileWithDetails = sortList(fileWithDetails)
        // Shows the empty-state view only when no path produced a usable entry.
        if (fileWithDetails.isEmpty()) {
            val relNoFile = findViewById<RelativeLayout>(R.id.rel_no_file)
            show(relNoFile)
        } else {
            val relNoFile = findViewById<RelativeLayout>(R.id.rel_no_file)
            hide(relNoFile)
        }

        recyleView.setHasFixedSize(true)
        // Tablets get three grid columns and other devices two, based on the isTablet resource
        // flag.
        mLayoutManagerTypeGrid = if (resources.getBoolean(R.bool.isTablet)) {
            GridLayoutManager(this, 3)
        } else {
            GridLayoutManager(this, 2)
        }
        // Both adapters receive the same list instance, so a change to isSelected on an entry is
        // seen by both.
        listVideoAdapter = ListVideoAdapter(this, fileWithDetails)
        listVideoTypeGridAdapter = ListVideoTypeGridAdapter(this, fileWithDetails)
        // The saved preference decides which adapter and layout manager are attached first. The
        // menu handlers later swap them and update the same preference.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            recyleView.layoutManager = mLayoutManager
            recyleView.adapter = listVideoAdapter
        } else {
            recyleView.layoutManager = mLayoutManagerTypeGrid
            recyleView.adapter = listVideoTypeGridAdapter
        }
    }

    private fun initView() {

    }

    private fun initActionView() {
        // The listeners are attached only when the list adapter exists. Inside the block the grid
        // adapter is assumed to exist too, because initValue creates both.
        if (listVideoAdapter != null) {
            listVideoAdapter!!.setOnItemClickListener(object : ListVideoAdapter.OnItemClickListener {
                override fun setItemClickListener(position: Int) {
                    // In selection mode a tap toggles the entry's selection and refreshes both
                    // adapters, so the other view stays in sync. Otherwise the tap opens the file.
                    if (listVideoAdapter!!.isSelectionOpen) {
                        fileWithDetails[position].isSelected = !fileWithDetails[position].isSelected
                        listVideoAdapter!!.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
                    } else {
                        FileUtils.openFile(File(fileWithDetails[position].desc), this@ListVideoActivity)
                        // Only a non-empty path is added to the history kept by DataUtils.
                        if (fileWithDetails[position].desc != "") {
                            DataUtils.getInstance().addHistoryFile(fileWithDetails[position].desc)
                        }
                    }
                }

                override fun setItemLongClickListener(position: Int) {
                    // A long press starts selection mode on both adapters at once and preselects
                    // the pressed entry. A long press while already selecting does nothing.
                    if (!listVideoAdapter!!.isSelectionOpen) {
                        listVideoAdapter!!.isSelectionOpen = true
                        listVideoTypeGridAdapter!!.isSelectionOpen = true
                        fileWithDetails[position].isSelected = true
                        listVideoAdapter!!.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
                        // This uses menu!!, which is set in onCreateOptionsMenu, and relabels the
                        // select-all item so the user can clear the selection.
                        val select_all = menu!!.findItem(R.id.select_all)
                        select_all.title = "Deselect All"
                        relDelete!!.visibility = View.VISIBLE
                    }
                }
            })
            // Action and target handling are delegated to listener classes built with this
            // activity. These can reach the internal members such as encryptFile and lockImage.
            listVideoAdapter!!.setOnActionListener(object : ListVideoActionListener(this) {})
            listVideoAdapter!!.setOnItemTagetListener(object : ListVideoItemTargetClickListener() {})
            // Mirrors the list adapter's handlers so that taps behave the same in grid mode. The
            // selection check reads the grid adapter's own flag.
            listVideoTypeGridAdapter!!.setOnItemClickListener(object : ListVideoTypeGridAdapter.OnItemClickListener {
                override fun setItemClickListener(position: Int) {
                    if (listVideoTypeGridAdapter!!.isSelectionOpen) {
                        fileWithDetails[position].isSelected = !fileWithDetails[position].isSelected
                        listVideoAdapter!!.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
                    } else {
                        FileUtils.openFile(File(fileWithDetails[position].desc), this@ListVideoActivity)
                        if (fileWithDetails[position].desc != "") {
                            DataUtils.getInstance().addHistoryFile(fileWithDetails[position].desc)
                        }
                    }
                }

                override fun setItemLongClickListener(position: Int) {
                    if (!listVideoTypeGridAdapter!!.isSelectionOpen) {
                        listVideoAdapter!!.isSelectionOpen = true
                        listVideoTypeGridAdapter!!.isSelectionOpen = true
                        fileWithDetails[position].isSelected = true
                        listVideoAdapter!!.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
                        val select_all = menu!!.findItem(R.id.select_all)
                        select_all.title = "Deselect All"
                        relDelete!!.visibility = View.VISIBLE
                    }
                }
            })
            listVideoTypeGridAdapter!!.setOnActionListener(object : ListVideoTypeGridActionListener(this) {})
            listVideoTypeGridAdapter!!.setOnItemTagetListener(object : ListVideoTypeGridItemTargetClickListener() {})
        }
        // relDelete is set in initIdView. Its click handling lives in a separate listener that is
        // given this activity.
        relDelete!!.setOnClickListener(object : ListVideoDeleteClickListener(this) {})
    }

    /**
     * Records an encrypted-entry row keyed by the file path plus the .kfm suffix, together with
     * the password, and then starts encryption. The success toast appears only from the callback,
     * while any exception thrown synchronously ends in the failure toast.
     */
    internal fun encryptFile(fileWithDetail: FileWithDetail, password: String) {
        try {
            // The entry is written before CryptUtil.encrypt runs, so if encryption throws, the
            // database row is already there.
            CryptHandler(this).addEntry(EncryptedEntry(fileWithDetail.desc + ".kfm", password))
            CryptUtil.encrypt(this, fileWithDetail, object : EncryptSuccessCallback {
                override fun success() {
                    Toast.makeText(this@ListVideoActivity, resources.getString(R.string.crypt_encryption_succsess), Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: UnrecoverableEntryException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: CertificateException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: IOException) {
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(this, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as encryptFile without the database step. Success is reported by the callback,
     * and every caught exception produces the decryption-failed toast.
     */
    internal fun decryptFile(fileWithDetail: FileWithDetail) {
        try {
            CryptUtil.decrypt(this, fileWithDetail, object : DecryptSuccessCallback {
                override fun success() {
                    Toast.makeText(this@ListVideoActivity, resources.getString(R.string.crypt_decryption_succsess), Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: IOException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: CertificateException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: UnrecoverableEntryException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(this, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * Turns a HybridFileParcelable into the FileWithDetail the adapters display. It picks an icon,
     * formats the size for files and copies the path, permission, link, directory flag, date and
     * mode.
     */
    private fun createListParcelables(baseFile: HybridFileParcelable): FileWithDetail {
        var size = ""
        val bmp: Drawable?
        var sizeLongData: Long = 0
        // Directories get no size text and a size of 0. Only the icon differs, and it depends on
        // the name.
        if (baseFile.isDirectory) {
            if (lockBitmapDrawable == null) {
                lockBitmapDrawable = resources.getDrawable(R.drawable.ic_folder_lock_white_36dp)
            }
            // Loaded on every directory call, even when the lock icon is the one used.
            val bmpFolder = resources.getDrawable(R.drawable.ic_grid_folder_new)
            // A folder whose name ends in .kfm shows the cached lock icon, and any other folder
            // shows the normal folder icon.
            if (baseFile.name.endsWith(".kfm")) {
                bmp = lockBitmapDrawable
            } else {
                bmp = bmpFolder
            }
        } else {
            // A size of -1 marks an unknown size. It leaves size as an empty string and
            // sizeLongData as 0, so both the text and the numeric sort key stay blank.
            if (baseFile.size != -1L) {
                try {
                    sizeLongData = baseFile.size
                    // formatFileSize produces a locale-aware, human-readable string. The raw byte
                    // count is kept separately in sizeLongData for sorting.
                    size = Formatter.formatFileSize(this, baseFile.size)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    size = ""
                }
            }
            // The file icon is chosen from the file's path through Icons.loadMimeIcon.
            bmp = Icons.loadMimeIcon(baseFile.path, false, resources)
        }
        // The false argument is the initial isSelected state, so new entries always start
        // unselected.
        val fileWithDetail = FileWithDetail(
                bmp,
                baseFile.path,
                baseFile.permission,
                baseFile.link,
                size,
                sizeLongData,
                baseFile.isDirectory,
                false, "" + baseFile.date.toString()
        )
        // mode is not a constructor parameter, so it is copied after construction.
        fileWithDetail.mode = baseFile.mode
        return fileWithDetail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful preview result rebuilds the list. Other request codes, or a cancelled
        // preview, leave the list unchanged.
        if (requestCode == Constant_filemanager.REQUEST_CODE_PREVIEW_IMAGE && resultCode == RESULT_OK) {
            // data!! throws if the preview returned RESULT_OK without an intent.
            val arrImage = data!!.getStringArrayListExtra("listImage") as ArrayList<String>
            // A fresh list replaces the old one. Both adapters are then given the new reference,
            // because the old one no longer backs the field.
            fileWithDetails = ArrayList()
            for (i in arrImage.indices) {
                val baseFile = RootHelper.generateBaseFile(File(arrImage[i]), false)
                if (baseFile != null) {
                    val fileWithDetail = createListParcelables(baseFile)
                    fileWithDetails.add(fileWithDetail)
                }
            }
            // The rebuilt list is handed to the adapters in path order, without going through
            // sortList.
            listVideoAdapter!!.notifyData(fileWithDetails)
            listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.selection_doc_menu, menu)
        // Stores the menu so the click handlers and the view-switch actions can change item titles
        // and visibility later.
        this.menu = menu
        // Only the item that switches to the other mode is visible. In list mode the grid option
        // shows, and the other way round.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            menu.findItem(R.id.action_list).isVisible = false
            menu.findItem(R.id.action_gridview).isVisible = true
        } else {
            menu.findItem(R.id.action_list).isVisible = true
            menu.findItem(R.id.action_gridview).isVisible = false
        }
        return true
    }

    override  fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Each adapter's selection flag is checked and flipped on its own. Because the grid
            // block runs second, its relDelete visibility and icon are the ones left in place.
            R.id.select_all -> {
                if (listVideoAdapter != null) {
                    // When selection mode is off, every entry is marked selected and the mode is
                    // turned on. When it is on, every entry is cleared and the mode is turned off.
                    if (!listVideoAdapter!!.isSelectionOpen) {
                        for (i in fileWithDetails.indices) {
                            fileWithDetails[i].isSelected = true
                        }
                        listVideoAdapter!!.notifyData(fileWithDetails)
                        listVideoAdapter!!.isSelectionOpen = true
                        relDelete!!.visibility = View.VISIBLE
                        item.icon = resources.getDrawable(R.drawable.ic_action_close)
                    } else {
                        for (i in fileWithDetails.indices) {
                            fileWithDetails[i].isSelected = false
                        }
                        listVideoAdapter!!.notifyData(fileWithDetails)
                        listVideoAdapter!!.isSelectionOpen = false
                        relDelete!!.visibility = View.GONE
                        item.icon = resources.getDrawable(R.drawable.ic_action_select)
                    }
                }
                if (listVideoTypeGridAdapter != null) {
                    if (!listVideoTypeGridAdapter!!.isSelectionOpen) {
                        for (i in fileWithDetails.indices) {
                            fileWithDetails[i].isSelected = true
                        }
                        listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter!!.isSelectionOpen = true
                        relDelete!!.visibility = View.VISIBLE
                        item.icon = resources.getDrawable(R.drawable.ic_action_close)
                    } else {
                        for (i in fileWithDetails.indices) {
                            fileWithDetails[i].isSelected = false
                        }
                        listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter!!.isSelectionOpen = false
                        relDelete!!.visibility = View.GONE
                        item.icon = resources.getDrawable(R.drawable.ic_action_select)
                    }
                }
            }
            R.id.action_gridview -> {
                // Saves grid mode so the next initValue and onCreateOptionsMenu start in grid
                // view, and then swaps the manager and adapter at once.
                SharedPreferencesUtils.setIsShowViewTypeList(this, false)
                menu!!.findItem(R.id.action_list).isVisible = true
                menu!!.findItem(R.id.action_gridview).isVisible = false
                recyleView.layoutManager = mLayoutManagerTypeGrid
                recyleView.adapter = listVideoTypeGridAdapter
                return true
            }
            R.id.action_list -> {
                // Saves list mode and attaches the linear manager with the list adapter.
                SharedPreferencesUtils.setIsShowViewTypeList(this, true)
                menu!!.findItem(R.id.action_list).isVisible = false
                menu!!.findItem(R.id.action_gridview).isVisible = true
                recyleView.layoutManager = mLayoutManager
                recyleView.adapter = listVideoAdapter
                return true
            }
            R.id.sortby -> {
                // The sort dialog is expected to store the new order itself. Re-sorting runs only
                // after it reports success.
                GeneralDialogCreation.showSortDialog(this, object : OnSortCompleteCallBack {
                    override fun onSuccess() {
                        changeTypeSort()
                    }
                })
                return true
            }
            R.id.dsort -> {
                // Lists the directory sort modes and preselects the stored one. The stored value
                // is a numeric string, so parseInt throws if it is not a number.
                val mode = this.resources.getStringArray(R.array.directorysortmode)
                val builder = MaterialDialog.Builder(this)
                builder.title(R.string.directorysort)
                builder.items(*mode)
                        .itemsCallbackSingleChoice(Integer.parseInt(SharedPreferencesUtils.getDSort(this)!!)) { dialog, view, which, text ->
                            SharedPreferencesUtils.setDSort(this@ListVideoActivity, "" + which)
                            changeTypeSort()
                            true
                        }

                builder.build().show()
                return true
            }
            android.R.id.home -> {
                // Behaves like the back button and reports RESULT_OK to the caller.
                val returnIntent = Intent()
                setResult(RESULT_OK, returnIntent)
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-sorts the shared list in place with the current preferences and refreshes both adapters.
     */
    private fun changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails)
        listVideoAdapter!!.notifyData(fileWithDetails)
        listVideoTypeGridAdapter!!.notifyData(fileWithDetails)
    }

    /**
     * Reads the stored type sort and directory sort preferences and sorts the given list in place
     * with FileListSorter. The returned list is the same instance that was passed in.
     */
    private fun sortList(listFile: ArrayList<FileWithDetail>): ArrayList<FileWithDetail> {
        val results = ArrayList<FileWithDetail>()
        // For example, a stored value of 5 becomes sort 1 with asc -1, while a stored value of 2
        // stays sort 2 with asc 1.
        var sort = Integer.parseInt(SharedPreferencesUtils.getTypeSort(this)!!)
        var asc = 1
        // sort values above 3 select the same orders in descending direction
        if (sort > 3) {
            if (sort > 3) {
                sort -= 4
                asc = -1
            } else {
                sort = 0
                asc = 1
            }
        }
        // The directory sort mode is read separately and passed to FileListSorter along with the
        // type and direction.
        val dsort = Integer.parseInt(SharedPreferencesUtils.getDSort(this)!!)
        Collections.sort(listFile, FileListSorter(dsort, sort, asc))
        return listFile
    }

    internal fun lockImage(fileWithDetail: FileWithDetail) {
        // Destination folder for hidden images. The !! on it in the lockFile call throws if
        // FileUtils returns null.
        val mDesFolder = FileUtils.getDirPathImages()
        val fileName = fileWithDetail.title
        val path = fileWithDetail.desc
        // This strips the title out of the full path to get the source folder. For example,
        // "/sdcard/Movies/a.mp4" with title "a.mp4" gives "/sdcard/Movies/". Only the trailing
        // occurrence of the title is removed.
        val orgin = path.removeSuffix(fileWithDetail.title)
        // lockFile reports back through the lambda. The list and the view model are touched only
        // when it reports success.
        lockFile(this@ListVideoActivity, orgin, fileName, mDesFolder!!) { isSuccess ->
            if (isSuccess == true) {
                toast(AllInOneApplication.getInstance().getString(R.string.lockfile_success))
                // The entry is removed from the shared list before its path is rewritten, and both
                // adapters are told the data changed.
                fileWithDetails.remove(fileWithDetail)
                listVideoAdapter?.notifyDataSetChanged()
                listVideoTypeGridAdapter?.notifyDataSetChanged()
                // After removal, the entry is updated to point at its new location in the hidden
                // folder and tagged as video. That is the state in which it is handed to the view
                // model.
                fileWithDetail.desc = mDesFolder + fileName
                fileWithDetail.fileType = TypeFile.video.toString()
                val disposable = imageViewModel.addImageHidden(fileWithDetail)
                // The disposable joins the bag so onDestroy can dispose it.
                bag.add(disposable)
                val relNoFile = findViewById<RelativeLayout>(R.id.rel_no_file)
                // Shows the empty-state view once the last entry has been locked away.
                relNoFile.visibility = if (fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
            } else {
                toast(AllInOneApplication.getInstance().getString(R.string.failed))
            }
        }


    }
}
