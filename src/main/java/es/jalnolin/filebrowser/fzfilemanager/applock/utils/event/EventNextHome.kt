package es.jalnolin.filebrowser.fzfilemanager.applock.utils.event

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Asks HomeFragment to open [clazz] in content_home.
 */
class EventNextHome(
    val clazz: Class<out Fragment>,
    val isAddToBackStack: Boolean = true,
    val bundle: Bundle? = null
)
