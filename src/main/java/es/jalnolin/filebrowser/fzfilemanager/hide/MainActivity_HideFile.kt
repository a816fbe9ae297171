/*
 * Shows a hub of hidden-file categories, each opening its own activity or a file listing filtered
 * by type with a hidden flag, and can cover the hub with a lock screen. onCreate binds the views
 * and gives all of them one click listener, then calls showLock. showLock reads the "locking_type"
 * preference and decides whether to hide the content card and action bar behind a LockView added
 * to the root frame. onAuthenticationSucceeded undoes that and restores the window styling through
 * setupWindow(false). Separately, every onResume requests a Google Mobile Ads native ad and shows
 * it in the ad frame, destroying the ad it replaces and the current one in onDestroy.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.type.LockView
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.AuthenticationSucceededListener
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.applyCustomBackground
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.withAttrs
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.BookMarkActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument.SelectDocActivity
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import es.jalnolin.filebrowser.fzfilemanager.hide.audio.AudioHiddenActivity
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageHiddenActivity
import es.jalnolin.filebrowser.fzfilemanager.hide.videos.VideoHiddenActivity
import java.util.Locale

/**
 * Implements AuthenticationSucceededListener, whose callbacks are onAuthenticationSucceeded and
 * onForgotPasswordSuccess; the lock overlay is built with this activity as its context.
 */
class MainActivity_HideFile : AppCompatActivity(), AuthenticationSucceededListener  {
    /**
     * These category views stay null until initView runs, and initActionView dereferences them
     * with !!, so initView must come first.
     */
    private var tvImageTool: TextView? = null
    private var tvVideosTool: TextView? = null
    private var tvDocumentsool: TextView? = null
    private var tvAudioTool: TextView? = null
    private var tvApksTool: TextView? = null
    private var tvArchiveTool: TextView? = null
    private var tvShowquickaccessPrefTool: TextView? = null
    private var tvRecentTool: TextView? = null
    private var tv_bookmark: TextView? = null
    /**
     * One listener is shared by all nine category views and dispatches on view id. Image, video
     * and audio open their own hidden-content activities, documents opens SelectDocActivity with
     * IS_HIDDEN true, bookmarks opens BookMarkActivity, and the remaining four go through
     * goDetailFileType.
     */
    var onClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
               R.id.tv_image_tool -> {
                    val mIntent = Intent(this@MainActivity_HideFile, ImageHiddenActivity::class.java)
                    startActivity(mIntent)
                }
                R.id.tv_videos_tool -> {
                    val mIntent = Intent(this@MainActivity_HideFile, VideoHiddenActivity::class.java)
                    startActivity(mIntent)
                }
                R.id.tv_documents_tool -> {
                    val intent = Intent(this@MainActivity_HideFile, SelectDocActivity::class.java)
                    intent.putExtra("IS_HIDDEN",true)
                    startActivity(intent)
                }
                R.id.tv_Audio_tool -> {
                    val mIntent = Intent(this@MainActivity_HideFile, AudioHiddenActivity::class.java)
                    startActivity(mIntent)
                }
                // For example, tapping the APK entry sends TypeFile.apk's name together with the
                // localized "apks" title to FileActivity.
                R.id.tv_apks_tool -> goDetailFileType(TypeFile.apk, getString(R.string.apks))
                R.id.tv_archive_tool -> goDetailFileType(TypeFile.archive, getString(R.string.archive))
                // The quick-access entry uses TypeFile.recently, which is a different constant
                // from TypeFile.recent used by the next entry.
                R.id.tv_showquickaccess_pref_tool -> goDetailFileType(TypeFile.recently, getString(R.string.showquickaccess_pref))
                R.id.tv_recent_tool -> goDetailFileType(TypeFile.recent, getString(R.string.recent))
                R.id.tv_bookmark -> startActivity(Intent(this@MainActivity_HideFile, BookMarkActivity::class.java))
            }
        }
    }

    /**
     * Order matters here: the layout must be set before any findViewById, and showLock runs last
     * because it looks up rootView, mainHidden and the action bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hide_file_activity_main)
        assert(supportActionBar != null)
        // The theme must provide an action bar, or these !! calls throw during creation.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.hiddenfiles)
        if (supportActionBar!=null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        initView()
        initActionView()
        showLock()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Maps the action-bar up arrow to ordinary back navigation.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
    internal fun initView() {
        tvImageTool = findViewById(R.id.tv_image_tool)
        tvVideosTool = findViewById(R.id.tv_videos_tool)
        tvDocumentsool = findViewById(R.id.tv_documents_tool)
        tvAudioTool = findViewById(R.id.tv_Audio_tool)
        tvApksTool = findViewById(R.id.tv_apks_tool)
        tvArchiveTool = findViewById(R.id.tv_archive_tool)
        tvShowquickaccessPrefTool = findViewById(R.id.tv_showquickaccess_pref_tool)
        tvRecentTool = findViewById(R.id.tv_recent_tool)
        tv_bookmark = findViewById(R.id.tv_bookmark)
    }

    private fun initActionView() {
        tvImageTool!!.setOnClickListener(onClickListener)
        tvVideosTool!!.setOnClickListener(onClickListener)
        tvDocumentsool!!.setOnClickListener(onClickListener)
        tvAudioTool!!.setOnClickListener(onClickListener)
        tvApksTool!!.setOnClickListener(onClickListener)
        tvArchiveTool!!.setOnClickListener(onClickListener)
        tvShowquickaccessPrefTool!!.setOnClickListener(onClickListener)
        tvRecentTool!!.setOnClickListener(onClickListener)
        tv_bookmark!!.setOnClickListener(onClickListener)
    }

    /**
     * Passes the type constant's name, the display title and IS_HIDDEN true to FileActivity in one
     * bundle under the keys TYPEFILE, NAME and IS_HIDDEN.
     */
    private fun goDetailFileType(typeFile:TypeFile, sName:String) {
        val intent = Intent(this@MainActivity_HideFile, FileActivity::class.java)
        val bundle = Bundle()
        bundle.putString("TYPEFILE", typeFile.name)
        bundle.putString("NAME", sName)
        bundle.putBoolean("IS_HIDDEN", true)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Read from the application instance when the activity is constructed, so
     * AllInOneApplication.instance must already be set by then.
     */
    private val prefs =
        MLPreferences.getPreferences(AllInOneApplication.instance)
    /**
     * Holds the overlay currently attached to rootView, so that a repeated showLock can detach it
     * before adding a new one.
     */
    private var lockView: LockView? = null

    /**
     * Decides whether the screen starts locked. It creates a new LockView and, depending on the
     * preferences, attaches it either hidden or covering the content.
     */
    private fun showLock() {
        val savedInstanceWrapper = this
        val lockingType =
            MLPreferences.getPreferences(savedInstanceWrapper).getString("locking_type", null)
        // With no locking type configured, no overlay is created at all and the screen stays as
        // the layout defines it.
        if (lockingType == null || lockingType.isEmpty()) {
            return
        }
        if (lockView != null) {
            findViewById<FrameLayout>(R.id.rootView).removeView(lockView) // Remove existing lockscreen from the tree if any
        }
        lockView = LockView(savedInstanceWrapper, true)
        // A second read of the same key, through the application-context preferences. An empty
        // value attaches an invisible overlay and makes sure the content card and action bar are
        // shown.
        val value = prefs.getString("locking_type", "")
        if (value == null || value.isEmpty()) {
            lockView?.isVisible = false
            findViewById<CardView>(R.id.mainHidden).visibility  = View.VISIBLE
            if(supportActionBar != null) supportActionBar!!.show()

        }
        else {
            // While the shared SET_BACKGROUND flag is true, the method returns before attaching
            // any overlay, so the screen is not locked.
            if(SET_BACKGROUND){
                return
            }
            // PREF_LOCK_APP defaults to true, so locking applies unless the preference has been
            // explicitly turned off.
            val bookmarkLockingEnabled = prefs.getBoolean("PREF_LOCK_APP", true)
            if(!bookmarkLockingEnabled){
                return
            }
            // The first time this runs, the flag is cleared and no lock is shown. Locking only
            // takes effect from the next showLock onward.
            if(prefs.getBoolean("PREF_FIRST_TIME", true)){
                prefs.edit().putBoolean("PREF_FIRST_TIME", false).apply()
                return
            }
            // This is the full lock path: window styling for the overlay, a visible lock, and the
            // content card and action bar hidden.
            setupWindow(true)
            lockView?.isVisible = true
            findViewById<CardView>(R.id.mainHidden).visibility = View.INVISIBLE
            supportActionBar?.hide()
        }
        // Added last so that it draws above the content already inside the frame.
        findViewById<FrameLayout>(R.id.rootView).addView(lockView) // Add lockscreen on top of it
    }
    /**
     * Switches window styling between the lock overlay (true) and the normal themed screen
     * (false).
     */
    private fun setupWindow(isShowLockView:Boolean) {
        if (!isShowLockView) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        } else {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars, so the lock
            // background can fill the whole screen.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        if (isShowLockView) {
            // Greater than O means API 27 and up. The light-navigation-bar bit is cleared by
            // ANDing with its inverse, which leaves the other flags intact.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            applyCustomBackground(this, lockView)
        } else {
            // Restores the theme's window background and navigation bar colour, falling back to
            // R.color.windowBackground and black. Index 0 and index 1 follow the order of the
            // attribute array.
            withAttrs(this, intArrayOf(android.R.attr.windowBackground,
                android.R.attr.navigationBarColor)) {
                val a = this
                window.setBackgroundDrawableResource(a.getResourceId(0, R.color.windowBackground))
                window.navigationBarColor = a.getColor(1, Color.BLACK)
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                // The light navigation bar is set again only when the theme asks for it, which
                // reverses the clearing done on the lock path.
                withAttrs(this, intArrayOf(android.R.attr.windowLightNavigationBar)) {
                    if (getBoolean(0, false)) {
                        window.decorView.systemUiVisibility =
                            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                }
            }
        }
    }
    /**
     * Reverses the lock path by hiding the overlay, showing the content card and action bar, and
     * restoring normal window styling.
     */
    override fun onAuthenticationSucceeded() {
        lockView?.isVisible = false
        findViewById<CardView>(R.id.mainHidden).visibility  = View.VISIBLE
        setupWindow(false)
        supportActionBar?.show()
    }
    override fun onForgotPasswordSuccess() {

    }

    // Native Ad
    private var nativeAd: UnifiedNativeAd? = null
    /**
     * A fresh ad is requested on every resume, so coming back to this screen replaces the ad
     * already shown.
     */
    override fun onResume() {
        super.onResume()
        refreshAd()
    }
    /**
     * Binds each ad asset to its view in the inflated layout. The headline is always set, while
     * optional assets are filled or hidden according to whether the ad supplies them.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Registering the asset views before setNativeAd lets the SDK associate them with the ad.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

        // Optional assets are shown only when the ad provides them.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the slot's space in the layout; only the icon uses GONE and
            // collapses.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
        // Video content only affects logging here: the aspect ratio is logged, and so is the end
        // of playback.
        val vc = nativeAd.videoController
        if (vc.hasVideoContent()) {
            val status = String.format(Locale.getDefault(), "Video status: Ad Contains_Battery a %.2f:1 video asset.", vc.aspectRatio)
            Log.i("test_ads",status)
            vc.videoLifecycleCallbacks = object :
                VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    Log.i("test_ads", "Video status: Video playback has ended.")
                    super.onVideoEnd()
                }
            }
        } else {
            Log.i("test_ads", "Video status: Ad does not contain a video asset.")
        }
    }
    private fun refreshAd() {
        val builder = AdLoader.Builder(this, getString(R.string.id_Admob_Native))
        // The load callback can arrive after the activity is destroyed. In that case the new ad is
        // destroyed and nothing touches the views.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            if (isDestroyed) {
                unifiedNativeAd.destroy()
                return@forUnifiedNativeAd
            }
            // Release the previously loaded ad before replacing it.
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = unifiedNativeAd
            val adFrame: FrameLayout = findViewById(R.id.frm_ads)
            adFrame.setVisibility(View.VISIBLE)
            // The ad layout is inflated without a parent, and the frame is emptied before it is
            // added, so only one ad view is ever in the frame.
            val adView = layoutInflater.inflate(R.layout.nativeads, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd!!, adView)
            adFrame.removeAllViews()
            adFrame.addView(adView)
        }
        // Video assets start muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)
        // A failed load is only logged. The frame keeps whatever visibility and content it already
        // had.
        val adLoader: AdLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {

                Log.i("test_ads","Failed to load native ad: $errorCode")
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
    /**
     * Releases the last loaded ad; ads that were replaced earlier are destroyed in refreshAd.
     */
    override fun onDestroy() {
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Shared by every instance through the companion. While it is true, showLock returns
         * before attaching a lock overlay.
         */
        var SET_BACKGROUND: Boolean = false
        const val REQ_FORGOT = 1122
    }
}
