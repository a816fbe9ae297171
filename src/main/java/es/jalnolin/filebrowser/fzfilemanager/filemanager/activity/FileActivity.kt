/*
 * Hosts a DetailFileTypeFragment in R.id.container, set up from the intent extras "TYPEFILE",
 * "IS_HIDDEN" and the TwoFragment.LIST_FILE path, with "NAME" as the title. The options menu
 * depends on the hidden flag and the saved list/grid preference. Every selected item is first
 * passed to the fragment along with the stored menu. "add_file" opens a non-hidden FileActivity of
 * the same type for a result; when it returns, a hidden instance asks its fragment to reload.
 * goManagerFile can swap the container to a MangerFileFragment.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments.DetailFileTypeFragment
import es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments.MangerFileFragment
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.BaseActivity
import es.jalnolin.filebrowser.fzfilemanager.home.TwoFragment
import es.jalnolin.filebrowser.fzfilemanager.main.Constans
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

class FileActivity : BaseActivity() {
    private var menu: Menu? = null
    private var typeFile = TypeFile.apk
    private var isHidden = false
    private var toolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_manager_activity_file)
        Pref.init(this)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Extras must exist, and "TYPEFILE" must exactly match a TypeFile constant name; otherwise
        // `!!` or valueOf throws and the activity fails to start.
        val nameType = intent.extras!!.getString("TYPEFILE")
        typeFile = TypeFile.valueOf(nameType)
        isHidden = intent.extras!!.getBoolean("IS_HIDDEN", false)
        // A missing path becomes an empty string.
        val path = intent.extras!!.getString(TwoFragment.LIST_FILE, "")
        supportActionBar!!.title = intent.extras!!.getString("NAME")
        // commitNow runs the replace at once, so the fragment is already in the container when
        // onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, DetailFileTypeFragment.instance(typeFile, isHidden, path))
            .commitNow()
        if(supportActionBar!=null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
}
    /**
     * Only a DetailFileTypeFragment gets the item. The menu passed along is the one saved in
     * onCreateOptionsMenu and is still null if the menu has not been created yet.
     */
    fun onOptionMenuClick(item: MenuItem) {
        val fragement = supportFragmentManager.findFragmentById(R.id.container)
        if (fragement is DetailFileTypeFragment) {
            fragement.onOptionsItemSelected(item, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Every item, including "add_file" and home, reaches the fragment first; the checks below
        // then add this activity's own handling.
        onOptionMenuClick(item)
        if (id == R.id.add_file) {
            goDetailFileType(typeFile, intent.extras!!.getString("NAME"))
            return true

        } else if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
    /**
     * In the hidden menu, "select_all" is hidden. The saved view type then decides which toggle
     * shows: with list view saved, only "action_gridview" is visible, and otherwise only
     * "action_list".
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isHidden) {
            menuInflater.inflate(R.menu.selection_doc_hidden_video_menu, menu)
            val selectAll = menu.findItem(R.id.select_all)
            selectAll.isVisible = false
        } else {
            menuInflater.inflate(R.menu.selection_doc_menu, menu)
        }
        // Kept so onOptionMenuClick can pass it on to the fragment.
        this.menu = menu
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            val selectList = menu.findItem(R.id.action_list)
            selectList.isVisible = false
            val selectGrid = menu.findItem(R.id.action_gridview)
            selectGrid.isVisible = true
        } else {
            val selectList = menu.findItem(R.id.action_list)
            selectList.isVisible = true
            val selectGrid = menu.findItem(R.id.action_gridview)
            selectGrid.isVisible = false
        }
        return true
    }

    fun goManagerFile(path: String) {
        val transparentActionBarFragment: Fragment = MangerFileFragment.instance(path)
        this.goToFragment(transparentActionBarFragment, MangerFileFragment::class.java.toString())
    }

    /**
     * Replaces the container's fragment with the given tag; no back stack entry is added here, so
     * Back does not return to the previous fragment.
     */
    private fun goToFragment(fragment: Fragment, nameFragment: String) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.container, fragment, nameFragment)
        // commitAllowingStateLoss lets the replace go ahead even after the state has been saved,
        // but the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The child activity always gets "IS_HIDDEN" false and no LIST_FILE extra, so its fragment
     * receives an empty path.
     */
    private fun goDetailFileType(typeFile: TypeFile, sName: String) {
        val intent = Intent(this, FileActivity::class.java)
        val b = Bundle()
        b.putString("TYPEFILE", typeFile.name)
        b.putString("NAME", sName)
        b.putBoolean("IS_HIDDEN", false)
        intent.putExtras(b)
        startActivityForResult(intent, Constans.REQUEST_CODE_DOC_FILE)
    }
    /**
     * resultCode and data are ignored. The reload happens only for REQUEST_CODE_DOC_FILE, and only
     * when this instance is hidden and the container holds a DetailFileTypeFragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constans.REQUEST_CODE_DOC_FILE) {
            val fragement = supportFragmentManager.findFragmentById(R.id.container)
            if (fragement is DetailFileTypeFragment && isHidden) {
                fragement.loadData()
            }
        }
    }

}
