/*
 * Runs a file-browsing screen: onCreate makes the toolbar the action bar and commits a
 * FileFragment built from the launching intent's extras. The options menu shows only the list or
 * grid toggle that is not in use. Each menu selection and each back press goes first to a
 * MangerFileFragment in R.id.frame_layout, if one is there, and otherwise to the default activity
 * handling. The menu field is set in onCreateOptionsMenu and passed along with each selection.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments.FileFragment
import es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments.MangerFileFragment
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.BaseActivity
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

class FileStoreageActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    /**
     * Assigned in onCreateOptionsMenu and read by onOptionMenuClick; reading it before the menu
     * exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var menu: Menu
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_manager_activity_file_storeage)
        Pref.init(this)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The !! holds because setSupportActionBar has just installed the toolbar.
        supportActionBar!!.title = getString(R.string.filemanager)
        // commitNow attaches the fragment synchronously, before onCreate returns.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, FileFragment.newInstance(intent.extras))
                .commitNow()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Runs before the when, so the fragment also receives the home item before back navigation
        // happens.
        onOptionMenuClick(item)
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.selection_doc_menu, menu)
        this.menu = menu
        menu.findItem(R.id.select_all).isVisible = false
        menu.findItem(R.id.sort).isVisible = false
        // Shows the toggle for the mode not in use: when list view is stored as true, only the
        // grid action is visible.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            menu.findItem(R.id.action_list).isVisible = false
            menu.findItem(R.id.action_gridview).isVisible = true
        } else {
            menu.findItem(R.id.action_list).isVisible = true
            menu.findItem(R.id.action_gridview).isVisible = false
        }
        return true
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_layout)
        if (fragment is MangerFileFragment) fragment.onBackPressed() else super.onBackPressed()
    }

    // Passes menu selections on to the file list fragment, if it is shown.
    fun onOptionMenuClick(item: MenuItem) {
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_layout)
        if (fragment is MangerFileFragment) {
            fragment.onOptionMenu(item, menu)
        }
    }
}
