/*
 * Runs a memory-booster screen that shows how much RAM is in use, asks for usage-access permission
 * when it is missing, then plays a timed scan animation while it loads the apps to offer for
 * cleaning. updateUI calls initMemory before checkPer because checkPer reads percent, and checkPer
 * in turn starts both the scan and the app loading. App lists are built by background AsyncTasks
 * whose callbacks run on the main thread. Those callbacks leave out packages already stored as
 * JSON in MainViewModel. The fix button kills the background processes of the selected apps,
 * records their package names and moves on to BatteryEffect.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.booster

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseActivity
import com.google.gson.Gson
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.utils.ListOfSomething
import com.utils.ext.hide
import com.utils.ext.show
import com.utils.ext.startActivity

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.MainViewModel
import es.jalnolin.filebrowser.fzfilemanager.battery.adapter.AdapterBattery
import es.jalnolin.filebrowser.fzfilemanager.battery.hieuung.CpuCoolView
import es.jalnolin.filebrowser.fzfilemanager.battery.ui.BatteryEffect
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.StorageSpaceUtils
import es.jalnolin.filebrowser.fzfilemanager.main.Pref

import java.io.File
import java.util.ArrayList
import java.util.Random

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class MemoryBoosterActivity : BaseActivity() {
    private val mainViewModel by viewModel<MainViewModel>()
    /**
     * Used RAM as a whole percentage, from 0 to 100. It stays -1 until initMemory runs, and -1
     * would take the under-60 branch of checkPer.
     */
    private var percent: Long = -1
    private val gson: Gson by inject()
    /**
     * Built on first use, which is the setUpRcv call in updateUI. Icons come from the view model's
     * cache.
     */
    private val appListAdapter by lazy {
        AppMemoryAdapter(
            context = this@MemoryBoosterActivity,
            cache = mainViewModel.getIconCache()
        )
    }


    override fun getLayoutId(): Int = R.layout.activity_memory_booster


    /**
     * Running byte total of the APK files of sampled installed apps, filled by listApp.
     */
    private var totalsize = 0L
    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = this.getString(R.string.battery_saver)

        Pref.init(applicationContext)

        val rcvApp = findViewById<RecyclerView>(R.id.rcvApp)
        setUpRcv(rcvApp, appListAdapter)

        initMemory()

        // Either branch kills the selected apps' background processes, opens BatteryEffect and
        // closes this screen.
        findViewById<Button>(R.id.btnFixNow).setOnClickListener {
            if (appListAdapter.countSelected() == 0) {
                killProcessName()
                startActivity(BatteryEffect::class.java)
                finish()
            } else {
                killProcessName()
                startActivity(BatteryEffect::class.java)
                finish()
            }

        }
        // Decides which panel is visible and starts scanning once usage stats are readable.
        checkPer()
        findViewById<TextView>(R.id.btnGrant).setOnClickListener {
            val intent = Intent("android.settings.USAGE_ACCESS_SETTINGS")
            startActivityForResult(intent, REQ_USAGE_ACCESS)
        }


    }

    /**
     * On return from the usage-access settings, the panels are refreshed only if usage stats are
     * now readable. Otherwise the permission panel stays as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_USAGE_ACCESS) {
            if (!UStats.getUsageStatsList(this).isEmpty()) {
                checkPer()
            }
        }
    }

    /**
     * An empty usage-stats list is taken as missing permission. With permission, the two branches
     * differ only in whether rlOptimize is shown. With 75% RAM used it is shown, and with 40% it
     * is hidden. getTasks later sets rlOptimize again once its app list arrives.
     */
    private fun checkPer() {
        if (UStats.getUsageStatsList(this).isEmpty()) {
            findViewById<LinearLayout>(R.id.rlPermission).show()
            findViewById<RelativeLayout>(R.id.rlOptimize).hide()
            findViewById<TextView>(R.id.tvOptimize).hide()
        } else {
            if (percent < 60) {
                findViewById<LinearLayout>(R.id.rlPermission).hide()
                findViewById<RelativeLayout>(R.id.rlOptimize).hide()
                findViewById<TextView>(R.id.tvOptimize).hide()
                findViewById<RelativeLayout>(R.id.rlScanning).show()
                initScan()
                getTasks()
            } else {
                findViewById<LinearLayout>(R.id.rlPermission).hide()
                findViewById<RelativeLayout>(R.id.rlOptimize).show()
                findViewById<TextView>(R.id.tvOptimize).hide()
                findViewById<RelativeLayout>(R.id.rlScanning).show()
                initScan()
                getTasks()
            }
        }
    }

    /**
     * Fills the lower list from two independent random samples, taken afresh on every call, so
     * counts and sizes change each time the screen scans.
     */
    private fun listApp() {

        lvApp = findViewById(R.id.lvApp)


        val infos = ArrayList<ResolveInfo>()
        val amodels = ArrayList<ApplicationInfo>()

        val i = Intent(Intent.ACTION_MAIN, null)
        i.addCategory(Intent.CATEGORY_LAUNCHER)

        val context = applicationContext
        val pm = context.packageManager
        // Roughly one app in three is picked at random for display
        val apps = pm.queryIntentActivities(i, 0)
        if (apps != null) {
            for (a in apps.indices) {
                val randomNumber = Random().nextInt(3)
                if (randomNumber == 1) {
                    infos.add(apps[a])
                }
            }
        }

        i.addCategory(Intent.CATEGORY_LAUNCHER)
        val listInstallApp = pm.getInstalledApplications(PackageManager.GET_META_DATA)

        if (listInstallApp != null) {
            for (a in listInstallApp.indices) {
                val randomNumberapp = Random().nextInt(3)
                if (randomNumberapp == 1) {
                    amodels.add(listInstallApp.get(a))
                }
            }
        }

        lvApp?.adapter = AdapterBattery(applicationContext, infos, pm, amodels)
        // Shows the count of sampled launcher activities, not of installed apps.
        findViewById<TextView>(R.id.tv_app).text = "" + infos!!.size

        // Sizes are read from each APK file on disk. A missing file has length 0.
        for (k in amodels.indices) {
            val f = File(amodels[k].sourceDir)
            val length = f.length()
            // totalsize is a field and is not reset, so each call to listApp adds onto the
            // previous total.
            totalsize += length
        }

        var appsize = 0L
        for (j in infos.indices) {
            val f = File(infos[j].activityInfo.applicationInfo.sourceDir)
            val length = f.length()
            appsize += length
        }

        // Both sizes are halved with Long division before formatting. For example, appsize
        // 40,000,001 bytes becomes 20,000,000, shown as the sampled size next to the running
        // total.
        findViewById<TextView>(R.id.tv_size).text = Formatter.formatShortFileSize(
            this,
            (appsize / 2).toLong()
        ) + "  /  " + Formatter.formatShortFileSize(this, (totalsize / 2).toLong())
        // The halved launcher-app size is saved under "VALUE" for other screens to read.
        Pref.putString(
            "VALUE", Formatter.formatShortFileSize(
                this,
                (appsize / 2).toLong()
            )
        )

    }

    /**
     * listApp runs first, so the list contents are ready while the animation plays. The app list
     * panel appears only when the timer finishes.
     */
    private fun initScan() {
        listApp()
        findViewById<CircularProgressBar>(R.id.crProgress).show()
        findViewById<CpuCoolView>(R.id.cpuLoading).start()
        // Progress climbs steadily from 0 at the start to 100 at the end of the 5.2 seconds.
        object : CountDownTimer(5200, 20) {
            override fun onTick(millisUntilFinished: Long) {
                // Long arithmetic truncates before the Float conversion, so progress moves in
                // whole percents. With 3,900 ms left, 1,300 * 100 / 5,200 gives 25.
                findViewById<CircularProgressBar>(R.id.crProgress)?.progress =
                    ((5200 - millisUntilFinished) * 100 / 5200).toFloat()
            }

            override fun onFinish() {
                // Ticks can stop short of 100, so the bar is set to 100 explicitly.
                findViewById<CircularProgressBar>(R.id.crProgress)?.progress = 100f
                findViewById<CpuCoolView>(R.id.cpuLoading).stop()
                findViewById<RelativeLayout>(R.id.rlScanning).hide()
                findViewById<RelativeLayout>(R.id.rlApp).show()
            }
        }.start()
    }

    /**
     * The task gets its own copy of the selected apps, so later changes to the adapter's selection
     * do not affect it. The callback runs on the main thread after every kill request has been
     * sent.
     */
    private fun killProcessName() {
        killProcessAyncTask = KillProcessAyncTask(this) {

            addPackageNames(it)
            findViewById<LinearLayout>(R.id.rlPermission).hide()
            findViewById<RelativeLayout>(R.id.rlOptimize).hide()
            findViewById<TextView>(R.id.tvOptimize).hide()

        }
        killProcessAyncTask.execute(this.appListAdapter.appSelected().toMutableList())
    }

    // Starts a fresh list of cleaned packages after five minutes, otherwise appends to it
    private fun addPackageNames(packageNames: MutableList<String>) {
        // The window is 300,000 ms. Only the replace branch resets lastScan, so appends keep
        // measuring from the first write in the window. For example, writes at 0 and 4 minutes are
        // merged, while a write at 6 minutes starts a new list.
        if (System.currentTimeMillis() - mainViewModel.lastScan > 5 * 60 * 1000) {
            val json = gson.toJson(packageNames)
            mainViewModel.packageNames = json
            mainViewModel.lastScan = System.currentTimeMillis()
        } else {
            val data: MutableList<String> =
                gson.fromJson<List<String>>(
                    mainViewModel.packageNames,
                    com.utils.ListOfSomething(String::class.java)
                ).toMutableList()
            // addAll keeps any names that were already stored, so a package can appear more than
            // once.
            data.addAll(packageNames)
            val json = gson.toJson(data)
            mainViewModel.packageNames = json
        }
    }

    private fun getTasks() {
        // Each checkbox change in the adapter refreshes the labels with the number of selected
        // apps.
        appListAdapter.onCheckListener = object : OnCheckListener {
            override fun onCheckClick() {
                setTextForIn(appListAdapter.countSelected())
            }

        }

        setTextForIn(appListAdapter.appInfos.size)

        // The select-all box sets every row and shows either the full count or 0.
        findViewById<CheckBox>(R.id.chkSelectApp).setOnCheckedChangeListener { _, isChecked ->
            appListAdapter.checkUncheckAll(isChecked)
            if (isChecked) {
                setTextForIn(appListAdapter.appInfos.size)
            } else {
                setTextForIn(0)
            }
        }

        AppListAyncTask {


            // With nothing stored yet there is nothing to leave out.
            if (mainViewModel.packageNames.isNotEmpty()) {
                // Leave out apps that were already cleaned
                val packageNames = gson.fromJson<MutableList<String>>(
                    mainViewModel.packageNames,
                    com.utils.ListOfSomething(String::class.java)
                )
                // find removes only the first app with that package name. A repeated stored name
                // finds nothing on its second pass and is skipped. The loop iterates the stored
                // names, not it, so removing from it is allowed.
                for (packageName in packageNames) {
                    it.find { app -> app.packageName == packageName }?.let { app ->
                        it.remove(app)
                    }
                }
            }


            // Assigning the list replaces the adapter's data with the filtered apps.
            appListAdapter.appInfos = it

            setTextForIn(appListAdapter.appInfos.size)


            // An empty result shows tvOptimize and hides the optimize panel. Any apps left do the
            // reverse.
            findViewById<TextView>(R.id.tvOptimize).setVisibility(if (it.isEmpty()) View.VISIBLE else View.GONE)
            findViewById<RelativeLayout>(R.id.rlOptimize).setVisibility(if (it.isEmpty()) View.GONE else View.VISIBLE)



        }.execute()

    }


    private fun initMemory() {

        // Both values come from StorageSpaceUtils in the same unit. For example, 4,000 total and
        // 1,000 available give 3,000 * 100 / 4,000 = 75, with Long division dropping any fraction.
        val totalMem = StorageSpaceUtils.getTotalMemory(this)
        val fee = StorageSpaceUtils.getAvailMemory(this)
        percent = (totalMem - fee) * 100 / totalMem

        findViewById<TextView>(R.id.tvPercentMemory).text = "" + percent
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The action-bar up arrow closes the screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Writes the same count into three labels, which are all refreshed together.
     */
    fun setTextForIn(size: Int) {
        findViewById<TextView>(R.id.tvAppRunning).text = "$size app(s) running in background"
        findViewById<TextView>(R.id.tvApp).text = "$size app(s)"
        findViewById<TextView>(R.id.btnRelease).text = "Accelerate $size app(s)"
    }

    /**
     * Loads running apps from UStats off the main thread and hands them to callback on the main
     * thread.
     */
    class AppListAyncTask(var callback: (MutableList<AppListModel.AppInfo>) -> Unit) :
        AsyncTask<Void, Void, MutableList<AppListModel.AppInfo>>() {
        override fun doInBackground(vararg params: Void): MutableList<AppListModel.AppInfo> {
            return UStats.getListAppInfo()
        }

        override fun onPostExecute(result: MutableList<AppListModel.AppInfo>?) {
            super.onPostExecute(result)
            // A null result becomes an empty list, so the callback never receives null.
            callback(result ?: mutableListOf())
        }
    }

    /**
     * Assigned only in killProcessName. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var killProcessAyncTask: KillProcessAyncTask

    /**
     * Sends a kill request for each app and returns their package names in input order.
     */
    class KillProcessAyncTask(
        private val activity: MemoryBoosterActivity,
        private val callback: (list: MutableList<String>) -> Unit
    ) : AsyncTask<MutableList<AppListModel.AppInfo>, Void, MutableList<String>>() {
        override fun doInBackground(vararg params: MutableList<AppListModel.AppInfo>?): MutableList<String> {
            // Only the first argument is used. A null list yields an empty result.
            val mListApp = params[0]
            val packageNames = mutableListOf<String>()
            mListApp?.forEach {
                (AllInOneApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .killBackgroundProcesses(it.packageName)
                packageNames.add(it.packageName)
            }
            return packageNames
        }

        override fun onPostExecute(result: MutableList<String>) {
            super.onPostExecute(result)
            callback(result)
        }
    }

    /**
     * Set by listApp, which gives it an AdapterBattery.
     */
    var lvApp: ListView? = null

    companion object {
        /**
         * Request code that ties the usage-access settings screen to onActivityResult.
         */
        const val REQ_USAGE_ACCESS = 1011
    }
}
