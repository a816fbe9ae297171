/*
 * Audio settings screen. The toolbar navigates back, and the audio row posts EventNextMain to open
 * SelectRingtoneFragment. The security row asks a hosting AppLockProActivity to show its
 * time-to-play dialog. The time-to-play summary is read from MLPreferences when the view is set
 * up, and updateTimeToStop is public, so callers can refresh it.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.audio

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.core.BaseFragment
import com.utils.ext.postNormal
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone.SelectRingtoneFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextMain
import org.koin.android.viewmodel.ext.android.viewModel

class AudioSettingFragment : BaseFragment() {
    private val viewModel: AudioSettingViewModel by viewModel()
    override fun getLayoutId(): Int = R.layout.fragment_audio_setting
    override fun updateUI(savedInstanceState: Bundle?) {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<RelativeLayout>(R.id.rlAudio).setOnClickListener {
            postNormal(EventNextMain(SelectRingtoneFragment::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.rlSecurity).setOnClickListener {
            val activity = activity
            // If another activity hosts this fragment, the tap does nothing.
            if (activity is AppLockProActivity) {
                activity.showDialogTimeToPlay()
            }
        }
        updateTimeToStop()

    }
    /**
     * Created on first use, which must happen while the fragment is attached, because context!!
     * throws when context is null.
     */
    private val prefs by lazy { MLPreferences.getPreferences(context!!) }

    fun updateTimeToStop() {

        // Defaults to 30 when unset. A stored 45 shows "45s", and -1 shows "Never stop".
        // requireView() throws unless the view exists.
        val timeToStop = prefs.getInt("PREF_TIME_TO_PLAY", 30)
        if (timeToStop != -1) {
            val desc = "${timeToStop}s"
            requireView().findViewById<TextView>(R.id.tvDescTimeToPlay).text = desc
        } else {
            requireView().findViewById<TextView>(R.id.tvDescTimeToPlay).text = "Never stop"
        }
    }
}
