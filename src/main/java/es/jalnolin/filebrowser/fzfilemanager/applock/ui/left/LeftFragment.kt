/*
 * Shows the side menu. A bundled JSON asset is parsed with Gson into menu items and shown in a
 * RecyclerView, and each tap is passed on by position to whatever listener the host assigns. The
 * view model, adapter and parser are created lazily on first use.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.left

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseFragment
import com.core.OnItemClick
import com.google.gson.Gson
import com.utils.CommonUtils
import com.utils.ListOfSomething

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.LeftModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.left.adapter.LeftAdapter

import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

class LeftFragment : BaseFragment() {

    interface OnLeftMenuListener {
        fun onLeftMenuClick(position: Int)
    }

    //<editor-fold desc="members">
    private val viewModel: LeftViewModel by lazy {
        getViewModel<LeftViewModel>()
    }

    private val leftAdapter: LeftAdapter by lazy {
        LeftAdapter()
    }

    private val gson: Gson by lazy {
        getKoin().get<Gson>()
    }

    //</editor-fold>

    //<editor-fold desc="override function">
    override fun getLayoutId(): Int {
        return R.layout.fragment_left
    }

    //<editor-fold desc="initData support">
    override fun updateUI(savedInstanceState: Bundle?) {
        val rcvLeft: RecyclerView = requireView().findViewById(R.id.rcvLeft)
        setUpRcv(rcvLeft, leftAdapter)
        // The handler reads onLeftMenuListener at tap time, so a listener set after the view is
        // built still gets clicks. If no listener is set, the tap is dropped.
        leftAdapter.setOnItemClick(object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                onLeftMenuListener?.onLeftMenuClick(position)
            }
        })
        initData()

        val tvVersion: TextView = requireView().findViewById(R.id.tvVersion)
        tvVersion.text = "Version 1.0.6"
    }

    private fun initData() {
        val json = CommonUtils.loadJSONFromAsset(context, "left_menu.json")
        val listMenu: List<LeftModel> =
            gson.fromJson(json, ListOfSomething<LeftModel>(LeftModel::class.java))
        // toMutableList gives the adapter its own mutable copy of the parsed items.
        leftAdapter.setItems(listMenu.toMutableList())
    }

    //</editor-fold>

    //</editor-fold>
    var onLeftMenuListener: OnLeftMenuListener? = null
}
