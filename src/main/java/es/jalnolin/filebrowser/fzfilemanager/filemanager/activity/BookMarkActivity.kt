/*
 * Lists the bookmarks held by the DataUtils singleton in a RecyclerView, with a placeholder shown
 * when the list is empty. Deleting a bookmark removes it from DataUtils and reloads the adapter.
 * Tapping a bookmark opens FileStoreageActivity with its url as "path". The screen registers
 * itself as the DataUtils change listener so that added bookmarks refresh the list. It clears that
 * listener in onDestroy.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseActivity
import com.utils.ext.startActivity

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.BookMarkAdapter
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Bookmark
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils

class BookMarkActivity : BaseActivity() {
    private var bookMarkAdapter: BookMarkAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.file_manager_activity_book_mark
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.book_mark)
        // The adapter starts with the bookmarks DataUtils holds at creation time; after that,
        // notifyData supplies fresh lists.
        bookMarkAdapter = BookMarkAdapter(this, DataUtils.getInstance().books)
        val v = findViewById<RecyclerView>(R.id.rcvBookmark)
        setUpRcv(v, bookMarkAdapter!!)
        bookMarkAdapter?.setOnItemClickListener(object : BookMarkAdapter.OnItemClickListener {
            override fun setItemEditListener(position: Int) {}
            // Delete removes the bookmark from DataUtils first, so the list passed back to the
            // adapter no longer has it. The placeholder is then rechecked because the count may
            // now be zero.
            override fun setItemDeleteListener(b: Bookmark) {
                DataUtils.getInstance().removeBookmark(b)
                bookMarkAdapter?.notifyData(DataUtils.getInstance().books)
                setNoData()
            }

            override fun setItemClickListener(bookmark: Bookmark?) {
                val bundle = Bundle()
                // If the bookmark is null, "path" is put into the bundle as null.
                bundle.putString("path", bookmark?.url)
                startActivity(
                    this@BookMarkActivity,
                    FileStoreageActivity::class.java,
                    bundle
                )
            }
        })
        setNoData()
        // Later bookmark additions refresh the list through this listener; the other callbacks are
        // left empty.
        DataUtils.getInstance()
            .setDataChangeListener(object : DataUtils.DataChangeListener {
                override fun onBookAdded(b: Bookmark?, b1: Boolean) {
                    // The refresh is posted to the UI thread, so it works no matter which thread
                    // calls onBookAdded.
                    runOnUiThread {
                        bookMarkAdapter?.notifyData(DataUtils.getInstance().books)
                        setNoData()
                    }
                }

                override fun onHistoryAdded(path: String?) {}
                override fun onHistoryCleared() {}
                override fun onHiddenFileAdded(path: String?) {}
                override fun onHiddenFileRemoved(path: String?) {}
            })
    }

    override fun onDestroy() {
        // Setting the listener to null stops DataUtils from calling back into this activity once
        // it is destroyed.
        DataUtils.getInstance().setDataChangeListener(null)
        super.onDestroy()
    }

    /**
     * The placeholder shows only when the adapter exists and reports 0 items. If the adapter is
     * null, null == 0 is false, so the placeholder is hidden.
     */
    private fun setNoData() {
        findViewById<View>(R.id.rlNoBookmark).visibility =
            if (bookMarkAdapter?.itemCount == 0) View.VISIBLE else View.GONE
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
