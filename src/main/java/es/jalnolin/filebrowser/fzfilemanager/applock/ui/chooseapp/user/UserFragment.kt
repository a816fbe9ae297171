/*
 * Lists apps in a RecyclerView and asks for a single native ad to show through the same adapter.
 * The adapter is created lazily from the icon cache of the view model that Koin provides. updateUI
 * hooks the adapter to the list before it starts loading the ad. Callers push apps in with
 * updateData and ask for a redraw with reloadData.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.user

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.core.BaseFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.utils.LogUtil
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.adapter.AppListAdapter
import org.koin.android.viewmodel.ext.android.viewModel

class UserFragment : BaseFragment() {
    private val viewModel: UserViewModel by viewModel()
    /**
     * Every loadNativeAds call adds to this one list; earlier ads are kept.
     */
    var nativeAds: MutableList<UnifiedNativeAd> = ArrayList()
    private lateinit var adLoader: AdLoader


    /**
     * Created on first access, which needs the fragment to have a context, since context!! throws
     * without one.
     */
    private val appListAdapter: AppListAdapter by lazy {
        AppListAdapter(context!!, viewModel.iconCache)
    }


    override fun getLayoutId() = R.layout.fragment_user
    override fun updateUI(savedInstanceState: Bundle?) {
        val rcvApp = view!!.findViewById<RecyclerView>(R.id.rcvApp)
        setUpRcv(rcvApp, appListAdapter)
        loadNativeAds()
    }

    fun updateData(appInfos: List<AppListModel.AppInfo>) {
        this.appListAdapter.appInfos = appInfos
    }

    /**
     * Redraws only; the app list is replaced through updateData.
     */
    fun reloadData() {
        this.appListAdapter.notifyDataSetChanged()
    }

    private fun loadNativeAds() {
        val builder = AdLoader.Builder(
            context,
            getString(
                R.string.id_Admob_Native
            )
        )
        adLoader = builder.forUnifiedNativeAd { unifiedNativeAd ->
            nativeAds.add(unifiedNativeAd)
            // The adapter gets the list only after the loader reports it is done, so several ads
            // in one request update it once.
            if (adLoader.isLoading) {
                // The AdLoader is still loading ads.
            } else {
                appListAdapter.nativeAds = nativeAds
                LogUtil.error("load ad success " + nativeAds.size)
                // The AdLoader has finished loading ads.
            }
        }.withAdListener(
            object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // Failure is only logged; ads the adapter already holds are left as they are.
                    if (adLoader.isLoading) {
                        // The AdLoader is still loading ads.
                    } else {
                        LogUtil.error("load ad failed success")
                        // The AdLoader has finished loading ads.
                    }
                }
            }
        )
            .build()
        adLoader.loadAds(AdRequest.Builder().build(), 1)
    }
}
