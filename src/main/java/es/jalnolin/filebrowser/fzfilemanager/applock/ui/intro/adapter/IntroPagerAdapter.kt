/*
 * Builds the intro pages for a ViewPager. Each page is inflated from one layout and filled with
 * the image, description and intro text found at the same index of three parallel lists. The page
 * count comes from the image list alone, so the other two lists must be at least as long.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.intro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.showImageFromResource

class IntroPagerAdapter(
    private val context: Context,
    private val listImage: ArrayList<Int>,
    private val listDesc: ArrayList<String>,
    private val listIntro: ArrayList<String>
) : PagerAdapter() {

    override fun getCount(): Int {
        return listImage.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page key is the root view itself, because instantiateItem returns the view it added.
        return view === `object`
    }

    override fun destroyItem(view: ViewGroup, position: Int, `object`: Any) {
        view.removeView(`object` as View)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.fragment_intro, collection, false)

        val rootView = v as ViewGroup

        val imgv: ImageView = rootView.findViewById(R.id.imv_intro)
        val ltv: TextView = rootView.findViewById(R.id.tvDesc)
        val tv: TextView = rootView.findViewById(R.id.tv_show)

        imgv.showImageFromResource(listImage[position], R.drawable.no_image)
        ltv.text = listDesc[position]
        tv.text = listIntro[position]

        // The view was inflated with attachToRoot false, so it must be added here before it shows.
        collection.addView(rootView)
        return rootView
    }

}
