/*
 * Shows the audio files whose paths arrive in the launching intent, in either a list or a grid
 * RecyclerView, and lets the user open, multi-select, sort, encrypt, decrypt and hide them. Each
 * path becomes a FileWithDetail row through createListParcelables, and sortList orders the rows
 * using the stored sort preferences. One fileWithDetails list is handed to both the list adapter
 * and the grid adapter, so selection flags live on the shared rows and every handler refreshes
 * both adapters to keep them in step. onCreate must run initIdView before initValue and initValue
 * before initActionView, because each step uses the views or adapters built by the one before it.
 * Hiding a file goes through lockFile and then ImageViewModel, and the subscriptions that creates
 * are held in a DisposeBag that is released in onDestroy.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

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

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.toast
import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.CryptHandler
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.RootHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptSuccessCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnSortCompleteCallBack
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
import es.jalnolin.filebrowser.fzfilemanager.main.Constans
import es.jalnolin.filebrowser.fzfilemanager.main.lockFile

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.File
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.util.Collections

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class ListAudioActivity : AppCompatActivity() {
    /**
     * Grid layout manager with 3 spans on tablets and 2 otherwise. It is built once in initValue
     * and reattached whenever the user switches to grid view.
     */
    private var mLayoutManagerTypeGrid: RecyclerView.LayoutManager? = null
    /**
     * Linear layout manager for list view. It is kept in a field so that switching back to list
     * view reuses the same instance.
     */
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var recyleView: RecyclerView? = null
    /**
     * Delete bar. A long press makes it visible when it opens selection mode, and select-all shows
     * or hides it as it opens or closes selection. Its clicks go to ListAudioDeleteClickListener.
     */
    internal var relDelete: RelativeLayout? = null
    /**
     * Backing list shared by both adapters. Each row's isSelected flag is the whole selection
     * state, so any change must be followed by notifyData on both adapters. sortList keeps this
     * instance, while onActivityResult replaces it with a new list.
     */
    var fileWithDetails: ArrayList<FileWithDetail> = arrayListOf()
    var listAudioAdapter: ListAudioAdapter? = null
    var listAudioTypeGridAdapter: ListAudioTypeGridAdapter? = null
    /**
     * Options menu captured in onCreateOptionsMenu. It stays null until then, and the long-press
     * and view-switch handlers dereference it with !!.
     */
    var menu: Menu? = null
    /**
     * Lock icon, loaded the first time a directory row is built and reused for every directory
     * whose name ends in ".kfm".
     */
    private var lockBitmapDrawable: Drawable? = null

    //Hidden
    private val imageViewModel: ImageViewModel by viewModel()
    /**
     * Holds the subscriptions returned by imageViewModel.addImageHidden in lockImage. It is
     * created lazily on first use and disposed in onDestroy.
     */
    private val bag by lazy { DisposeBag() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_manager_activity_list_audio)
        // The !! calls that follow throw if the theme gives no action bar, whether or not
        // assertions are enabled.
        assert(
            super.getSupportActionBar() != null
        )
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // initValue later calls setTitle with the folderName extra, which replaces this title.
        supportActionBar!!.setTitle(R.string.audio)

        // The order matters: initValue needs the recyleView found by initIdView, and
        // initActionView needs the adapters that initValue creates.
        initIdView()
        initValue()
        initView()
        initActionView()
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Returns RESULT_OK with an empty intent, which is the same result the home button sends
        // in onOptionsItemSelected.
        setResult(RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Releases the hide subscriptions that lockImage added, before the activity is destroyed.
        bag.dispose()
        super.onDestroy()
    }

    //1. InitIdView
    private fun initIdView() {
        recyleView = findViewById(R.id.recyle_view_file)
        relDelete = findViewById(R.id.relDelete)
    }

    //2. InitData
    private fun initValue() {
        val folderName = intent.getStringExtra("folderName")
        supportActionBar!!.setTitle(folderName)
        // The "listImage" extra holds the file paths, and the !! throws if the extra is missing.
        // Paths for which generateBaseFile returns null are skipped, so for example 5 paths with
        // one null result give 4 rows.
        val listImage = intent.getStringArrayListExtra("listImage")
        listImage!!.forEach {
            val item = RootHelper.generateBaseFile(File(it), false)
            if (item != null) {
                val imgFile = createListParcelables(item)
                fileWithDetails.add(imgFile)
            }
        }
        // Sorting happens before the adapters are built, so both start in the stored sort order.
        fileWithDetails = sortList(fileWithDetails)
        recyleView!!.setHasFixedSize(true)
        // use a linear layout manager
        mLayoutManager = LinearLayoutManager(this)
        // R.bool.isTablet chooses between 3 columns and 2.
        mLayoutManagerTypeGrid = if (resources.getBoolean(R.bool.isTablet)) {
            GridLayoutManager(
                this,
                3
            )
        } else {
            GridLayoutManager(
                this,
                2
            )
        }

        // Both adapters receive the same fileWithDetails instance. Only one is attached at a time,
        // but the handlers refresh both, so the detached one is already current when the view type
        // is switched.
        listAudioAdapter =
            ListAudioAdapter(this, fileWithDetails, false)
        listAudioTypeGridAdapter =
            ListAudioTypeGridAdapter(this, fileWithDetails, false)

        // The stored view type decides which layout manager and adapter pair is attached first.
        // onCreateOptionsMenu reads the same preference to show only the opposite toggle.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            recyleView!!.layoutManager = mLayoutManager
            recyleView!!.adapter = listAudioAdapter
        } else {
            recyleView!!.layoutManager = mLayoutManagerTypeGrid
            recyleView!!.adapter = listAudioTypeGridAdapter
        }
    }

    //3. InitView
    private fun initView() {

    }

    //4. InitActionView
    private fun initActionView() {
        // This check is always true once initValue has run, and the wiring for both adapters sits
        // inside it.
        if (listAudioAdapter != null) {
            listAudioAdapter!!.setOnItemClickListener(object :
                ListAudioAdapter.OnItemClickListener {
                // While selection mode is open, a tap flips the row's flag, refreshes both
                // adapters and returns before anything is opened. Otherwise the path in desc is
                // opened and, if it is not empty, added to the history.
                override fun setItemClickListener(index: Int) {
                    if (listAudioAdapter!!.isSelectionOpen()) {
                        fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                        listAudioAdapter!!.notifyData(fileWithDetails)
                        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                        return
                    }

                    val mFile = File(fileWithDetails[index].desc)
                    FileUtils.openFile(mFile, this@ListAudioActivity)
                    if (fileWithDetails[index].desc != "") {
                        DataUtils.getInstance().addHistoryFile(fileWithDetails[index].desc)
                    }
                }

                // A long press acts only while selection mode is closed. It opens selection on
                // both adapters, preselects the pressed row, renames the select-all item and shows
                // the delete bar, which needs menu to be set already. A long press while selection
                // is open does nothing.
                override fun setItemLongClickListener(index: Int) {
                    if (!listAudioAdapter!!.isSelectionOpen()) {
                        listAudioAdapter!!.setSelectionOpen(true)
                        listAudioTypeGridAdapter!!.setSelectionOpen(true)
                        fileWithDetails[index].isSelected = true
                        listAudioAdapter!!.notifyData(fileWithDetails)
                        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                        menu!!.findItem(R.id.select_all).setTitle("Deselect All")
                        relDelete!!.setVisibility(View.VISIBLE)
                    }
                }
            })
            // The list adapter gets an action listener bound to this activity, while
            // ListAudioTargetClickListener is passed as a single object without the activity.
            listAudioAdapter!!.setOnActionListener(ListAudioActionListener(this))
            listAudioAdapter!!.setOnItemTagetListener(ListAudioTargetClickListener)

            // The grid handlers mirror the list ones but check the grid adapter's own selection
            // state. They still update both adapters so the two stay consistent.
            listAudioTypeGridAdapter!!.setOnItemClickListener(object :
                ListAudioTypeGridAdapter.OnItemClickListener {
                override fun setItemClickListener(index: Int) {
                    if (listAudioTypeGridAdapter!!.isSelectionOpen()) {
                        fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                        listAudioAdapter!!.notifyData(fileWithDetails)
                        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                        return
                    }
                    val mFile = File(fileWithDetails[index].desc)
                    FileUtils.openFile(mFile, this@ListAudioActivity)
                    if (fileWithDetails[index].desc != "") {
                        DataUtils.getInstance().addHistoryFile(fileWithDetails[index].desc)
                    }
                }

                override fun setItemLongClickListener(index: Int) {
                    if (!listAudioTypeGridAdapter!!.isSelectionOpen()) {
                        listAudioAdapter!!.setSelectionOpen(true)
                        listAudioTypeGridAdapter!!.setSelectionOpen(true)
                        fileWithDetails[index].isSelected = true
                        listAudioAdapter!!.notifyData(fileWithDetails)
                        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                        menu!!.findItem(R.id.select_all).setTitle("Deselect All")
                        relDelete!!.setVisibility(View.VISIBLE)
                    }
                }
            })
            listAudioTypeGridAdapter!!.setOnActionListener(ListAudioGridActionListener(this))
            listAudioTypeGridAdapter!!.setOnItemTagetListener(ListAudioGridTargetClickListener)
        }

        // This is registered outside the adapter check, so the delete bar is wired in every case.
        relDelete!!.setOnClickListener(ListAudioDeleteClickListener(this))
    }

    /**
     * Adds an EncryptedEntry for the file path plus ".kfm" with the password before encryption
     * starts, so "/sdcard/Music/a.mp3" is stored as "/sdcard/Music/a.mp3.kfm". The success toast
     * appears only when CryptUtil calls the callback. Every listed exception, and any other
     * Exception, including one from CryptHandler, is printed and reported with the same failure
     * toast, so no Exception reaches the caller.
     */
    internal fun encryptFile(fileWithDetail: FileWithDetail, password: String?) {
        try {
            CryptHandler(this@ListAudioActivity).addEntry(
                EncryptedEntry(
                    fileWithDetail.desc + ".kfm", password
                )
            )
            CryptUtil.encrypt(
                this@ListAudioActivity,
                fileWithDetail,
                object : EncryptSuccessCallback {
                    override fun success() {
                        Toast.makeText(
                            this@ListAudioActivity,
                            resources.getString(R.string.crypt_encryption_succsess),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        } catch (e: CryptException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: UnrecoverableEntryException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: CertificateException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: IOException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_encryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * Passes the row to CryptUtil.decrypt and shows the success toast only when the callback
     * fires. Every caught exception type, ending with a catch-all for Exception, leads to the same
     * decryption-failure toast and a printed stack trace.
     */
    internal fun decryptFile(fileWithDetail: FileWithDetail) {
        try {
            CryptUtil.decrypt(
                this@ListAudioActivity,
                fileWithDetail,
                object : DecryptSuccessCallback {
                    override fun success() {
                        Toast.makeText(
                            this@ListAudioActivity,
                            resources.getString(R.string.crypt_decryption_succsess),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        } catch (e: IOException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: CertificateException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: UnrecoverableEntryException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(
                this@ListAudioActivity,
                resources.getString(R.string.crypt_decryption_fail),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * Turns a base file into a display row. A directory gets an empty size text, a size of 0, and
     * the lock icon if its name ends in ".kfm" (so "x.kfm" shows the lock and "x" shows the
     * folder). A file gets its size formatted for display, or empty text when the size is unknown,
     * and an icon chosen from its path.
     */
    private fun createListParcelables(baseFile: HybridFileParcelable): FileWithDetail {
        var realFileSize: String
        var size: Long = 0
        val icon: Drawable? = if (baseFile.isDirectory) {
            if (lockBitmapDrawable == null) {
                lockBitmapDrawable = resources
                    .getDrawable(R.drawable.ic_folder_lock_white_36dp)
            }
            // The folder drawable is loaded again for every directory row, unlike the cached lock
            // icon.
            val folderBitmapDrawable = resources
                .getDrawable(R.drawable.ic_grid_folder_new)
            realFileSize = ""
            if (baseFile.getName().endsWith(".kfm")) {
                lockBitmapDrawable
            } else {
                folderBitmapDrawable
            }

        } else {

            // A size of -1 marks an unknown size. In that case size stays 0 and the displayed text
            // stays empty.
            if (baseFile.size != -1L) {
                try {
                    size = baseFile.size
                    realFileSize = Formatter.formatFileSize(this, size)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    realFileSize = ""
                }

            } else {
                realFileSize = ""
            }
            Icons.loadMimeIcon(baseFile.path, false, resources)
        }
        // The path becomes the row's desc, which the click handlers open and lockImage later
        // rewrites. The date is stored as its string form.
        val imgFile = FileWithDetail(
            icon,
            baseFile.path,
            baseFile.permission,
            baseFile.link,
            realFileSize,
            size,
            baseFile.isDirectory,
            false,
            baseFile.date.toString() + ""
        )
        // mode is not one of the constructor arguments, so it is copied onto the row afterwards.
        imgFile.mode = baseFile.mode
        return imgFile
    }

    /**
     * Only the preview request with RESULT_OK changes anything, and data!! throws if no intent
     * came back. The returned "listImage" paths rebuild the rows into a new list that is handed to
     * both adapters. This list is not passed through sortList, so the rows follow the order of the
     * returned paths.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Constans.REQUEST_CODE_PREVIEW_IMAGE -> {
                if (resultCode == RESULT_OK) {
                    val listImage = data!!.getStringArrayListExtra("listImage") as ArrayList<String>
                    // A fresh list of fresh rows means any earlier selection flags are dropped.
                    fileWithDetails = ArrayList()
                    listImage.forEach {
                        val item = RootHelper.generateBaseFile(File(it), false)
                        if (item != null) {
                            val imgFile = createListParcelables(item)
                            fileWithDetails.add(imgFile)
                        }
                    }
                    listAudioAdapter!!.notifyData(fileWithDetails)
                    listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                }
            }
        }
    }

    /**
     * Keeps the menu for the other handlers and hides the toggle for the current mode. In list
     * mode only the grid button is shown, and in grid mode only the list button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.selection_doc_menu, menu)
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button returns the same empty RESULT_OK result as the back button.
        if (item.itemId == android.R.id.home) {
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
            return true
        } else if (item.itemId == R.id.select_all) {
            if (listAudioAdapter != null) {
                if (!listAudioAdapter!!.isSelectionOpen()) {
                    for (i in fileWithDetails.indices) {
                        fileWithDetails[i].isSelected = true
                    }
                    listAudioAdapter!!.notifyData(fileWithDetails)
                    listAudioAdapter!!.setSelectionOpen(true)
                    relDelete!!.setVisibility(View.VISIBLE)
                    item.setIcon(resources.getDrawable(R.drawable.ic_action_close))
                } else {
                    for (i in fileWithDetails.indices) {
                        fileWithDetails[i].isSelected = false
                    }
                    listAudioAdapter!!.notifyData(fileWithDetails)
                    listAudioAdapter!!.setSelectionOpen(false)
                    relDelete!!.setVisibility(View.GONE)
                    item.setIcon(resources.getDrawable(R.drawable.ic_action_select))
                }
            }
            if (listAudioTypeGridAdapter != null) {
                if (!listAudioTypeGridAdapter!!.isSelectionOpen()) {
                    for (i in fileWithDetails.indices) {
                        fileWithDetails[i].isSelected = true
                    }
                    listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                    listAudioTypeGridAdapter!!.setSelectionOpen(true)
                    relDelete!!.setVisibility(View.VISIBLE)
                    item.setIcon(resources.getDrawable(R.drawable.ic_action_close))
                } else {
                    for (i in fileWithDetails.indices) {
                        fileWithDetails[i].isSelected = false
                    }
                    listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                    listAudioTypeGridAdapter!!.setSelectionOpen(false)
                    relDelete!!.setVisibility(View.GONE)
                    item.setIcon(resources.getDrawable(R.drawable.ic_action_select))
                }
            }
        } else if (item.itemId == R.id.action_gridview) {
            // Saves the grid preference, swaps which toggle is visible and reattaches the grid
            // manager and adapter. That adapter already has the current rows because every handler
            // refreshes both.
            SharedPreferencesUtils.setIsShowViewTypeList(this, false)
            menu!!.findItem(R.id.action_list).isVisible = true
            menu!!.findItem(R.id.action_gridview).isVisible = false
            recyleView!!.layoutManager = mLayoutManagerTypeGrid
            recyleView!!.adapter = listAudioTypeGridAdapter
            return true
        } else if (item.itemId == R.id.action_list) {
            // Mirror of the grid switch: saves list mode and reattaches the linear manager and the
            // list adapter.
            SharedPreferencesUtils.setIsShowViewTypeList(this, true)
            menu!!.findItem(R.id.action_list).isVisible = false
            menu!!.findItem(R.id.action_gridview).isVisible = true
            recyleView!!.layoutManager = mLayoutManager
            recyleView!!.adapter = listAudioAdapter
            return true
        } else if (item.itemId == R.id.sortby) {
            // Re-sorts only if the sort dialog reports success.
            GeneralDialogCreation.showSortDialog(this@ListAudioActivity, object : OnSortCompleteCallBack {
                override fun onSuccess() {
                    changeTypeSort()
                }
            })
            return true
        } else if (item.itemId == R.id.dsort) {
            // The stored directory-sort value is parsed as an int to preselect an option. The
            // chosen index is saved back as a string, and the rows are re-sorted right away. The
            // callback returns true to accept the choice.
            val modes = resources.getStringArray(R.array.directorysortmode)
            MaterialDialog.Builder(this@ListAudioActivity)
                .title(R.string.directorysort)
                .items(*modes as Array<CharSequence?>)
                .itemsCallbackSingleChoice(
                    Integer.parseInt(SharedPreferencesUtils.getDSort(this@ListAudioActivity))
                ) { dialog, itemView, which, text ->
                    SharedPreferencesUtils.setDSort(this@ListAudioActivity, which.toString() + "")
                    changeTypeSort()
                    true
                }.build().show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * sortList reorders the same instance the adapters already hold, and notifyData then redraws
     * both adapters.
     */
    private fun changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails)
        listAudioAdapter!!.notifyData(fileWithDetails)
        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
    }

    /**
     * A stored type-sort above 3 means descending order of that mode minus 4. For example, 5 gives
     * sortby -1 and ascSort 1, while 2 gives sortby 1 and ascSort 2. The directory-sort value is
     * passed through unchanged. Collections.sort reorders the argument in place and the same list
     * is returned, and either preference being non-numeric makes parseInt throw
     * NumberFormatException.
     */
    private fun sortList(list: ArrayList<FileWithDetail>): ArrayList<FileWithDetail> {
        val list1 = ArrayList<FileWithDetail>()
        var ascSort = Integer.parseInt(SharedPreferencesUtils.getTypeSort(this))
        var sortby = 1
        if (ascSort > 3) {
            sortby = -1
            ascSort -= 4
        } else if (ascSort > 3) {
            ascSort = 0
        }
        val dsort = Integer.parseInt(SharedPreferencesUtils.getDSort(this))
        Collections.sort(list, FileListSorter(dsort, ascSort, sortby))
        return list
    }

    /**
     * Moves the file from its folder into the app images directory through lockFile. On success
     * the row is taken out of the list, both adapters are refreshed and a toast is shown. The
     * detached row then gets desc set to the images directory plus its title and fileType set to
     * audio, and it is passed to addImageHidden, with the returned subscription kept in bag. The
     * rewrite comes after the removal, so the list never holds a row pointing at the hidden
     * location.
     */
    internal fun lockImage(fileWithDetail: FileWithDetail) {
        val appDir = FileUtils.getDirPathImages()
        // The title is used as the file name both for lockFile and for the new hidden path.
        val desc = fileWithDetail.title
        var path = fileWithDetail.desc
        // Strips the title to get the containing folder, e.g. desc "/sdcard/Music/a.mp3" with
        // title "a.mp3" gives "/sdcard/Music/". Only the trailing title is removed.
        path = path.removeSuffix(desc)

        // The callback flag is compared with true, so a null result counts as a failure and only
        // the failure toast is shown.
        lockFile(this, path, desc, appDir) { b ->
            if (b == true) {
                fileWithDetails.remove(fileWithDetail)
                listAudioAdapter?.notifyDataSetChanged()
                listAudioTypeGridAdapter?.notifyDataSetChanged()
                toast(AllInOneApplication.getInstance().getString(R.string.lockfile_success))

                fileWithDetail.desc = appDir + desc
                fileWithDetail.fileType = TypeFile.audio.toString()
                bag.add(imageViewModel.addImageHidden(fileWithDetail))
            } else {
                toast(AllInOneApplication.getInstance().getString(R.string.failed))
            }
        }
    }
}
