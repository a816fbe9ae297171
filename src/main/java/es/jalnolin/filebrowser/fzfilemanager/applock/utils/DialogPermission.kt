package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import es.jalnolin.filebrowser.fzfilemanager.R

/**
 * Asks the user to switch on the app's accessibility service, which the lock needs.
 */
class DialogPermission(private val activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        findViewById<Button>(R.id.btnGoToSettings).setOnClickListener {
            activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            dismiss()
        }
    }
}
