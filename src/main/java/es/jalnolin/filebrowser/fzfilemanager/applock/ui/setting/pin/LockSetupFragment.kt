package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.pin

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.core.BaseFragment
import com.utils.ext.argument
import com.utils.ext.postNormal
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventReloadUnlock

/**
 * Sets a PIN (4 to 8 digits, typed twice) and makes it the unlock type; in recovery
 * (ISFOGOT_MODE) it closes the recovery screen when done.
 */
class LockSetupFragment : BaseFragment() {
    private val isForgotPass: Boolean by argument("ISFOGOT_MODE", false)

    override fun getLayoutId(): Int = R.layout.fragment_lock_setup

    override fun updateUI(savedInstanceState: Bundle?) {
        val view = requireView()
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        val pin = view.findViewById<EditText>(R.id.edtNewPin)
        val confirm = view.findViewById<EditText>(R.id.edtConfirmPin)
        view.findViewById<Button>(R.id.btnSavePin).setOnClickListener {
            val value = pin.text.toString()
            when {
                value.length < 4 -> toast(getString(R.string.applock_pin_too_short))
                value != confirm.text.toString() -> toast(getString(R.string.applock_pin_mismatch))
                else -> {
                    MLPreferences.getPreferences(requireContext()).edit()
                        .putString(Util.PREF_PIN, value)
                        .putString("locking_type", "pin")
                        .apply()
                    hideKeyboard()
                    toast(getString(R.string.applock_pin_saved))
                    EventReloadUnlock().postNormal()
                    if (isForgotPass) finish() else onBackPressed()
                }
            }
        }
    }
}
