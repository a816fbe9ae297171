package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.BaseActivity

/**
 * The file-manager hub: the hidden-file hub's tiles in the open. Category lists open FileActivity
 * with IS_HIDDEN=false; the media pickers are started by class name.
 */
class FileManagerActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_manager_activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.filemanager)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        for (id in intArrayOf(R.id.fm_images, R.id.fm_videos, R.id.fm_audio, R.id.fm_documents, R.id.fm_apks,
                R.id.fm_archives, R.id.fm_quick_access, R.id.fm_recent, R.id.fm_bookmarks, R.id.fm_storage)) {
            findViewById<View>(id)!!.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fm_images -> startByName(PACKAGE + ".filemanager.activity.SelectImageActivity")
            R.id.fm_videos -> startByName(PACKAGE + ".filemanager.audiovideo.selecvideo.SelectVideoActivity")
            R.id.fm_audio -> startByName(PACKAGE + ".filemanager.audiovideo.selectaudio.SelectAudioActivity")
            R.id.fm_documents -> startByName(PACKAGE + ".filemanager.audiovideo.selectdocument.SelectDocActivity")
            R.id.fm_apks -> goDetailFileType(TypeFile.apk, getString(R.string.core_apks))
            R.id.fm_archives -> goDetailFileType(TypeFile.archive, getString(R.string.core_archives))
            R.id.fm_quick_access -> goDetailFileType(TypeFile.recently, getString(R.string.core_quick_access))
            R.id.fm_recent -> goDetailFileType(TypeFile.recent, getString(R.string.core_recent))
            R.id.fm_bookmarks -> startActivity(Intent(this, BookMarkActivity::class.java))
            R.id.fm_storage -> startActivity(Intent(this, FileStoreageActivity::class.java))
        }
    }

    private fun startByName(className: String) {
        startActivity(Intent().setClassName(this, className))
    }

    private fun goDetailFileType(typeFile: TypeFile, name: String) {
        val intent = Intent().setClassName(this, "$PACKAGE.filemanager.activity.FileActivity")
        intent.putExtra("TYPEFILE", typeFile.name)
        intent.putExtra("NAME", name)
        intent.putExtra("IS_HIDDEN", false)
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val PACKAGE = "es.jalnolin.filebrowser.fzfilemanager"
    }
}
