/*
 * Hosts the recovery flow in R.id.container_recover. It starts with SecuritySettingFragment, with
 * the "ISFOGOT_MODE" flag set. It then opens whatever fragment class and arguments each
 * EventNextRecovery event carries. register and unregister are paired across onStart and onStop.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.recover

import android.os.Bundle
import com.core.BaseActivity
import com.utils.ext.register
import com.utils.ext.unregister
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.security.SecuritySettingFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextRecovery
import org.greenrobot.eventbus.Subscribe

class RecoveryActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_recovery
    override fun onStart() {
        super.onStart()
        register()
    }
    override fun onStop() {
        unregister()
        super.onStop()
    }
    override fun updateUI(savedInstanceState: Bundle?) {
        // The flag is set to true only here, so SecuritySettingFragment knows it was opened from
        // recovery.
        val bundle = Bundle().apply { putBoolean("ISFOGOT_MODE", true) }
        openFragment(R.id.container_recover, SecuritySettingFragment::class.java, bundle, true)
    }

    @Subscribe
    fun onEventNextRecovery(eventNextRecovery: EventNextRecovery) {
        // Class, arguments and back-stack choice all come from the event, so the sender picks each
        // next step.
        openFragment(R.id.container_recover, eventNextRecovery.clazz, eventNextRecovery.bundle, eventNextRecovery.isAddToBackStack())
    }

    override fun onBackPressed() {
        // With a single fragment, such as the first SecuritySettingFragment, back closes the
        // activity. With two or more, default back handling runs.
        if (supportFragmentManager.fragments.size == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
