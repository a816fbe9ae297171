package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.implementation

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import de.Maxr1998.modernpreferences.preferences.DialogPreference
import es.jalnolin.filebrowser.fzfilemanager.R

/**
 * Preference item that explains the accessibility service the lock needs and opens its settings.
 */
class ImplementationDialogPreference : DialogPreference("implementation") {
    init {
        titleRes = R.string.applock_accessibility_title
        summaryRes = R.string.applock_accessibility_description
    }

    override fun createDialog(context: Context): Dialog = AlertDialog.Builder(context)
        .setTitle(R.string.applock_accessibility_title)
        .setMessage(R.string.applock_accessibility_description)
        .setPositiveButton(R.string.applock_go_to_settings) { _, _ ->
            context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create()
}
