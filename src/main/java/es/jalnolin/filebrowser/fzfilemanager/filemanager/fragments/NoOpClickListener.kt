/*
 * Click listener whose onClick does nothing, so every click is ignored.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
