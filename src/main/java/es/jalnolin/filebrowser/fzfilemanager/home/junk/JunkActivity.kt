/*
 * Shows junk entries that arrive as a JSON string argument, lets the user tick some, and returns
 * the ticked ones as JSON in the activity result. The JSON is parsed by Gson into a list that the
 * adapter shares, so the adapter's selection flags are set on the same objects. The select-all
 * checkbox and each row's checkbox enable or disable the clear button. Tapping clear serializes
 * the adapter's selected items under the same key, sets RESULT_OK and finishes.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.junk

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseActivity
import com.google.gson.Gson
import com.utils.ListOfSomething
import com.utils.ext.argument

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.JunkInfo
import es.jalnolin.filebrowser.fzfilemanager.home.TwoFragment
import es.jalnolin.filebrowser.fzfilemanager.home.booster.OnCheckListener

import org.koin.android.ext.android.inject

class JunkActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_junk

    private val gson: Gson by inject()
    private val junks: String? by argument(TwoFragment.JUNK_FILE, "")

    private var junksFile: MutableList<JunkInfo> = mutableListOf()
    private val junkAdapter: JunkAdapter by lazy {
        JunkAdapter()
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Junk files"
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<RecyclerView>(R.id.rcvJunk).setUpRcv(junkAdapter)
        // ListOfSomething supplies the generic List<JunkInfo> type to Gson; the parsed list is
        // copied into a MutableList because the adapter's items property needs one.
        junksFile = gson.fromJson<List<JunkInfo>>(
            junks!!,
            ListOfSomething(JunkInfo::class.java)
        ).toMutableList()
        // The setter calls notifyDataSetChanged, so the rows appear even though the adapter was
        // attached before it had data.
        junkAdapter.items = junksFile
        findViewById<CheckBox>(R.id.chkSelectJunk).setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    // The clear button follows the checkbox directly: unchecking deselects every
                    // item, so nothing would be left to clear anyway.
                    junkAdapter.checkUncheckAll(isChecked)
                    findViewById<TextView>(R.id.tvClear).isEnabled = isChecked
                }
            })
        findViewById<TextView>(R.id.tvClear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Items go back under the same JUNK_FILE key they came in with, so the caller can
                // parse the reply the same way.
                val listJuck = junkAdapter.appSelected()
                val json = gson.toJson(listJuck)
                val extra = Bundle().apply {
                    putString(TwoFragment.JUNK_FILE, json)
                }
                // The launching intent is reused, so its other extras are kept and only JUNK_FILE
                // is overwritten.
                setResult(RESULT_OK, intent.apply {
                    putExtras(extra)
                })
                finish()
            }
        })
        junkAdapter.onCheckListener = object : OnCheckListener {
            override fun onCheckClick() {
                // Recomputed after each single toggle, so unticking the last selected row disables
                // clear, e.g. 1 selected then unticked gives 0.
                findViewById<TextView>(R.id.tvClear).isEnabled = junkAdapter.countSelected() > 0

            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Leaving this way sets no result, so the caller gets Android's default RESULT_CANCELED.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
