/*
 * Feeds a RecyclerView with the app list and puts one native ad row at position 3 whenever there
 * are more than three apps. getItemCount, getItemViewType, onBindViewHolder and getItemId all
 * apply the same offset: rows before 3 map straight to appInfos, and rows after the ad map to the
 * previous index. Assigning appInfos or nativeAds redraws the whole list. Filtering is handed to
 * an AppFilter built from this adapter and both preference stores, and setResultCallBack passes
 * its result listener through.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.adapter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.utils.ext.hide
import com.utils.ext.show

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel.AppInfo
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.AdmobHolder
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.BaseViewHolderAnthi
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.NativeTemplateStyle
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.TemplateView

class AppListAdapter(context: Context, private val cache: LruCache<String, Drawable>) :
    RecyclerView.Adapter<BaseViewHolderAnthi>(), Filterable {
    private val prefs: SharedPreferences = MLPreferences.getPreferences(context)
    private val prefsApps: SharedPreferences = MLPreferences.getPrefsApps(context)
    /**
     * The filter keeps a reference to this adapter, so it is created once per adapter and returned
     * by every getFilter call.
     */
    private val filter: AppFilter = AppFilter(this, prefs, prefsApps)


    companion object {
        const val TYPE_NORMAL = 2
        const val TYPE_BANNER = 1
    }

    init {
        // Stable ids need getItemId to give the same id to the same row each time, which getItemId
        // does by reading appInfos with the ad offset.
        setHasStableIds(true)
    }


    fun setResultCallBack(onResultBack: AppFilter.OnResultBack) {
        filter.setOnResultBack(onResultBack)
    }

    /**
     * Only the first ad is shown; an empty list hides the ad view but keeps its row.
     */
    var nativeAds = listOf<UnifiedNativeAd>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var backUpApp = listOf<AppInfo>()

    var appInfos = listOf<AppInfo>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // With more than three apps, a banner ad takes position 3
    override fun getItemViewType(position: Int): Int {
        // With 3 apps itemCount is 3, so there is no banner; with 4 apps itemCount is 5 and
        // position 3 becomes the banner.
        if (itemCount > 3 && position== 3)
            return TYPE_BANNER
        else
            return TYPE_NORMAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderAnthi {
        return if (viewType == TYPE_BANNER) {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_admob, parent, false)
            AdmobHolder(inflate)
        } else {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.app_list_item, parent, false)
            AppListViewHolder(inflate)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderAnthi, position: Int) {
        if (getItemViewType(position) == TYPE_BANNER) {
            if (holder is AdmobHolder) {
                holder.itemView.apply {
                    val adView = findViewById<TemplateView>(R.id.adView)
                    if (nativeAds.isEmpty()) {
                        adView.hide()
                    } else {
                        adView.show()
                        val styles =
                            NativeTemplateStyle.Builder()
                                .build()
                        adView.setStyles(styles)
                        adView.setNativeAd(nativeAds[0])
                    }
                }
            }
        } else {

            // Skips the ad row: with 5 apps, position 4 binds appInfos[3], while positions 0 to 2
            // bind the same index.
            val index = if (position>=3) position -1 else position

            val app = appInfos[index]
            if (holder is AppListViewHolder) {
                holder.bind(app, cache)
            }
        }
    }


    override fun onViewRecycled(holder: BaseViewHolderAnthi) {
        if (holder is AppListViewHolder) {
            // Clears the old icon so a reused row does not show the previous app while its new
            // icon loads.
            holder.appIcon.setImageDrawable(null)
        }
    }


    override fun getItemId(position: Int): Long {
        return if ( TYPE_NORMAL ==  getItemViewType(position) ){
            // Uses the same shift as onBindViewHolder, so each app keeps its own id wherever the
            // ad sits.
            if(position < 3) appInfos[position].id else appInfos[position-1].id
        }else{
            "999999".toLong()
        }

    }
    override fun getItemCount(): Int {
        val isEmpty = appInfos.isNullOrEmpty()
        return when {
            isEmpty -> 0
            else -> {
                // Adds one row for the ad only when there are more than three apps, matching
                // getItemViewType.
                if(appInfos.size>3)  appInfos.size+1 else appInfos.size
            }
        }
    }

    /**
     * Gets a filter that can be used to constrain data with a filtering
     * pattern.
     *
     *
     * This method is usually implemented by [Adapter]
     * classes.
     *
     * @return a filter used to constrain data
     */
    override fun getFilter(): Filter {
        return filter
    }

}
