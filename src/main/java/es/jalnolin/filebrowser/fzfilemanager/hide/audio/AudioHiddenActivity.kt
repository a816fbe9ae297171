/*
 * Shows the user's hidden audio files in a list or a grid and lets them open, select, sort, add,
 * encrypt, decrypt and unlock them. onCreate must call initIdView, initValue and initActionView in
 * that order, because each step uses the views or adapters the one before it set up. After that it
 * subscribes to the view model's fileWithDetails stream and asks for the audio entries. Every
 * emission replaces the shared fileWithDetails list, which both adapters show and which click
 * handlers index into, so list and grid always show the same data. Adding files goes through
 * SelectAudioActivity; when that activity returns, onActivityResult reloads the data. Unlocking a
 * file removes its entry from the list and from the view model.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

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

import com.afollestad.materialdialogs.MaterialDialog
import com.utils.DisposeBag
import com.utils.LogUtil

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.toast
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.ListAudioAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.ListAudioTypeGridAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.SelectAudioActivity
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
import java.util.Collections

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The two adapters are built around one shared list, and a position reported by either adapter is
 * used directly as an index into fileWithDetails.
 */
class AudioHiddenActivity : AppCompatActivity() {

    /**
     * Loaded the first time createListParcelables meets a directory, then reused for every
     * directory whose name ends in ".kfm".
     */
    private var lockBitmapDrawable: Drawable? = null
    private var recyleView: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Both layout managers are kept for the life of the activity, so switching between list and
     * grid only swaps them on the RecyclerView.
     */
    private var mLayoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager? = null
    private var mLayoutManagerTypeGrid: androidx.recyclerview.widget.RecyclerView.LayoutManager? = null
    /**
     * Injected by Koin. Its load and delete calls return disposables that go into bag, and its
     * output stream is what fills fileWithDetails.
     */
    val viewModel: ImageViewModel by viewModel()
    /**
     * Holds every subscription this screen makes; onDestroy disposes all of them together.
     */
    val bag: DisposeBag by lazy { DisposeBag() }
    /**
     * The delete bar, shown only while select_all has selection mode open.
     */
    var relDelete: RelativeLayout? = null
    /**
     * The backing list for both adapters. It is replaced on each view-model emission and on a
     * preview result, sorted in place by sortList, and shrunk by unlockFile.
     */
    var fileWithDetails: MutableList<FileWithDetail> = mutableListOf()
    var listAudioAdapter: ListAudioAdapter? = null
    var listAudioTypeGridAdapter: ListAudioTypeGridAdapter? = null
    /**
     * Stored by onCreateOptionsMenu so the view-type items can flip their visibility later. It
     * stays null until the menu has been created.
     */
    var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_hidden)
        assert(supportActionBar != null)
        // The double-bang throws if the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.audio)
        initIdView()
        initValue()
        initView()
        initActionView()
        // Kotlin evaluates arguments left to right, so the observer is in place before the load
        // request starts.
        bag.add(
            viewModel.output.fileWithDetails.subscribe {
                LogUtil.error(it.size.toString())
                // The emitted list becomes the shared backing list, and the same list is passed to
                // both adapters.
                fileWithDetails = it as MutableList<FileWithDetail>
                listAudioAdapter?.notifyData(it)
                listAudioTypeGridAdapter?.notifyData(it)
                // The "no file" placeholder is visible only when the new list is empty.
                findViewById<RelativeLayout>(R.id.rel_no_file).visibility = if (fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
            },
            viewModel.getAllFileWithDetail(TypeFile.audio.toString()),
        )
    }

    override fun onBackPressed() {
        // Returns RESULT_OK with an empty intent to the caller, the same result the home button
        // sends.
        setResult(RESULT_OK, Intent())
        finish()
        super.onBackPressed()
    }

    private fun initIdView() {
        // Must run before initValue, which dereferences recyleView with the double-bang.
        recyleView = findViewById(R.id.my_recycler_view)
        relDelete = findViewById(R.id.delete_container)
    }

    private fun initView() {

    }

    override fun onDestroy() {
        bag.dispose()
        super.onDestroy()
    }

    private fun initValue() {
        recyleView!!.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(this)
        // Grid column count depends on a boolean resource: 3 spans on tablets, 2 otherwise.
        mLayoutManagerTypeGrid = if (resources.getBoolean(R.bool.isTablet)) {
            GridLayoutManager(this, 3)
        } else {
            GridLayoutManager(this, 2)
        }
        // Both adapters receive the same list object, so a change to an item's isSelected is seen
        // by both.
        listAudioAdapter = ListAudioAdapter(this, fileWithDetails, true)
        listAudioTypeGridAdapter = ListAudioTypeGridAdapter(this, fileWithDetails, true)

        // The same preference decides which menu item onCreateOptionsMenu shows, so the layout and
        // the menu stay consistent.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            recyleView!!.layoutManager = mLayoutManager
            recyleView!!.adapter = listAudioAdapter
        } else {
            recyleView!!.layoutManager = mLayoutManagerTypeGrid
            recyleView!!.adapter = listAudioTypeGridAdapter
        }
    }

    private fun initActionView() {
        // All listener wiring, grid included, happens inside this let on the list adapter.
        listAudioAdapter?.let { listAudioAdapter ->
            listAudioAdapter.setOnItemClickListener(object : ListAudioAdapter.OnItemClickListener {
                // In selection mode a tap flips isSelected on that item, for example false to true
                // at index 2, and refreshes both adapters. Otherwise the tap opens the file at
                // desc.
                override fun setItemClickListener(index: Int) {
                    if (this@AudioHiddenActivity.listAudioAdapter!!.isSelectionOpen) {
                        fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                        // Both adapters are refreshed so the view that is not showing has the
                        // right selection when the user switches to it.
                        this@AudioHiddenActivity.listAudioAdapter!!.notifyData(fileWithDetails)
                        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                    } else {
                        FileUtils.openFile(File(fileWithDetails[index].desc), this@AudioHiddenActivity)
                        val keySearch = fileWithDetails[index].desc
                        // Only a non-empty path is added to the history.
                        if (keySearch != "") {
                            DataUtils.getInstance().addHistoryFile(fileWithDetails[index].desc)
                        }
                    }
                }

                override fun setItemLongClickListener(index: Int) {

                }
            })
            listAudioAdapter.setOnActionListener(AudioActionListener(this))
            listAudioAdapter.setOnItemTagetListener(AudioItemTargetListener)
            // Behaves like the list listener, but it decides selection mode from the grid
            // adapter's own isSelectionOpen flag.
            listAudioTypeGridAdapter!!.setOnItemClickListener(object :
                ListAudioTypeGridAdapter.OnItemClickListener {
                override fun setItemClickListener(index: Int) {
                    if (listAudioTypeGridAdapter!!.isSelectionOpen) {
                        fileWithDetails[index].isSelected = !fileWithDetails[index].isSelected
                        this@AudioHiddenActivity.listAudioAdapter!!.notifyData(fileWithDetails)
                        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
                    } else {
                        FileUtils.openFile(File(fileWithDetails[index].desc), this@AudioHiddenActivity)
                        val keySearch = fileWithDetails[index].desc
                        if (keySearch != "") {
                            DataUtils.getInstance().addHistoryFile(fileWithDetails[index].desc)
                        }
                    }
                }

                override fun setItemLongClickListener(index: Int) {

                }
            }
            )
            listAudioTypeGridAdapter!!.setOnActionListener(AudioGridActionListener(this))
            listAudioTypeGridAdapter!!.setOnItemTagetListener(AudioGridItemTargetListener)
        }
        // Wired outside the let, so the delete bar gets its listener even if the list adapter were
        // null.
        relDelete!!.setOnClickListener(AudioDeleteClickListener(this))
    }

    /**
     * Stores an EncryptedEntry keyed by desc plus ".kfm" (for example "/music/a.mp3" becomes
     * "/music/a.mp3.kfm") along with the password, then calls CryptUtil.encrypt. The success toast
     * appears only through the callback.
     */
    fun encryptFile(fileWithDetail: FileWithDetail, password: String) {
        try {
            CryptHandler(this).addEntry(
                    EncryptedEntry(fileWithDetail.desc + ".kfm",
                            password))

            // The success toast is shown only when CryptUtil reports success through this
            // callback.
            CryptUtil.encrypt(this, fileWithDetail, object : EncryptSuccessCallback {
                override fun success() {
                    Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_succsess), Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: CryptException) {
            // Every catch branch handles its exception the same way: print the stack trace and
            // show the encryption-failed toast.
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: UnrecoverableEntryException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: CertificateException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
        } catch (e: IOException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: Exception) {
            // The final catch on Exception covers every other exception type, so no exception
            // leaves this method.
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }

    }

    /**
     * Has the same shape as encryptFile, but records no entry first. The success toast comes from
     * the callback, and every exception type caught shows the decryption-failed toast.
     */
    fun decryptFile(fileWithDetail: FileWithDetail) {
        try {
            CryptUtil.decrypt(this, fileWithDetail, object : DecryptSuccessCallback {
                override fun success() {
                    Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_succsess), Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: IOException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: CertificateException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: UnrecoverableEntryException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        } catch (e: Exception) {
            // Any exception not matched above still ends here, so the caller never sees a throw.
            Toast.makeText(this@AudioHiddenActivity, resources.getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }

    }

    /**
     * Turns a HybridFileParcelable into a FileWithDetail. Directories get the lock icon when the
     * name ends in ".kfm" and the folder icon otherwise. Files get a MIME icon and, when their
     * size is known, a formatted size.
     */
    private fun createListParcelables(baseFile: HybridFileParcelable): FileWithDetail {
        var drawable: Drawable? = null
        var indicon: Drawable? = null
        var size = ""
        var longSize = 0L
        if (baseFile.isDirectory) {
            if (lockBitmapDrawable == null) {
                // Cached in the field so the drawable is fetched only once per activity.
                lockBitmapDrawable = resources.getDrawable(R.drawable.ic_folder_lock_white_36dp)
            }
            indicon = resources.getDrawable(R.drawable.ic_grid_folder_new)
            drawable = if (baseFile.name.endsWith(".kfm")) lockBitmapDrawable else indicon
        } else if (baseFile.size == -1L) {
            drawable = Icons.loadMimeIcon(baseFile.path, false, resources)
        } else {
            try {
                longSize = baseFile.getSize()
                // For example, a 2048-byte file gets longSize 2048 and a human-readable string
                // from Formatter for the current context.
                size = Formatter.formatFileSize(this, longSize)

            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            drawable = Icons.loadMimeIcon(baseFile.path, false, resources)
        }

        // The date is turned into a string, and the path comes from getPath().
        var fileWithDetail = FileWithDetail(drawable, baseFile.getPath(), baseFile.permission, baseFile.link, size, longSize, baseFile.isDirectory, false, baseFile.date.toString() + "")
        // mode is not an argument of this constructor call, so it is copied in after construction.
        fileWithDetail.mode = baseFile.mode
        return fileWithDetail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A preview result rebuilds the list from the "listImage" path list. The double-bang
        // requires data to be non-null.
        if (requestCode == Constans.REQUEST_CODE_PREVIEW_IMAGE && resultCode == RESULT_OK) {
            val listImage = data!!.getStringArrayListExtra("listImage") as ArrayList<String>
            // A new list object is assigned here, and the adapters receive it through notifyData
            // below.
            fileWithDetails = mutableListOf()
            for (pathFile in listImage) {
                val baseFile = RootHelper.generateBaseFile(File(pathFile), false)
                // Paths for which RootHelper returns null are skipped, so the rebuilt list can be
                // shorter than listImage.
                baseFile?.let {
                    var mFiles = createListParcelables(baseFile)
                    fileWithDetails.add(mFiles)
                }
            }
            listAudioAdapter!!.notifyData(fileWithDetails)
            listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
        }
        // This branch checks only the request code, not resultCode, so any return from
        // SelectAudioActivity reloads the data.
        if (requestCode == Constans.REQUEST_CODE_AUDIO_HIDDEN) {
            loadData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.selection_doc_hidden_video_menu, menu)
        this.menu = menu
        // Only the item that switches to the other mode is shown. In list mode, for example, only
        // the grid item is visible.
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
            android.R.id.home -> {
                setResult(RESULT_OK, Intent())
                finish()
                return true
            }

            // Each adapter toggles on its own isSelectionOpen flag: select every item and show the
            // delete bar, or deselect every item and hide it. This branch has no return, so
            // control continues to super.onOptionsItemSelected.
            R.id.select_all -> {
                listAudioAdapter?.let { listVideoAdapter ->
                    if (!listVideoAdapter.isSelectionOpen) {
                        fileWithDetails.forEach { it.isSelected = true }
                        listVideoAdapter.notifyData(fileWithDetails)
                        listVideoAdapter.isSelectionOpen = true
                        relDelete!!.visibility = View.VISIBLE
                        // The icon becomes a close icon while selection is open and goes back to
                        // the select icon when it closes.
                        item.icon = resources.getDrawable(R.drawable.ic_action_close)
                    } else {
                        fileWithDetails.forEach { it.isSelected = false }
                        listVideoAdapter.notifyData(fileWithDetails)
                        listVideoAdapter.isSelectionOpen = false
                        relDelete!!.visibility = View.GONE
                        item.icon = resources.getDrawable(R.drawable.ic_action_select)
                    }
                }
                // Runs after the list block on the same items. Its toggle depends only on the grid
                // adapter's own flag.
                listAudioTypeGridAdapter?.let { listVideoTypeGridAdapter ->
                    if (!listVideoTypeGridAdapter.isSelectionOpen) {
                        fileWithDetails.forEach { it.isSelected = true }
                        listVideoTypeGridAdapter.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter.isSelectionOpen = true
                        relDelete!!.visibility = View.VISIBLE
                        item.icon = resources.getDrawable(R.drawable.ic_action_close)
                    } else {
                        fileWithDetails.forEach { it.isSelected = false }
                        listVideoTypeGridAdapter.notifyData(fileWithDetails)
                        listVideoTypeGridAdapter.isSelectionOpen = false
                        relDelete!!.visibility = View.GONE
                        item.icon = resources.getDrawable(R.drawable.ic_action_select)
                    }
                }
            }

            R.id.action_gridview -> {
                // Saving the preference makes the choice survive a restart, since initValue and
                // onCreateOptionsMenu both read it.
                SharedPreferencesUtils.setIsShowViewTypeList(this, false)
                menu!!.findItem(R.id.action_list).isVisible = true
                menu!!.findItem(R.id.action_gridview).isVisible = false
                recyleView!!.layoutManager = mLayoutManagerTypeGrid
                recyleView!!.adapter = listAudioTypeGridAdapter
                return true
            }

            R.id.action_list -> {
                SharedPreferencesUtils.setIsShowViewTypeList(this, true)
                menu!!.findItem(R.id.action_list).isVisible = false
                menu!!.findItem(R.id.action_gridview).isVisible = true
                recyleView!!.layoutManager = mLayoutManager
                recyleView!!.adapter = listAudioAdapter
                return true
            }

            R.id.sortby -> {
                // The sort dialog saves the new choice itself; the callback only re-sorts and
                // refreshes.
                GeneralDialogCreation.showSortDialog(this, object : OnSortCompleteCallBack {
                    override fun onSuccess() {
                        changeTypeSort()
                    }
                })
                return true
            }

            R.id.dsort -> {
                val sort = resources.getStringArray(R.array.directorysortmode)
                // The stored directory-sort value is parsed with toInt both here and in sortList,
                // so it must stay a numeric string.
                MaterialDialog.Builder(this).title(R.string.directorysort).items(*sort).itemsCallbackSingleChoice(SharedPreferencesUtils.getDSort(this).toInt()) { _, _, which, _ ->
                    SharedPreferencesUtils.setDSort(this, "" + which)
                    changeTypeSort()
                    true
                }.build().show()
                return true
            }

            R.id.add_file -> {
                val selectAudio = Intent(this, SelectAudioActivity::class.java)
                // The result comes back under REQUEST_CODE_AUDIO_HIDDEN, which makes
                // onActivityResult call loadData.
                startActivityForResult(selectAudio, Constans.REQUEST_CODE_AUDIO_HIDDEN)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun changeTypeSort() {
        // sortList sorts the list in place and returns the same object, so both adapters see the
        // new order.
        fileWithDetails = sortList(fileWithDetails)
        listAudioAdapter!!.notifyData(fileWithDetails)
        listAudioTypeGridAdapter!!.notifyData(fileWithDetails)
    }

    private fun sortList(list: MutableList<FileWithDetail>): MutableList<FileWithDetail> {
        // Sort types above 3 are the descending variants of types 0..3
        var type = SharedPreferencesUtils.getTypeSort(this).toInt()
        // For example, a stored type of 5 gives direction -1 and type 1, while a stored type of 2
        // gives direction 1 and type 2.
        val direction: Int = if (type > 3) -1 else 1
        if (type > 3) {
            type -= 4
        }
        val dsort = SharedPreferencesUtils.getDSort(this).toInt()
        // Collections.sort reorders the list in place using the directory-sort mode, the base type
        // and the direction.
        Collections.sort(list, FileListSorter(dsort, type, direction))
        return list
    }

    private fun loadData() {
        // Only starts a new load. The data arrives through the subscription made in onCreate.
        bag.add(viewModel.getAllFileWithDetail(TypeFile.audio.toString()))
    }

    /**
     * Calls unlockingFile with the folder paths derived below and handles its result. On success
     * it drops f from the shared list, refreshes both adapters, deletes the hidden record through
     * the view model and updates the placeholder.
     */
    fun unlockFile(f: FileWithDetail) {
        // The folder arguments strip the title out of both paths, e.g. desc "/a/b/song.mp3" with
        // title "song.mp3" gives "/a/b/". Only the trailing title is removed, so a folder whose
        // name contains the title is kept intact.
        unlockingFile(this, f.desc.removeSuffix(f.title), f.title, f.originPath.removeSuffix(f.title)) {
            // Any value other than true takes the failure branch.
            if (it == true) {
                toast(this, AllInOneApplication.getInstance().getString(R.string.unlockfile_success))
                // f is removed by equality, the same object that came from fileWithDetails.
                fileWithDetails.remove(f)
                listAudioAdapter?.notifyDataSetChanged()
                listAudioTypeGridAdapter?.notifyDataSetChanged()
                bag.add(viewModel.deleteFileHidden(f))
                findViewById<RelativeLayout>(R.id.rel_no_file).visibility = if (fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
            } else {
                toast(this, AllInOneApplication.getInstance().getString(R.string.failed))
            }
        }
    }

}
