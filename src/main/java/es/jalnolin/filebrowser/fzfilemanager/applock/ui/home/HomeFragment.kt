/*
 * Hosts the app-lock home screen: a drawer with a left menu and a content container that shows the
 * app chooser first. While started, it listens on the event bus for EventNextHome and opens the
 * requested fragment in that container. The settings icon and the second menu item post
 * EventNextMain for SettingFragment instead, leaving that screen to whoever handles main-level
 * navigation. A menu click first stores its position, then closes the drawer, then acts on the
 * stored position.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.home

import android.os.Bundle
import android.os.Handler
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.core.BaseFragment
import com.utils.ext.currentFrag
import com.utils.ext.postNormal
import com.utils.ext.register
import com.utils.ext.unregister
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.ChooseAppFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.left.LeftFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.SettingFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextHome
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextMain
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe

class HomeFragment: BaseFragment() {
    private var isDrawerSelected = false
    /**
     * Holds the last clicked left-menu position. It stays -1 until a click arrives; 0 selects the
     * app list, 1 selects settings, and any other value does nothing.
     */
    private var currPos = -1

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so EventNextHome events posted while the
        // fragment is stopped are not received.
        register(this)
    }

    override fun onStop() {
        unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onEventNextHome(eventNextHome: EventNextHome) {
        // Posting to the current thread's Handler runs the fragment change after the current
        // callback returns, not inside it.
        Handler().post(Runnable {
            openFragment(R.id.content_home, eventNextHome.clazz, eventNextHome.bundle, eventNextHome.isAddToBackStack)
        })
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        // The app chooser is opened with back-stack true, deferred in the same way as event-driven
        // changes.
        Handler().post(Runnable {
            openFragment(R.id.content_home, ChooseAppFragment::class.java, null, true)
        })
        setUpLeftMenu()
        img_setting.setOnClickListener {
            postNormal(EventNextMain(SettingFragment::class.java))
        }
    }

    private fun query(query: String) {
        // Looks up the fragment in content_home at activity level and then the child in its own
        // content_home; the search is forwarded only when that child is a ChooseAppFragment.
        val fragment1 = activity?.supportFragmentManager?.findFragmentById(R.id.content_home)?.childFragmentManager?.findFragmentById(R.id.content_home)
        if (fragment1 is ChooseAppFragment) {
            fragment1.searchApp(query)
        }
    }

    private fun setUpLeftMenu() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val leftFragment = LeftFragment()
        leftFragment.onLeftMenuListener = object : LeftFragment.OnLeftMenuListener {
            override fun onLeftMenuClick(position: Int) {
                currPos = position
                hideDrawer()
                handleSelectedDrawer()
            }
        }
        // replace() keeps a single LeftFragment in left_container even when updateUI runs again;
        // commit() applies it asynchronously.
        childFragmentManager.beginTransaction().replace(R.id.left_container, leftFragment).commit()
    }

    private fun handleSelectedDrawer() {
        if (currPos == 0) {
            // Selecting the app list while it is already shown does nothing.
            if (currentFrag(this, R.id.content_home) is ChooseAppFragment) {
                return
            }
            var isFragmentVisited = false
            childFragmentManager.run {
                for (i in 0 until backStackEntryCount) {
                    if (findFragmentById(R.id.content_home) is ChooseAppFragment) {
                        isFragmentVisited = true
                    }
                }
            }
            // If the back-stack scan found a ChooseAppFragment, the event is built with false;
            // otherwise it is built with true.
            onEventNextHome(EventNextHome(ChooseAppFragment::class.java, !isFragmentVisited))
        } else if (currPos == 1) {
            postNormal(EventNextMain(SettingFragment::class.java))
        }
    }

    private fun hideDrawer() {
        if (drawerView.isDrawerOpen(GravityCompat.START)) {
            drawerView.closeDrawer(GravityCompat.START)
        }
    }

    private fun showDrawer() {
        drawerView.openDrawer(GravityCompat.START)
    }

    private fun lockDrawer() {
        drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun unlockDrawer() {
        drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }
}
