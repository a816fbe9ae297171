package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.adapter.AppListAdapter

/**
 * Full-screen search over all apps; typing filters the adapter through its AppFilter.
 */
class DialogSearch(activity: Activity, private val adapter: AppListAdapter) :
    Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar) {

    private var edtSearch: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_search)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val rcv = findViewById<RecyclerView>(R.id.rcvSearch)
        rcv.layoutManager = LinearLayoutManager(context)
        rcv.adapter = adapter
        edtSearch = findViewById(R.id.edtSearch)
        edtSearch?.doAfterTextChanged { adapter.filter.filter(it?.toString().orEmpty()) }
    }

    /**
     * Empty search: all apps again.
     */
    fun resetData() {
        edtSearch?.setText("")
        adapter.appInfos = adapter.backUpApp
    }
}
