/*
 * Shows a three-page intro pager and then routes the user onward. Next moves one page forward
 * until the last page; there it, like Skip, clears PREF_INTRO and calls nextScreen. nextScreen
 * opens the pattern creator with SETUP_FIRST_TIME when no locking_type is saved, or else opens
 * AppLockProActivity directly. The pattern result comes back through onActivityResult. That method
 * saves the pattern, marks the settings package in the apps preferences, opens the main screen
 * with a message, and finishes. Any other result code, or a result that is not OK, just finishes
 * the activity.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.intro

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.core.BaseActivity
import com.utils.LogUtil
import com.utils.ext.startActivity
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.intro.adapter.IntroPagerAdapter
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.KUtil
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import kotlinx.android.synthetic.main.activity_intro.*

class IntroActivity : BaseActivity() {
    // The three lists are parallel: index i of each feeds page i of the adapter.
    private lateinit var listImage: ArrayList<Int>
    private lateinit var listDesc: ArrayList<String>
    private lateinit var listIntro: ArrayList<String>
    private lateinit var introPagerAdapter: IntroPagerAdapter
    // Index 0 holds the installer package name and index 1 the system settings package name; only
    // index 1 is read here.
    private val appNames by lazy {
        arrayOf(getPackageInstallerID(), "com.android.settings")
    }
    private val prefs by lazy { MLPreferences.getPreferences(this) }

    override fun getLayoutId(): Int = R.layout.activity_intro

    override fun updateUI(savedInstanceState: Bundle?) {
        initImage()
        initViewPager()
        tvSkip.setOnClickListener {
            // Skip, and next on the last page, clear PREF_INTRO and then continue the same way.
            prefs.edit().putBoolean("PREF_INTRO", false).apply()
            nextScreen()
        }
        btnNext.setOnClickListener {
            // With three pages the bound is 2, so pages 0 and 1 advance and page 2 falls through
            // to finishing the intro.
            if (pagerIntro.currentItem < listImage.size - 1) {
                pagerIntro.currentItem = pagerIntro.currentItem + 1
                return@setOnClickListener
            }
            prefs.edit().putBoolean("PREF_INTRO", false).apply()
            nextScreen()
        }
    }

    private fun initImage() {
        listImage = ArrayList()
        listImage.add(R.drawable.intro_1)
        listImage.add(R.drawable.intro_1)
        listImage.add(R.drawable.intro_1)

        listDesc = ArrayList()
        listDesc.add(getString(R.string.intro1))
        listDesc.add(getString(R.string.intro1))
        listDesc.add(getString(R.string.intro1))

        listIntro = ArrayList()
        listIntro.add(getString(R.string.show1))
        listIntro.add(getString(R.string.show1))
        listIntro.add(getString(R.string.show1))
    }

    private fun initViewPager() {
        pagerIntro.currentItem = 1
        introPagerAdapter = IntroPagerAdapter(this, listImage, listDesc, listIntro)
        pagerIntro.adapter = introPagerAdapter
        indicator.setViewPager(pagerIntro)
        // The indicator observes the adapter so that it redraws if the page data changes.
        introPagerAdapter.registerDataSetObserver(indicator.dataSetObserver)
        pagerIntro.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Page 2 is the last of the three pages; there Next reads as the start action and
                // Skip is hidden, with INVISIBLE keeping its layout space.
                if (position != 2) {
                    btnNext.text = getString(R.string.next)
                    btnNext.setBackgroundResource(R.drawable.bg_btn_login_now)
                    tvSkip.visibility = View.VISIBLE
                } else {
                    btnNext.text = getString(R.string.txt_start_now)
                    btnNext.setBackgroundResource(R.drawable.bg_btn_add_note)
                    tvSkip.visibility = View.INVISIBLE
                }
            }

        })
    }

    private fun nextScreen() {
        val lockingType = MLPreferences.getPreferences(this).getString("locking_type", null)
        // A null or empty locking_type means no lock has been set up yet, so the user must first
        // create a pattern.
        if (lockingType.isNullOrEmpty()) {
            Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, this@IntroActivity, LockPatternActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putBoolean("SETUP_FIRST_TIME", true)
                putExtras(bundle)
                // Whatever the pattern activity returns is handled in onActivityResult under this
                // request code.
                startActivityForResult(this, KUtil.getPatternCode(-1))
            }
            return
        }

        // With a lock already configured, the main screen opens and this activity is not finished
        // here.
        startActivity(this, AppLockProActivity::class.java)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("ApplySharedPref")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 48 saves a pattern, and only with RESULT_OK; a cancel or any other
            // code closes the intro.
            48 -> {
                if (resultCode != Activity.RESULT_OK) {
                    finish()
                    return
                }
                // Reads the drawn pattern from EXTRA_PATTERN of the result intent and hands it to
                // Util with null as the third argument.
                Util.receiveAndSetPattern(
                    this@IntroActivity,
                    data!!.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN),
                    null
                )
                LogUtil.error("Lock", "Pattern record intro")

                // Stores true under the system settings package name in the per-app preferences.
                MLPreferences.getPrefsApps(this@IntroActivity).edit()
                    .putBoolean(appNames[1], true).apply()
                // The main screen receives the success text under MSG_HOME.
                Bundle().apply {
                    putString("MSG_HOME", "Set locking type successfully!")
                    startActivity(this@IntroActivity, AppLockProActivity::class.java, this)
                }
                // Finishing after starting the main screen keeps the intro off the back stack.
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    private fun getPackageInstallerID(): String {
        var result: String
        result = "com.android.packageinstaller"
        try {
            // getPackageInfo throws NameNotFoundException when the Google installer is absent; the
            // catch keeps the default name.
            result =
                packageManager.getPackageInfo("com.google.android.packageinstaller", 0).packageName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return result
    }
}
