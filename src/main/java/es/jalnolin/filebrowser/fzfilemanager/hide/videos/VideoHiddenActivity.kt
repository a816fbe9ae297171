/*
 * Shows the user's hidden videos in one RecyclerView that switches between a list layout and a
 * grid layout, based on a saved preference. onCreate subscribes to the ImageViewModel's
 * fileWithDetails output and then asks it to load entries of the video type. Each emission
 * replaces the activity's working list and is pushed to both adapters, so whichever layout is
 * showing has the current data. Clicks, selection toggles, sorting and unlocking all edit that one
 * shared list and then refresh both adapters. Adding videos goes through SelectVideoActivity, and
 * returning from it triggers a reload through the same subscription. In onCreate, initIdView must
 * run before initValue, and initValue before initActionView, because each step uses the views or
 * adapters the one before it created.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import android.annotation.SuppressLint
import android.app.Activity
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
import com.utils.LogUtil

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.toast
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.ListVideoHiddenAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.ListVideoHiddenTypeGridAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.SelectVideoActivity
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
import es.jalnolin.filebrowser.fzfilemanager.main.unlockingFileVideo
import es.jalnolin.filebrowser.fzfilemanager.main.Constans

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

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

class VideoHiddenActivity : AppCompatActivity() {
    /**
     * The single RecyclerView for both modes. initValue and the action_list and action_gridview
     * menu handlers swap its layout manager and adapter.
     */
    private lateinit var recyleView: RecyclerView
    /**
     * The delete-selected bar. select_all shows it when selection turns on and hides it when
     * selection turns off. initActionView dereferences it with !!, so initIdView must have set it
     * first.
     */
    var relDelete: RelativeLayout? = null
    /**
     * Stored in onCreateOptionsMenu. The grid and list handlers use menu!!, so they depend on the
     * options menu having been created already.
     */
    var menu: Menu? = null
    /**
     * Created on first use and reused on every switch back to list mode, so scroll state lives
     * with this one instance.
     */
    private val mLayoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Assigned once in initValue: a GridLayoutManager with 3 columns when the isTablet resource is
     * true, otherwise 2 columns.
     */
    private var mLayoutManagerTypeGrid: RecyclerView.LayoutManager? = null

    /**
     * Both adapters are built over the same initial list and are notified together after every
     * change. Switching layouts therefore never shows stale data.
     */
    lateinit var listVideoAdapter: ListVideoHiddenAdapter
    lateinit var listVideoTypeGridAdapter: ListVideoHiddenTypeGridAdapter
    /**
     * Collects the disposables returned by view model calls: loading, reloading and deleting
     * hidden records.
     */
    val bag: DisposeBag by lazy { DisposeBag() }
    /**
     * Koin-injected view model. This screen always passes TypeFile.video.toString() as the type
     * string when loading.
     */
    val viewModel by viewModel<ImageViewModel>()
    /**
     * The working list. It is reassigned on each view model emission, after a preview result and
     * after sorting. It is also mutated in place by selection toggles and unlocks.
     */
    var fileWithDetails = mutableListOf<FileWithDetail>()
    /**
     * Cached lock icon, loaded at most once by createListParcelables for directories whose names
     * end in ".kfm".
     */
    private var lockBitmapDrawable: Drawable? = null
    /**
     * Keeps the output-stream subscription separately from the bag, so onDestroy can dispose
     * exactly that subscription.
     */
    private var fileWithDetailsDisposable: Disposable? = null


    /**
     * Suppresses the lint check for unused Rx return values inside onCreate.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_hidden)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.videos)
        // The order matters: views are found first, then adapters and the layout are set up, then
        // listeners are attached to those adapters and views.
        initIdView()
        initValue()
        initActionView()
        // Kotlin evaluates the two bag.add arguments left to right. The subscription therefore
        // exists before getAllFileWithDetail starts loading, so the first result is not missed.
        // Both resulting disposables go into the bag.
        bag.add(viewModel.output.fileWithDetails.subscribe(object : Consumer<List<FileWithDetail>> {
            override fun accept(t: List<FileWithDetail>){
                LogUtil.error(t.size.toString())
                // The emitted list becomes the working list without being copied. Later isSelected
                // toggles and removals act on the same objects the view model emitted.
                fileWithDetails = t as MutableList<FileWithDetail>
                listVideoAdapter.notifyData(t)
                listVideoTypeGridAdapter.notifyData(t)
                // Shows the "no file" placeholder only when the latest emission is empty, and
                // hides it otherwise.
                val relNoFile = findViewById<RelativeLayout>(R.id.rel_no_file)
                relNoFile.visibility = if (fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
            }

        }).also { fileWithDetailsDisposable = it },viewModel.getAllFileWithDetail(TypeFile.video.toString()))
    }

    /**
     * Only re-requests the data. The results arrive through the subscription made in onCreate, not
     * here.
     */
    private fun loadData() {
        bag.add(viewModel.getAllFileWithDetail(TypeFile.video.toString()))
    }

    override fun onDestroy() {
        // Disposes the output subscription before the base class tears the activity down, so no
        // later emission touches the destroyed views.
        fileWithDetailsDisposable?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Reports RESULT_OK with an empty Intent to the starting activity, the same result the
        // home button gives.
        setResult(Activity.RESULT_OK, Intent())
        finish()
        super.onBackPressed()
    }


    /**
     * init ID view
     */
    private fun initIdView() {
        recyleView = findViewById(R.id.rcvImage)
        relDelete = findViewById(R.id.rel_deleteselected)
    }

    /**
     * init value
     */
    private fun initValue() {
        recyleView.setHasFixedSize(true)
        // For example, with isTablet true a 7-video grid fills 3 rows of 3, 3 and 1; on a phone it
        // fills 4 rows with 2 columns.
        mLayoutManagerTypeGrid = if (resources.getBoolean(R.bool.isTablet)) GridLayoutManager(
                this,
                3
        ) else GridLayoutManager(this, 2)
        // Both adapters receive the same initial list, which is empty until the first emission
        // arrives.
        listVideoAdapter = ListVideoHiddenAdapter(this,  fileWithDetails)
        listVideoTypeGridAdapter =
                ListVideoHiddenTypeGridAdapter(this,  fileWithDetails)
        // The same preference also decides which layout toggle onCreateOptionsMenu shows. The menu
        // and the layout start out consistent.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            recyleView.layoutManager = mLayoutManager
            recyleView.adapter = listVideoAdapter
        } else {
            recyleView.layoutManager = mLayoutManagerTypeGrid
            recyleView.adapter = listVideoTypeGridAdapter
        }


    }

    /**
     * init action click view
     */
    private fun initActionView() {
        // With selection open, a click flips that item's isSelected and refreshes both adapters,
        // so the grid matches the list. Otherwise the click opens the file at the item's desc
        // path.
        listVideoAdapter.setOnItemClickListener(object : ListVideoHiddenAdapter.OnItemClickListener {
            override fun setItemClickListener(position: Int) {
                if (listVideoAdapter.isSelectionOpen) {
                    fileWithDetails[position].isSelected = !fileWithDetails[position].isSelected
                    listVideoAdapter.notifyData(fileWithDetails)
                    listVideoTypeGridAdapter.notifyData(fileWithDetails)
                } else {
                    // desc is treated as the full on-disk path of the hidden video.
                    FileUtils.openFile(
                            File(fileWithDetails[position].desc),
                            this@VideoHiddenActivity
                    )
                    // The file is opened even when desc is empty. Only the history entry requires
                    // a non-empty desc.
                    if (fileWithDetails[position].desc != "") DataUtils.getInstance().addHistoryFile(fileWithDetails[position].desc)
                }
            }

            // Long clicks are ignored in list mode.
            override fun setItemLongClickListener(position: Int) {}
        })
        listVideoAdapter.setOnActionListener(ActionFileListener(this))
        listVideoAdapter.setOnItemTagetListener(ItemTagetClickListener)
        // Same behaviour as the list listener, but the selection check reads the grid adapter's
        // own isSelectionOpen flag.
        listVideoTypeGridAdapter.setOnItemClickListener(object : ListVideoHiddenTypeGridAdapter.OnItemClickListener {
            override fun setItemClickListener(position: Int) {
                if (listVideoTypeGridAdapter.isSelectionOpen) {
                    fileWithDetails[position].isSelected = !fileWithDetails[position].isSelected
                    listVideoAdapter.notifyData(fileWithDetails)
                    listVideoTypeGridAdapter.notifyData(fileWithDetails)
                } else {
                    FileUtils.openFile(
                            File(fileWithDetails[position].desc),
                            this@VideoHiddenActivity
                    )
                    if (fileWithDetails[position].desc != "") DataUtils.getInstance().addHistoryFile(
                            fileWithDetails[position].desc
                    )
                }
            }

            // Long clicks are ignored in grid mode too.
            override fun setItemLongClickListener(position: Int) {}
        })
        listVideoTypeGridAdapter.setOnActionListener(
                GridActionFileListener(this)
        )
        listVideoTypeGridAdapter.setOnItemTagetListener(
                GridItemTagetClickListener
        )
        // Uses relDelete!!, which depends on initIdView having run earlier in onCreate.
        relDelete!!.setOnClickListener(RelDeleteClickListener(this))
    }

    /**
     * Removing the title from desc and from originPath leaves the two directories. For example,
     * desc "/h/clip.mp4" with title "clip.mp4" gives "/h/". Only the trailing title is removed.
     * The callback result is a nullable Boolean, and only true counts as success.
     */
    internal fun unlockFile(f: FileWithDetail) {
        unlockingFileVideo(this,f.desc.removeSuffix(f.title),f.title,f.originPath.removeSuffix(f.title)) {
            // Anything other than true, including null or false, counts as failure and shows the
            // "failed" toast.
            if (it == true) {
                toast(this,AllInOneApplication.getInstance().getString(R.string.unlockfile_success))
                // Removal uses the item's equality. Both adapters then get notifyDataSetChanged
                // instead of notifyData.
                fileWithDetails.remove(f)
                listVideoAdapter.notifyDataSetChanged()
                listVideoTypeGridAdapter.notifyDataSetChanged()
                // The stored hidden record is deleted only after the unlock succeeds, so a failed
                // unlock leaves the record in place.
                bag.add(viewModel.deleteFileHidden(f) )
                // The placeholder reappears when the last hidden video has been unlocked.
                val relNoFile = findViewById<RelativeLayout>(R.id.rel_no_file)
                relNoFile.visibility = if (fileWithDetails.isEmpty()) View.VISIBLE else View.GONE
            }
            else toast(this,AllInOneApplication.getInstance().getString(R.string.failed))
        }
    }

    /* **
     * encrypt file
     */
    internal fun encryptFile(fileWithDetail: FileWithDetail, password: String) {
        try {
            // The CryptHandler entry is keyed by desc plus ".kfm" and is added before encryption
            // starts. For example, "/h/clip.mp4" with password "p" is stored as "/h/clip.mp4.kfm".
            val cryptHandler = CryptHandler(this)
            val encryptedEntry = EncryptedEntry(fileWithDetail.desc + ".kfm", password)
            cryptHandler.addEntry(encryptedEntry)
            // The success toast comes only from the callback. Exceptions thrown synchronously by
            // CryptUtil.encrypt land in the catch blocks below instead.
            CryptUtil.encrypt(this,  fileWithDetail, object : EncryptSuccessCallback {
                override fun success() {
                    Toast.makeText(
                            this@VideoHiddenActivity,
                            this@VideoHiddenActivity.resources.getString(R.string.crypt_encryption_succsess),
                            Toast.LENGTH_LONG
                    ).show()
                }
            })
        } catch (e: CryptException) {
            // Every catch branch does the same two things: it prints the stack trace and shows the
            // encryption-failed toast. The final Exception branch catches anything the specific
            // branches do not.
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: UnrecoverableEntryException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: CertificateException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
        } catch (e: IOException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_encryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }

    }

    /**
     * decrypt file
     */
    internal fun decryptFile(fileWithDetail: FileWithDetail) {
        try {
            // Mirrors encryptFile, but adds no CryptHandler entry. The success toast comes only
            // from the DecryptSuccessCallback.
            CryptUtil.decrypt(this, fileWithDetail, object : DecryptSuccessCallback {
                override fun success() {
                    Toast.makeText(
                            this@VideoHiddenActivity,
                            this@VideoHiddenActivity.resources.getString(R.string.crypt_decryption_succsess),
                            Toast.LENGTH_LONG
                    ).show()
                }
            })
        } catch (e: IOException) {
            // Each catch branch below shows the same decryption-failed toast and prints the stack
            // trace. Only the branch order differs from encryptFile.
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: CertificateException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: UnrecoverableEntryException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        } catch (e: Exception) {
            Toast.makeText(
                    this,
                    resources.getString(R.string.crypt_decryption_fail),
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }

    }

    /**
     * Builds a FileWithDetail from a HybridFileParcelable. Directories get a folder icon, or the
     * cached lock icon when the name ends in ".kfm". Files get a formatted size string and a
     * mime-type icon from their path.
     */
    private fun createListParcelables(baseFile: HybridFileParcelable): FileWithDetail {

        // The numeric size stays 0 and the text stays empty for directories and for files whose
        // size is -1.
        var date = 0L
        var d1 = ""
        val icons: Drawable?
        if (baseFile.isDirectory) {

            // Loaded only on the first directory that needs it, then reused for the rest of the
            // activity's life.
            if (lockBitmapDrawable == null)
                lockBitmapDrawable = resources.getDrawable(R.drawable.ic_folder_lock_white_36dp)
            // ".kfm" is the same suffix encryptFile appends when it registers entries.
            icons = if (baseFile.name.endsWith(".kfm"))
                lockBitmapDrawable
            else
                resources.getDrawable(R.drawable.ic_grid_folder_new)

        } else {

            // A size of -1 skips formatting, so the item shows an empty size string and sorts with
            // a size of 0.
            if (baseFile.getSize() != -1L) {
                try {
                    date = baseFile.getSize()
                    // Formatter.formatFileSize turns the byte count into a short, locale-aware
                    // string with a unit.
                    d1 = Formatter.formatFileSize(this, date)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    // On failure the size text falls back to empty, while the numeric size keeps
                    // the value already read.
                    d1 = ""
                }
            }


            icons = Icons.loadMimeIcon(baseFile.getPath(), false, resources)
        }
        val fileWithDetail = FileWithDetail(
            icons,
            baseFile.path,
                baseFile.permission,
                baseFile.link,
                d1,
                date,
            baseFile.isDirectory,
            false,
                baseFile.date.toString() + ""
        )
        // mode is not a constructor argument, so it is copied after construction.
        fileWithDetail.mode = baseFile.mode
        return fileWithDetail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles the preview result. It replaces the working list with entries built from the
        // paths in the "listImage" extra. data!! means a RESULT_OK reply must carry an Intent.
        if (requestCode == Constant_filemanager.REQUEST_CODE_PREVIEW_IMAGE && resultCode == Activity.RESULT_OK) {

            val images = data!!.getStringArrayListExtra("listImage") as ArrayList<String>

            // A fresh list is used, so earlier entries and their selection flags are dropped
            // before the new paths are added.
            fileWithDetails = ArrayList()
            for (image in images) {
                // Paths for which generateBaseFile returns null are skipped. Three paths with one
                // unreadable give a list of two.
                val baseFile = RootHelper.generateBaseFile(File(image), false)
                if (baseFile != null) {
                    val file= createListParcelables(baseFile)
                    fileWithDetails.add(file)

                }
            }
            listVideoAdapter.notifyData(fileWithDetails)
            listVideoTypeGridAdapter.notifyData(fileWithDetails)

        }

        // Reloads for any result code after SelectVideoActivity returns, whether or not videos
        // were actually added.
        if (requestCode == Constans.REQUEST_CODE_VIDEO_HIDDEN) {
            loadData()
        }
    }

    /**
     * Hides sort and select_all. It shows only the toggle for the mode not in use: with the list
     * preference, action_list is hidden and action_gridview is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.selection_doc_hidden_video_menu, menu)
        this.menu = menu
        menu.findItem(R.id.sort).setVisible(false)
        menu.findItem(R.id.select_all).setVisible(false)
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            menu.findItem(R.id.action_list).setVisible(false)
            menu.findItem(R.id.action_gridview).setVisible(true)
        } else {
            menu.findItem(R.id.action_list).setVisible(true)
            menu.findItem(R.id.action_gridview).setVisible(false)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
                return true
            }
            // The list adapter's flag drives the first block and the grid adapter's flag drives
            // the second. Each block sets every isSelected, the bar's visibility and the icon.
            // When both flags are false, everything becomes selected, the bar shows and the icon
            // becomes close. This branch returns super's result rather than true.
            R.id.select_all -> {
                if (!listVideoAdapter.isSelectionOpen) {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = true
                    }
                    listVideoAdapter.notifyData(fileWithDetails)
                    listVideoAdapter.isSelectionOpen = true
                    relDelete!!.setVisibility(View.VISIBLE)
                    item.icon = resources.getDrawable(R.drawable.ic_action_close)

                } else {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = false
                    }
                    listVideoAdapter.notifyData(fileWithDetails)
                    listVideoAdapter.isSelectionOpen = false
                    relDelete!!.setVisibility(View.GONE)
                    item.icon = resources.getDrawable(R.drawable.ic_action_select)
                }
                // When the two flags differ, the second block runs after the first and overrides
                // the selection state, bar visibility and icon it set.
                if (!listVideoTypeGridAdapter.isSelectionOpen) {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = true
                    }
                    listVideoTypeGridAdapter.notifyData(fileWithDetails)
                    listVideoTypeGridAdapter.isSelectionOpen = true
                    relDelete!!.setVisibility(View.VISIBLE)
                    item.icon = resources.getDrawable(R.drawable.ic_action_close)

                } else {
                    for (fileWithDetail in fileWithDetails) {
                        fileWithDetail.isSelected = false
                    }
                    listVideoTypeGridAdapter.notifyData(fileWithDetails)
                    listVideoTypeGridAdapter.isSelectionOpen = false
                    relDelete!!.setVisibility(View.GONE)
                    item.icon = resources.getDrawable(R.drawable.ic_action_select)
                }
                return super.onOptionsItemSelected(item)
            }
            R.id.action_gridview -> {

                // Saves the grid choice before swapping the menu items and the layout, so
                // onCreateOptionsMenu and initValue match it next time.
                SharedPreferencesUtils.setIsShowViewTypeList(this, false)
                menu!!.findItem(R.id.action_list).setVisible(true)
                menu!!.findItem(R.id.action_gridview).setVisible(false)
                // The grid adapter already holds current data, because every change notifies both
                // adapters.
                recyleView.layoutManager = mLayoutManagerTypeGrid
                recyleView.adapter = listVideoTypeGridAdapter
                return true
            }
            R.id.action_list -> {

                // Saves the list choice and restores the list manager and adapter, mirroring the
                // grid branch.
                SharedPreferencesUtils.setIsShowViewTypeList(this, true)
                menu!!.findItem(R.id.action_list).setVisible(false)
                menu!!.findItem(R.id.action_gridview).setVisible(true)
                recyleView.layoutManager = mLayoutManager
                recyleView.adapter = listVideoAdapter
                return true
            }
            R.id.sortby -> {
                // The sort dialog re-sorts the list only when its callback reports success.
                GeneralDialogCreation.showSortDialog(this, object : OnSortCompleteCallBack {
                    override fun onSuccess() {
                        changeTypeSort()
                    }
                })
                return true
            }
            R.id.dsort -> {
                // The stored string is parsed as the preselected index. Choosing the third item
                // stores "2", then the list is re-sorted. Returning true from the callback accepts
                // the choice.
                val sdli = resources.getStringArray(R.array.directorysortmode)
                MaterialDialog.Builder(this)
                    .title(R.string.directorysort)
                    .items(*sdli)
                    .itemsCallbackSingleChoice(
                            Integer.parseInt(SharedPreferencesUtils.getDSort(this@VideoHiddenActivity))
                    ) { _, _, which, _ ->
                        SharedPreferencesUtils.setDSort(
                                this@VideoHiddenActivity,
                                "" + which
                        )
                        changeTypeSort()
                        true
                    }
                    .build().show()
                return true
            }

            R.id.add_file -> {
                // The reply arrives in onActivityResult under REQUEST_CODE_VIDEO_HIDDEN, which
                // triggers loadData.
                startActivityForResult(
                        Intent(this, SelectVideoActivity::class.java),
                        Constans.REQUEST_CODE_VIDEO_HIDDEN
                )
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * refresh list image when change type sort
     */
    private fun changeTypeSort() {
        // sortList sorts the list in place and returns the same list. The reassignment keeps the
        // reference unchanged, and both adapters are then refreshed.
        fileWithDetails = sortList(fileWithDetails)
        listVideoAdapter.notifyData(fileWithDetails)
        listVideoTypeGridAdapter.notifyData(fileWithDetails)
    }

    /**
     * list sort
     *
     * @param fileWithDetailList
     */
    private fun sortList(fileWithDetailList: MutableList<FileWithDetail>): MutableList<FileWithDetail> {
        // Values above 3 mean reverse order: 4 is subtracted and dirSort becomes -1. For example,
        // 5 gives typeSort 1 and dirSort -1, while 2 stays 2 with dirSort 1. A non-numeric stored
        // value makes parseInt throw.
        var typeSort = Integer.parseInt(SharedPreferencesUtils.getTypeSort(this@VideoHiddenActivity))
        var dirSort = 1

        if (typeSort > 3) {
            if (typeSort > 3) {
                dirSort = -1
                typeSort -= 4
            } else {
                typeSort = 0
            }
        }

        // The directory sort mode comes from the same stored string the dsort dialog writes.
        // Collections.sort is stable, so items the comparator treats as equal keep their current
        // order.
        val dirSortMode = Integer.parseInt(SharedPreferencesUtils.getDSort(this@VideoHiddenActivity))
        Collections.sort(fileWithDetailList, FileListSorter(dirSortMode, typeSort, dirSort))
        return fileWithDetailList
    }

}
