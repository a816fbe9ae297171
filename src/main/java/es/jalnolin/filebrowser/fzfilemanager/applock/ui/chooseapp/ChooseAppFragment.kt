package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.core.BaseFragment
import com.google.android.material.tabs.TabLayout
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.AppListModel.AppInfo
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.system.SystemFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.user.UserFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The apps to lock, in two tabs (user and system apps); a row's check locks or unlocks the app.
 */
class ChooseAppFragment : BaseFragment() {

    private val userFragment = UserFragment()
    private val systemFragment = SystemFragment()
    private var allApps: List<AppInfo> = emptyList()
    private val job = Job()

    override fun getLayoutId(): Int = R.layout.fragment_choose_app

    override fun updateUI(savedInstanceState: Bundle?) {
        val pager = requireView().findViewById<ViewPager>(R.id.pagerApps)
        val titles = arrayOf(getString(R.string.applock_user_apps), getString(R.string.applock_system_apps))
        pager.offscreenPageLimit = 1
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = 2

            override fun getItem(position: Int): Fragment = if (position == 0) userFragment else systemFragment

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        requireView().findViewById<TabLayout>(R.id.tabApps).setupWithViewPager(pager)
        requireView().findViewById<View>(R.id.imgSearch).setOnClickListener {
            (activity as? AppLockProActivity)?.showSearchDialog()
        }
        val context = requireContext().applicationContext
        CoroutineScope(Dispatchers.Main + job).launch {
            allApps = withContext(Dispatchers.IO) { loadApps(context) }
            (activity as? AppLockProActivity)?.setAppList(allApps.toMutableList())
            showApps(allApps)
        }
    }

    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }

    private fun showApps(apps: List<AppInfo>) {
        if (userFragment.isAdded) userFragment.updateData(apps.filter { !it.isSystemApp })
        if (systemFragment.isAdded) systemFragment.updateData(apps.filter { it.isSystemApp })
    }

    /**
     * Both tabs show only the apps whose name holds [query].
     */
    fun searchApp(query: String) {
        val q = query.trim().lowercase(Locale.getDefault())
        showApps(allApps.filter { it.name.lowercase(Locale.getDefault()).contains(q) })
    }

    /**
     * Redraws both tabs, e.g. after apps were checked in the search dialog.
     */
    fun reloadData() {
        if (userFragment.isAdded) userFragment.reloadData()
        if (systemFragment.isAdded) systemFragment.reloadData()
    }

    companion object {
        /**
         * The launchable apps other than this one, by name.
         */
        fun loadApps(context: Context): List<AppInfo> {
            val pm = context.packageManager
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            return pm.queryIntentActivities(launcher, 0)
                .map { it.activityInfo.applicationInfo }
                .distinctBy { it.packageName }
                .filter { it.packageName != context.packageName }
                .map { info: ApplicationInfo -> info to pm.getApplicationLabel(info).toString() }
                .sortedBy { it.second.lowercase(Locale.getDefault()) }
                .mapIndexed { index, (info, label) -> AppInfo(index.toLong(), info.packageName, label, info, pm) }
        }
    }
}
