/*
 * Runs a memory-boost screen: it asks for usage access if it is missing, loads recently used apps
 * into the adapter, flies app-icon "leaves" into a spinning fan, kills background processes and
 * then opens RamCleanerFinish. updateUI binds the views, starts loading an interstitial and calls
 * checkPer, which shows either the permission panel or the scan. getTasks fills the adapter in the
 * background while initScan builds the leaves, starts the animations and sets a 5.2 s timer. The
 * timer and the last leaf's end both lead to the finish screen, and each checks isFinishing so
 * that only the first one acts. Package names killed in the last five minutes are kept as JSON in
 * mainViewModel and hidden from the next list.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.ui

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.core.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import com.utils.ListOfSomething
import com.utils.ext.hide
import com.utils.ext.show
import com.utils.ext.startActivity

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.MainViewModel
import es.jalnolin.filebrowser.fzfilemanager.battery.hieuung.Coordinate
import es.jalnolin.filebrowser.fzfilemanager.battery.utils.AnimationUtils
import es.jalnolin.filebrowser.fzfilemanager.battery.utils.DeviceUtils
import es.jalnolin.filebrowser.fzfilemanager.battery.utils.ImageViewLeaf
import es.jalnolin.filebrowser.fzfilemanager.home.booster.AppMemoryAdapter
import es.jalnolin.filebrowser.fzfilemanager.home.booster.OnCheckListener
import es.jalnolin.filebrowser.fzfilemanager.home.booster.UStats
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class RamCleaner : BaseActivity() {
    private val mainViewModel: MainViewModel by viewModel()
    private val gson: Gson by inject()

    private val appListAdapter by lazy {
        AppMemoryAdapter(this, mainViewModel.iconCache)
    }

    var mInterstitialAd: InterstitialAd? = null
    var adRequest: AdRequest? = null
    var btnGrant: TextView? = null
    var rlPermission: LinearLayout? = null

    var fmSuccess: FrameLayout? = null
    var rlScanning: RelativeLayout? = null
    protected override fun getLayoutId(): Int = R.layout.activity_ram_cleaner

    companion object {
        /**
         * Request code sent with the usage access settings intent and matched in onActivityResult.
         */
        const val REQ_USAGE_ACCESS = 1011
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-checks only when usage stats are now readable; if access is still denied, the
        // permission panel simply stays on screen.
        if ((requestCode == REQ_USAGE_ACCESS) && (UStats.getUsageStatsList(this).isNotEmpty())) {
            checkPer()
        }
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.memory_booster)
        Pref.init(applicationContext)
        // The request is built before loadAd so that the non-null assertion on the next lines
        // holds.
        adRequest = AdRequest.Builder().build()
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.setAdUnitId(resources.getString(R.string.id_Admob_Interstitial))
        mInterstitialAd?.loadAd(adRequest!!)
        // The views must be bound before checkPer, because checkPer and the scan it starts read
        // rlPermission, rlScanning, fmSuccess and imgFan.
        btnGrant = findViewById(R.id.btnGrant)
        rlPermission = findViewById(R.id.rlPermission)
        imgFan = findViewById(R.id.imgFan)
        fmSuccess = findViewById(R.id.fmSuccess)
        rlScanning = findViewById(R.id.rlScanning)
        checkPer()
        btnGrant?.setOnClickListener {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            startActivityForResult(intent, REQ_USAGE_ACCESS)
        }
    }

    private fun checkPer() {
        // An empty usage stats list is treated as "usage access not granted".
        if (UStats.getUsageStatsList(this).isEmpty()) {
            rlPermission?.show()
            rlScanning?.hide()
        } else {
            // Both branches hide the permission panel, show the scan, start the asynchronous app
            // list load and start the scan without waiting for that load.
            if (percent < 60) {
                rlPermission?.hide()
                rlScanning?.show()
                getTasks()
                initScan()
            } else {
                rlPermission?.hide()
                rlScanning?.show()
                getTasks()
                initScan()
            }
        }
    }

    private var width = 0

    // Chiều dài màn hình - Screen height
    private var height = 0
    /**
     * Target number of leaves; startSpiralAnimation pads imgList toward this count.
     */
    var maxCountImageList = 20
    private var percent: Long = -1

    // kích thước hình lá, khoảng cách biên
    var widthIcon = 0
    var marginIcon = 0

    // Ảnh quạt - Fan image
    var imgFan: ImageView? = null
    private var sprialAnimation: ValueAnimator? = null

    // Danh sách ảnh lá bay - Flying leaf picture list
    private var imgList: ArrayList<ImageView>? = null


    /**
     * Reads the screen size into width and height, which animation() later uses, and creates one
     * hidden icon view per installed app other than this one. widthIcon and marginIcon must
     * already be set, so initData calls this only after computing them.
     */
    fun initialize() {
        val packageManager = packageManager
        val displayMetrics = DisplayMetrics()
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        width = displayMetrics.widthPixels
        height = displayMetrics.heightPixels
        imgList = ArrayList()
        val packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        if (packages != null) {
            for (i in packages.indices) {
                if (packages[i].packageName != this.packageName) {
                    try {
                        val imageView = ImageView(this)
                        val icon =
                            packageManager.getApplicationIcon(packages[i].packageName)
                        if (icon == null) {
                            imageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.ic_fake_leaf
                                )
                            )
                        } else {
                            imageView.setImageDrawable(icon)
                        }
                        val layoutParams = FrameLayout.LayoutParams(widthIcon, widthIcon)
                        // Random offset in the range [marginIcon, width + marginIcon); on a 1080
                        // px wide screen with a 200 px margin, leftMargin falls between 200 and
                        // 1279.
                        layoutParams.leftMargin = (Math.random() * width + marginIcon).toInt()
                        layoutParams.topMargin = (Math.random() * height + marginIcon).toInt()
                        fmSuccess?.addView(imageView, layoutParams)
                        // Views start GONE and are made visible when their own spiral animation
                        // starts.
                        imageView.visibility = View.GONE
                        imgList!!.add(imageView)
                        // The check comes after the add, so the loop stops after index 21 and adds
                        // at most 22 icons. If an index throws, that package is skipped and the
                        // loop goes on.
                        if (i > maxCountImageList) {
                            break
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun initScan() {
        initData()
        // After 5.2 s the selected apps are killed and the finish screen opened whatever state the
        // leaf animation is in, unless this screen is already finishing; ticks are unused.
        object : CountDownTimer(5200, 20) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                if (this@RamCleaner.isFinishing) return
                killProcessName()
                startActivity(this@RamCleaner, RamCleanerFinish::class.java)
                finish()
            }
        }.start()
    }

    /**
     * The action bar's up arrow closes this screen; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Assigned only in killProcessName, so it must not be read before that runs.
     */
    lateinit var killProcessAyncTask: KillProcessAyncTask

    @SuppressLint("StaticFieldLeak")
    class KillProcessAyncTask(
        private val activity: RamCleaner,
        private val callback: (List<String>) -> Unit
    ) : AsyncTask<Any?, Any?, Any?>() {

        override fun doInBackground(vararg params: Any?): Any {
            // params[0] is the list of selected apps passed to execute; a null list yields an
            // empty result.
            val list: List<AppListModel.AppInfo>? = params[0] as List<AppListModel.AppInfo>?
            val listStrings = ArrayList<String>()
            if (list != null) {
                for (i in list.indices) {
                    val appInfo: AppListModel.AppInfo = list[i]
                    // Uses the application's ActivityManager rather than the activity's.
                    val activityManager = AllInOneApplication.instance.getSystemService(
                        Context.ACTIVITY_SERVICE
                    ) as ActivityManager
                    activityManager.killBackgroundProcesses(appInfo.packageName)
                    listStrings.add(appInfo.packageName)
                }
            }
            return listStrings
        }

        override fun onPostExecute(aVoid: Any?) {
            super.onPostExecute(aVoid as List<String>)
            callback(aVoid)
        }
    }

    @SuppressLint("StaticFieldLeak")
    class AppListAyncTask(
        var callback: (List<AppListModel.AppInfo>) -> Unit
    ) : AsyncTask<Void?, Void?, List<AppListModel.AppInfo>>() {

        override fun doInBackground(vararg voids: Void?): List<AppListModel.AppInfo> {
            return UStats.getListAppInfo()
        }

        override fun onPostExecute(result: List<AppListModel.AppInfo>?) {
            super.onPostExecute(result)
            callback(result ?: ArrayList())
        }
    }

    /**
     * Called when the 5.2 s timer fires; it kills whatever the adapter reports as selected at that
     * moment and records those names.
     */
    private fun killProcessName() {
        killProcessAyncTask = KillProcessAyncTask(this) {
            addPackageNames(it)
        }
        killProcessAyncTask.execute(appListAdapter.appSelected())
    }

    /**
     * Keeps a rolling five-minute record (5 * 60 * 1000 = 300000 ms). If the last reset was more
     * than 5 minutes ago, the stored list is replaced and lastScan is reset. Otherwise the new
     * names are appended without removing duplicates and lastScan is left unchanged. Example: [a,
     * b] at 0 min, then [c] at 3 min gives [a, b, c]; [d] at 6 min replaces it with [d].
     */
    private fun addPackageNames(packageNames: List<String>) {
        if (System.currentTimeMillis() - mainViewModel.lastScan > 5 * 60 * 1000L) {
            val jsonList = gson.toJson(packageNames)
            mainViewModel.packageNames = jsonList
            mainViewModel.lastScan = System.currentTimeMillis()
        } else {
            val packageNamesOld: MutableList<String> = gson.fromJson<List<String>>(
                mainViewModel.packageNames,
                ListOfSomething(String::class.java)
            ).toMutableList()
            packageNamesOld.addAll(packageNames)
            val jsonList = gson.toJson(packageNamesOld)
            mainViewModel.packageNames = jsonList
        }
    }

    private fun getTasks() {
        appListAdapter.onCheckListener = (object : OnCheckListener {
            override fun onCheckClick() {

            }
        })
        AppListAyncTask() { l ->
            if (mainViewModel.packageNames.isEmpty()) {
                appListAdapter.appInfos = l
                return@AppListAyncTask
            }
            // Stored names are filtered out here without checking how old lastScan is.
            val packageNamesOld: List<String> = gson.fromJson(
                mainViewModel.packageNames,
                ListOfSomething(String::class.java)
            )
            // Hide apps that were already cleaned in a recent scan
            for (s in packageNamesOld) {
                val appInfo: AppListModel.AppInfo? = l.firstOrNull {
                    it.packageName == s
                }
                appInfo?.let {
                    (l as MutableList<AppListModel.AppInfo>).remove(appInfo)
                }
            }
            appListAdapter.appInfos = l
        }.execute()
    }

    private fun initData() {
        // These sizes must be set before initialize, which uses them for the layout params of each
        // icon.
        widthIcon = DeviceUtils.dp2px(this, 38f)
        marginIcon = DeviceUtils.dp2px(this, 75f)
        initialize()
        startSpiralAnimation()
    }

    /**
     * Pads imgList with leaf images and starts them spiralling after a short delay. The count
     * added is the absolute difference from maxCountImageList: 5 icons get 15 leaves (20 in
     * total), but 22 icons get 2 more (24 in total).
     */
    private fun startSpiralAnimation() {
        try {
            for (j in 0 until Math.abs(maxCountImageList - imgList!!.size)) {
                val imageView = ImageView(this)
                val layoutParams = ImageViewLeaf.getImageLeaf(
                    this, imageView, widthIcon, widthIcon, (Math.random() * this.width + marginIcon).toInt()
                )
                imageView.visibility = View.GONE
                fmSuccess?.addView(imageView, layoutParams)
                // Padding leaves go to the front, so they get the lowest positions and therefore
                // the shortest start delays.
                imgList!!.add(0, imageView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A type of 1 is Animation.RELATIVE_TO_SELF, so the fan spins about its own centre, one
        // full turn every 100 ms, for as long as the screen is open.
        val rotateAnimation = RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f)
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 100
        rotateAnimation.interpolator = LinearInterpolator()
        imgFan?.startAnimation(rotateAnimation)
        // This Handler is created on the main thread, so the leaf animations are started there 500
        // ms after the fan begins to spin.
        Handler().postDelayed(
            {
                for (i in imgList!!.indices) {
                    animation(imgList!![i], i, imgList!!.size)
                }
            },
            500
        )
    }

    /**
     * Spirals one leaf from its margin position into the fan. Its translation radius shrinks
     * linearly from start.distance to 0 while its angle turns a full 360 degrees. Each leaf starts
     * position × 200 ms later, and only the last leaf, at position maxCountLeaf − 1, carries the
     * listener that closes the screen.
     */
    fun animation(img: View, position: Int, maxCountLeaf: Int) {
        val imgLayoutParams = img.layoutParams as FrameLayout.LayoutParams
        val start = Coordinate()
        start.x = imgLayoutParams.leftMargin.toDouble()
        start.y = imgLayoutParams.topMargin.toDouble()
        // Distance from the leaf to the screen centre, less 50 px on each axis. Example: on a
        // 1080×1920 screen with margins 100 and 200, dx = 540 − 100 − 50 = 390 and dy = 960 − 200
        // − 50 = 710, so the distance is sqrt(152100 + 504100) ≈ 810.
        start.distance = Math.sqrt(
            ((width / 2 - imgLayoutParams.leftMargin - 50) * (width / 2 - imgLayoutParams.leftMargin - 50) + (height / 2 - imgLayoutParams.topMargin - 50) * (height / 2 - imgLayoutParams.topMargin - 50)).toDouble()
        )
        val end = Coordinate()
        // end holds a translation, not an absolute position: the offset that brings the leaf to
        // the horizontal centre and to the fan's vertical middle.
        end.x = (width / 2 - imgLayoutParams.leftMargin - 50).toDouble()
        end.y = (imgFan!!.y + imgFan!!.layoutParams.height / 2 - imgLayoutParams.topMargin - 50).toDouble()
        end.distance = start.distance
        val pivot = Coordinate()
        // pivot lies end.distance to the right of end and serves as the reference direction for
        // the starting angle.
        pivot.x = end.x + end.distance
        pivot.y = end.y
        sprialAnimation = ValueAnimator.ofObject(object : TypeEvaluator<Coordinate> {
            override fun evaluate(fraction: Float, start: Coordinate, end: Coordinate): Coordinate {
                val coordinate = Coordinate()
                start.info()
                end.info()
                val sc = Coordinate.distanceXY(end, start)
                val se = Coordinate.distanceXY(end, pivot)
                val sx = Coordinate.distanceXY(start, pivot)
                // Uses the law of cosines to find the angle at end between start and pivot. 180°
                // minus that angle, plus 120° and one full turn over the animation, taken modulo
                // 360, gives the current direction.
                val degree = (Math.toDegrees(
                    Math.PI - Math.acos((sc * sc + se * se - sx * sx) / (sc * 2 * se))
                ).toFloat() + fraction * 360 + 120) % 360
                val currentRadian = Math.toRadians(degree.toDouble()).toFloat()
                // Radius goes from start.distance at fraction 0 down to 0 at fraction 1, which
                // puts the leaf exactly on end when the animation finishes.
                val distance = ((1 - fraction) * start.distance).toFloat()
                val x: Double = end.x + distance * Math.cos(currentRadian.toDouble())
                val y: Double = end.y + distance * Math.sin(currentRadian.toDouble())

                coordinate.x = x.toFloat().toDouble()
                coordinate.y = y.toFloat().toDouble()
                val alpha = 1 - fraction
                coordinate.degree = degree.toDouble()
                // Scale runs from 0.3 + end.scale at the start down to 0.3 at the end. The update
                // listener also uses this value as the leaf's alpha.
                coordinate.scale = 0.3f + end.scale * alpha
                return coordinate
            }
        }, start, end)
        sprialAnimation!!.addUpdateListener { valueAnimator ->
            val coordinate = valueAnimator.animatedValue as Coordinate
            img.translationX = coordinate.x.toFloat()
            img.translationY = coordinate.y.toFloat()
            img.rotation = coordinate.degree.toFloat()
            img.scaleX = coordinate.scale
            img.scaleY = coordinate.scale
            img.alpha = coordinate.scale
        }
        // Staggered starts: for example, the leaf at position 3 starts 600 ms after the others are
        // launched. With 20 leaves the last one ends about 500 + 19 × 200 + 1000 = 5300 ms after
        // the scan begins, later than the 5200 ms timer.
        sprialAnimation!!.startDelay = (position * 200).toLong()
        sprialAnimation!!.duration = 1000
        sprialAnimation!!.interpolator = AccelerateInterpolator()
        // The field is overwritten for every leaf, so it only ever holds the most recently created
        // animator.
        if (position == maxCountLeaf - 1) {
            sprialAnimation!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    img.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    fmSuccess?.removeView(img)
                    // Once the last leaf is gone, the fan is scaled down. The kill-all-and-finish
                    // work runs when that scale animation starts, not when it ends.
                    AnimationUtils.scaleView(imgFan, 1.08f, 0f, 400, object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // Skips everything if the timer has already finished this screen, so
                            // the finish screen is not opened twice.
                            if (this@RamCleaner.isFinishing) return
                            try {
                                val packageManager = packageManager
                                val packages = packageManager.getInstalledApplications(0)
                                val activityManager =
                                    this@RamCleaner.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                                for (i in packages.indices) {
                                    // `and` binds tighter than `==` here, so every app carrying
                                    // the system flag is skipped, as is the one package name given
                                    // literally.
                                    if (packages[i].flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM || packages[i].packageName
                                        == "booster.network.cooler.batterysaver"
                                    ) {
                                        continue
                                    }
                                    activityManager.killBackgroundProcesses(packages[i].packageName)
                                }
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                            // Only this path shows the interstitial; the timer path opens the
                            // finish screen without it.
                            startActivity(this@RamCleaner, RamCleanerFinish::class.java)
                            showInterstitial()
                            finish()
                        }

                        override fun onAnimationEnd(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        } else {
            sprialAnimation!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    img.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    fmSuccess?.removeView(img)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        sprialAnimation!!.start()
    }

    internal fun showInterstitial() {
        // Relies on updateUI having created the ad; it shows only if the ad has finished loading
        // and does nothing otherwise.
        if (mInterstitialAd!!.isLoaded) {
            mInterstitialAd?.show()
        }
    }
}
