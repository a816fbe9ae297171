/*
 * Shows a folder's images, passed in as path strings, in a RecyclerView that switches between a
 * list adapter and a grid adapter which both hold the same fileWithDetails list. Paths become
 * FileWithDetail rows through RootHelper.generateBaseFile and createListParcelables, both at
 * creation and whenever the preview screen returns an updated path list. Selection state lives on
 * each FileWithDetail and on each adapter's isSelectionOpen flag, so clicks, long clicks and
 * Select All touch both adapters. Lock, encrypt and decrypt report through toasts, and a locked
 * image is saved through ImageViewModel with its subscription held in a DisposeBag that onDestroy
 * disposes.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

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

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.toast
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListImageAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListImageTypeGridAdapter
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
import java.util.ArrayList
import java.util.Collections

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class ListImageActivity : AppCompatActivity() {

    /**
     * Set in onCreateOptionsMenu; the long-click handlers dereference it to retitle the select_all
     * item, so they rely on the menu having been created first.
     */
    internal var menu: Menu? = null
    /**
     * Bar shown while selection mode is on and hidden when Select All turns it off; its click
     * listener is attached in initActionView.
     */
    internal var relDelete: RelativeLayout? = null

    /**
     * Both adapters are built over the same fileWithDetails list, so toggling a row's isSelected
     * through one view is seen by the other after notifyData.
     */
    internal var listImageAdapter: ListImageAdapter? = null
    internal var listImageTypeGridAdapter: ListImageTypeGridAdapter? = null
    private var recyleView: RecyclerView? = null
    /**
     * Both layout managers are created once in initValue and reused when the menu switches view
     * type, so switching never rebuilds the rows.
     */
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mLayoutManagerTypeGrid: RecyclerView.LayoutManager? = null

    /**
     * Cached the first time a directory is met in createListParcelables, so every ".kfm" directory
     * shares one Drawable instead of loading it again.
     */
    private var lockBitmapDrawable: Drawable? = null

    private val imageViewModel: ImageViewModel by viewModel()
    /**
     * Lazy, so the bag only exists once a disposable is added or onDestroy disposes it.
     */
    private val bag by lazy { DisposeBag() }

    /**
     * Shared row model for both adapters; onActivityResult replaces it with a new list and hands
     * that list to both adapters through notifyData.
     */
    internal var fileWithDetails: ArrayList<FileWithDetail> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_manager_activity_list_image)

        // The title set on the next line is a default that initValue overwrites with the
        // "folderName" extra.
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.photo)

        // Order matters: initValue dereferences recyleView found here, and initActionView needs
        // the adapters that initValue creates.
        initIdView()

        initValue()

        initActionView()
    }

    override fun onDestroy() {

        // Releases the disposable that lockImage adds for the hidden-image save.
        bag.dispose()

        super.onDestroy()
    }

    override fun onBackPressed() {
        // The caller receives RESULT_OK with an empty Intent whenever the user leaves by back; the
        // home button in onOptionsItemSelected sends the same result.
        setResult(Activity.RESULT_OK, Intent())
        finish()
        super.onBackPressed()
    }

    private fun initIdView() {
        recyleView = findViewById<RecyclerView>(R.id.recyleView)
        relDelete = findViewById<RelativeLayout>(R.id.rel_delete)
    }

    private fun initValue() {
        // The incoming intent must carry "folderName" for the title and a "listImage" string list
        // of file paths; each path is turned into a row below.
        val textSpecial = intent.getStringExtra("folderName")
        supportActionBar!!.title = textSpecial

        for (item in intent.getStringArrayListExtra("listImage")) {
            val file = File(item)
            val baseFile = RootHelper.generateBaseFile(
                file,
                false
            )
            // Paths for which generateBaseFile returns null are skipped, so the row count can be
            // smaller than the number of paths passed in.
            baseFile?.let {
                val fileWithDetail = createListParcelables(it)
                fileWithDetails.add(fileWithDetail)
            }
        }

        recyleView!!.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(this)
        // The boolean resource picks the grid width: 3 columns where isTablet is true, otherwise
        // 2.
        if(resources.getBoolean(R.bool.isTablet)){
            mLayoutManagerTypeGrid = GridLayoutManager(this, 3)
        } else {
            mLayoutManagerTypeGrid = GridLayoutManager(this, 2)
        }

        listImageAdapter = ListImageAdapter(this,
            fileWithDetails)
        listImageTypeGridAdapter = ListImageTypeGridAdapter(this,
            fileWithDetails)

        // The stored view-type preference decides which adapter and layout manager are attached
        // first; onCreateOptionsMenu reads the same preference to show the matching toggle.
        if(SharedPreferencesUtils.isShowViewTypeList(this)){
            recyleView!!.layoutManager = mLayoutManager
            recyleView!!.adapter = listImageAdapter
        } else {
            recyleView!!.layoutManager = mLayoutManagerTypeGrid
            recyleView!!.adapter = listImageTypeGridAdapter
        }
    }

    private fun initActionView() {
        if (listImageAdapter != null) {
            listImageAdapter!!.setOnItemClickListener(object : ListImageAdapter.OnItemClickListener {

                override fun setItemClickListener(position: Int) {
                    // button select on
                    if (listImageAdapter!!.isSelectionOpen) {
                        fileWithDetails[position].isSelected =!fileWithDetails[position].isSelected
                        listImageAdapter!!.notifyData(fileWithDetails)
                        listImageTypeGridAdapter!!.notifyData(fileWithDetails)


                        return
                    }
                    // Outside selection mode the preview gets every row's desc path plus the
                    // tapped position, so it can page through the whole folder; its result comes
                    // back to onActivityResult under REQUEST_CODE_PREVIEW_IMAGE.
                    val intent = Intent(this@ListImageActivity, PreviewActivity::class.java)
                    val listImage = ArrayList<String>()
                    for (fileWithDetail in fileWithDetails) {
                        listImage.add(fileWithDetail.desc)
                    }
                    intent.putExtra("listImage", listImage)
                    intent.putExtra("position", position)
                    startActivityForResult(intent, Constans.REQUEST_CODE_PREVIEW_IMAGE)

                    // Only rows with a non-empty desc are recorded in the history.
                    if (fileWithDetails[position].desc != "") {
                        DataUtils.getInstance().addHistoryFile(fileWithDetails[position].desc)
                    }
                }

                override fun setItemLongClickListener(position: Int) {
                    // button select off
                    if (!listImageAdapter!!.isSelectionOpen) {
                        listImageAdapter!!.isSelectionOpen = true
                        listImageTypeGridAdapter!!.isSelectionOpen =true
                        fileWithDetails[position].isSelected = true
                        listImageAdapter!!.notifyData(fileWithDetails)
                        listImageTypeGridAdapter!!.notifyData(fileWithDetails)


                        val menu = this@ListImageActivity.menu!!.findItem(R.id.select_all)
                        menu.title = "Deselect All"

                        relDelete!!.visibility = View.VISIBLE
                    }
                }
            })

            // Listeners built from this activity, so their callbacks can reach internal members
            // such as lockImage, encryptFile, decryptFile and fileWithDetails.
            listImageAdapter!!.setOnActionListener(fileActionListener(this))

            listImageAdapter!!.setOnItemTagetListener(itemTargetClickListener)


            // Mirrors the list adapter's handlers above, keyed on the grid adapter's
            // isSelectionOpen, and still refreshes both adapters so the two views stay in step.
            listImageTypeGridAdapter!!.setOnItemClickListener(object :
                ListImageTypeGridAdapter.OnItemClickListener {
                override fun setItemClickListener(position: Int) {
                    // button select on
                    if (listImageTypeGridAdapter!!.isSelectionOpen) {
                        fileWithDetails[position].isSelected =!fileWithDetails[position].isSelected
                        listImageAdapter!!.notifyData(fileWithDetails)
                        listImageTypeGridAdapter!!.notifyData(fileWithDetails)


                        return
                    }
                    val intent = Intent(this@ListImageActivity, PreviewActivity::class.java)
                    val listImage = ArrayList<String>()
                    for (fileWithDetail in fileWithDetails) {
                        listImage.add(fileWithDetail.desc)
                    }
                    intent.putExtra("listImage", listImage)
                    intent.putExtra("position", position)
                    startActivityForResult(intent, Constans.REQUEST_CODE_PREVIEW_IMAGE)

                    if (fileWithDetails[position].desc != "") {
                        DataUtils.getInstance().addHistoryFile(fileWithDetails[position].desc)
                    }
                }

                override fun setItemLongClickListener(position: Int) {
                    // button select off
                    if (!listImageTypeGridAdapter!!.isSelectionOpen) {
                        listImageAdapter!!.isSelectionOpen = true
                        listImageTypeGridAdapter!!.isSelectionOpen =true
                        fileWithDetails[position].isSelected = true
                        listImageAdapter!!.notifyData(fileWithDetails)
                        listImageTypeGridAdapter!!.notifyData(fileWithDetails)


                        val menu = this@ListImageActivity.menu!!.findItem(R.id.select_all)
                        menu.title = "Deselect All"

                        relDelete!!.visibility = View.VISIBLE
                    }
                }
            })

            listImageTypeGridAdapter!!.setOnActionListener(gridFileActionListener(this))

            listImageTypeGridAdapter!!.setOnItemTagetListener(gridItemTargetClickListener)
        }

        // Attached outside the null check so the delete bar has a listener even when
        // listImageAdapter is null.
        relDelete!!.setOnClickListener(deleteClickListener(this))
    }

    // region handle lock file
    internal fun lockImage(fileWithDetail: FileWithDetail) {
        val dirPathImages = FileUtils.getDirPathImages()

        // removeSuffix leaves only the folder part: for desc "/x/DCIM/a.jpg" and title "a.jpg" the
        // origin is "/x/DCIM/". If desc does not end with title the string is returned unchanged.
        val originPath = fileWithDetail.desc.removeSuffix(fileWithDetail.title)
        lockFile(
            this,
            originPath,
            fileWithDetail.title,
            dirPathImages
        ) {
            // The callback's value is compared with true, so both false and null take the failure
            // branch.
            if (it == true) {
                fileWithDetails.remove(fileWithDetail)

                // notifyDataSetChanged is enough here because the row was removed from the very
                // list both adapters hold.
                listImageAdapter?.notifyDataSetChanged()
                listImageTypeGridAdapter?.notifyDataSetChanged()



                this@ListImageActivity.toast(AllInOneApplication.instance.getString(R.string.lockfile_success))
                // desc is pointed at the new location, dirPathImages + title, before the record is
                // handed to addImageHidden, so the stored path is the hidden copy's path.
                fileWithDetail.desc = dirPathImages + fileWithDetail.title
                fileWithDetail.fileType = TypeFile.image.toString()
                bag.add(imageViewModel.addImageHidden(fileWithDetail))

                // Shows the empty-folder view once the last image has been locked away.
                findViewById<RelativeLayout>(R.id.rel_no_file).visibility =
                    if (fileWithDetails.isEmpty()) View.VISIBLE else View.GONE

            } else {
                this@ListImageActivity.toast(AllInOneApplication.instance.getString(R.string.failed))
            }
        }
    }

    //endregion

    //region handle encrypt file
    internal fun encryptFile(fileWithDetail: FileWithDetail, password: String) {
        try {
            val mCryptHandler = CryptHandler(this)
            // The entry is added before CryptUtil.encrypt is called, so it is written even if
            // encrypt then throws.
            mCryptHandler.addEntry(
                EncryptedEntry(
                    fileWithDetail.desc + ".kfm",
                    password
                )
            )

            CryptUtil.encrypt(this, fileWithDetail, object : EncryptSuccessCallback {
                override fun success() {
                    Toast.makeText(
                        this@ListImageActivity,
                        resources.getString(R.string.crypt_encryption_succsess),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        } catch (e: CryptException) {
            // Every listed crypto, keystore and IO exception, and the final catch-all Exception,
            // shows the same encryption-failed toast and prints the stack trace, so the user
            // cannot tell the causes apart.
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
     * Asks CryptUtil to decrypt the row's file; unlike encryptFile it adds no CryptHandler entry,
     * and the success toast comes from the callback.
     */
    internal fun decryptFile(fileWithDetail: FileWithDetail) {
        try {
            CryptUtil.decrypt(this, fileWithDetail, object : DecryptSuccessCallback {
                override fun success() {
                    Toast.makeText(
                        this@ListImageActivity,
                        resources.getString(R.string.crypt_decryption_succsess),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        } catch (e: IOException) {
            // Each catch branch, including the closing catch-all Exception, shows the same
            // decryption-failed toast and prints the stack trace.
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
    //endregion

    //region handle list file
    private fun createListParcelables(baseFiles: HybridFileParcelable): FileWithDetail {
        var tmpIcon: Drawable? = null

        // Defaults of "" and 0 remain when the size is unknown, which the code reads as a size of
        // -1.
        var size: String? = ""
        var longSize: Long = 0
        if (baseFiles.isDirectory) {
            if (lockBitmapDrawable == null)
                lockBitmapDrawable = resources.getDrawable(R.drawable.ic_folder_lock_white_36dp)

            // Directories whose name ends in ".kfm" get the cached lock icon; other directories
            // load the plain folder icon each time.
            if (baseFiles.name.endsWith(".kfm"))
                tmpIcon = lockBitmapDrawable
            else
                tmpIcon = resources.getDrawable(R.drawable.ic_grid_folder_new)
        } else {
            // This if has no braces, so it guards only the try block; the mime icon below is
            // loaded for every file whatever its size.
            if (baseFiles.size != -1L)

                try {
                    longSize = baseFiles.size
                    // Formatter.formatFileSize turns the byte count into a short readable string
                    // using the device locale and units.
                    size = Formatter.formatFileSize(this, longSize)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

            tmpIcon = Icons.loadMimeIcon(baseFiles.path, false, resources)
        }

        // The isSelected flag passed here is false, so rows always start unselected even after a
        // rebuild in onActivityResult.
        val fileWithDetail = FileWithDetail(
            tmpIcon,
            baseFiles.path,
            baseFiles.permission,
            baseFiles.link,
            size,
            longSize,
            baseFiles.isDirectory,
            false,
            "" + baseFiles.date
        )

        fileWithDetail.mode = baseFiles.mode

        return fileWithDetail
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer from the preview triggers a rebuild; a cancelled preview leaves
        // the current rows and selection untouched.
        if (requestCode == Constans.REQUEST_CODE_PREVIEW_IMAGE &&
            resultCode == RESULT_OK) {
            // The preview sends back the current path list under the same "listImage" key, and the
            // rows are rebuilt from it the same way initValue does.
            val listParcelables = data!!.getStringArrayListExtra("listImage") as ArrayList<String>

            // A fresh list replaces the old one, so any earlier selection flags are dropped and
            // both adapters get the new list through notifyData.
            fileWithDetails = ArrayList()
            for (item in listParcelables) {
                val file = File(item)
                val baseFile = RootHelper.generateBaseFile(
                    file,
                    false
                )
                baseFile?.let {
                    val fileWithDetail = createListParcelables(it)
                    if (fileWithDetail != null)
                        fileWithDetails.add(fileWithDetail)
                }
            }

            listImageAdapter!!.notifyData(fileWithDetails)
            listImageTypeGridAdapter!!.notifyData(fileWithDetails)
        }
    }

    //endregion

    // region menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The retained menu lets the long-click handlers and the view-type toggles change items
        // after this call.
        menuInflater.inflate(R.menu.selection_doc_menu, menu)
        this.menu = menu
        // Only the toggle to the other layout is visible: in list view the grid action shows, in
        // grid view the list action shows.
        if(SharedPreferencesUtils.isShowViewTypeList(this)){
            menu.findItem(R.id.action_list).isVisible = false
            menu.findItem(R.id.action_gridview).isVisible = true
        } else {
            menu.findItem(R.id.action_list).isVisible = true
            menu.findItem(R.id.action_gridview).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button finishes with the same empty RESULT_OK Intent as the back key.
            setResult(Activity.RESULT_OK, Intent())
            finish()
            return true
        }
        when (item.itemId) {
            // Each adapter is toggled on its own isSelectionOpen: if it is closed every row is
            // selected, the delete bar shows and the title becomes "Deselect All"; if open every
            // row is cleared and the bar hides. Both blocks write the same flags on the shared
            // rows.
            R.id.select_all -> {
                if(listImageAdapter != null){
                    if (!listImageAdapter!!.isSelectionOpen) {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = true
                        }
                        listImageAdapter!!.notifyData(fileWithDetails)
                        listImageAdapter!!.isSelectionOpen = true
                        relDelete!!.visibility = View.VISIBLE

                        item.title = "Deselect All"
                    } else {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = false
                        }
                        listImageAdapter!!.notifyData(fileWithDetails)
                        listImageAdapter!!.isSelectionOpen = false
                        relDelete!!.visibility = View.GONE

                        item.title = "Select All"
                    }
                }

                if(listImageTypeGridAdapter != null){
                    if (!listImageTypeGridAdapter!!.isSelectionOpen) {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = true
                        }
                        listImageTypeGridAdapter!!.notifyData(fileWithDetails)
                        listImageTypeGridAdapter!!.isSelectionOpen = true
                        relDelete!!.visibility = View.VISIBLE

                        item.title = "Deselect All"
                    } else {
                        for (fileWithDetail in fileWithDetails) {
                            fileWithDetail.isSelected = false
                        }
                        listImageTypeGridAdapter!!.notifyData(fileWithDetails)
                        listImageTypeGridAdapter!!.isSelectionOpen = false
                        relDelete!!.visibility = View.GONE

                        item.title = "Select All"
                    }
                }
            }

            R.id.action_gridview -> {
                // Saving false makes the grid the starting view next time, both in initValue and
                // in onCreateOptionsMenu.
                SharedPreferencesUtils.setIsShowViewTypeList(this, false)

                menu!!.findItem(R.id.action_list).isVisible = true
                menu!!.findItem(R.id.action_gridview).isVisible = false
                // Swapping the layout manager and adapter together keeps each adapter with the
                // layout it was built for; the rows stay the same because both adapters share
                // fileWithDetails.
                recyleView!!.layoutManager = mLayoutManagerTypeGrid
                recyleView!!.adapter = listImageTypeGridAdapter
                return true
            }

            R.id.action_list -> {
                // Saving true makes the list the starting view next time.
                SharedPreferencesUtils.setIsShowViewTypeList(this, true)

                menu!!.findItem(R.id.action_list).isVisible = false
                menu!!.findItem(R.id.action_gridview).isVisible = true
                recyleView!!.layoutManager = mLayoutManager
                recyleView!!.adapter = listImageAdapter
                return true
            }

            R.id.sortby -> {
                // The sort dialog saves its own choice; once it reports success the rows are
                // re-sorted with the new preference.
                GeneralDialogCreation.showSortDialog(this,
                        object : OnSortCompleteCallBack {
                            override fun onSuccess() {
                                changeTypeSort()
                            }
                        })
                return true
            }

            R.id.dsort -> {
                // The directory-sort preference holds the chosen index as a string, and it also
                // sets the preselected radio item.
                val dirsort = resources.getStringArray(R.array.directorysortmode)
                val dsort = SharedPreferencesUtils.getDSort(this).toInt()
                val dialog =
                        MaterialDialog.Builder(this).title(R.string.directorysort).items(*dirsort)
                                .itemsCallbackSingleChoice(dsort) { dialog, view, which, text ->
                                    SharedPreferencesUtils.setDSort(this@ListImageActivity, "" + which)
                                    changeTypeSort()
                                    true
                                }
                                .build()
                dialog.show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-sorts the shared rows with the saved preferences and pushes the result to both adapters
     * so list and grid stay in the same order.
     */
    private fun changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails)

        listImageAdapter!!.notifyData(fileWithDetails)
        listImageTypeGridAdapter!!.notifyData(fileWithDetails)
    }

    /**
     * Sorts the given list in place with FileListSorter and returns the same list object, so the
     * caller's reassignment keeps the reference both adapters hold.
     */
    private fun sortList(
        fileWithDetails: java.util.ArrayList<FileWithDetail>
    ): java.util.ArrayList<FileWithDetail> {
        val newFileWithDetails = java.util.ArrayList<FileWithDetail>()

        // Stored sort values above 3 mean descending: "5" gives asc -1 and sort 1, while "2" keeps
        // asc 1 and sort 2.
        var sort = Integer.parseInt(SharedPreferencesUtils.getTypeSort(this))
        var asc = 1
        if (sort > 3) {
            asc = -1
            sort -= 4
        }
        // The directory-sort index goes to FileListSorter as its first argument, next to the sort
        // type and the direction.
        val value = Integer.parseInt(SharedPreferencesUtils.getDSort(this))
        Collections.sort(fileWithDetails,
                FileListSorter(value, sort, asc))
        return fileWithDetails
    }
    // endregion
}
