package es.jalnolin.filebrowser.fzfilemanager.applock.utils.event

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Asks AppLockProActivity to open [clazz] in content_main.
 */
class EventNextMain(
    val clazz: Class<out Fragment>,
    val bundle: Bundle? = null,
    val isAddToBackStack: Boolean = true
)
