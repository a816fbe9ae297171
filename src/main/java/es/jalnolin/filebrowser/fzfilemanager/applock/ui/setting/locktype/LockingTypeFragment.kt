package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.locktype

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import com.core.BaseFragment
import com.utils.ext.postNormal
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.pin.LockSetupFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.KUtil
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextMain
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventReloadUnlock

/**
 * Unlock type: pattern (drawn in LockPatternActivity) or PIN (set in LockSetupFragment).
 */
class LockingTypeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_locking_type

    override fun updateUI(savedInstanceState: Bundle?) {
        val view = requireView()
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        val type = MLPreferences.getPreferences(requireContext()).getString("locking_type", null)
        view.findViewById<RadioButton>(R.id.rbPattern).isChecked = type != "pin"
        view.findViewById<RadioButton>(R.id.rbPin).isChecked = type == "pin"
        view.findViewById<RadioButton>(R.id.rbPattern).setOnClickListener {
            val intent = Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, context,
                LockPatternActivity::class.java)
            startActivityForResult(intent, KUtil.getPatternCode(-1))
        }
        view.findViewById<RadioButton>(R.id.rbPin).setOnClickListener {
            EventNextMain(LockSetupFragment::class.java).postNormal()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == KUtil.getPatternCode(-1) && resultCode == Activity.RESULT_OK) {
            Util.receiveAndSetPattern(context, data?.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN), null)
            EventReloadUnlock().postNormal()
            onBackPressed()
        }
    }
}
