package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View
import android.widget.Toast

import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

/**
 * Runs when the decrypt dialog finishes. The bar is shown before decryption starts.
 */
class DecryptButtonListener(private val listener: ActionViewListener, private val fileWithDetail: FileWithDetail): DecryptButtonCallback {
    override fun confirm(password: String) {
        listener.fragment.progreesBar!!.visibility = View.VISIBLE
        listener.fragment.decryptFile(fileWithDetail)
    }
    /**
     * Reached when the entered password is rejected.
     */
    override fun failed() {
        Toast.makeText(listener.fragment.context, listener.fragment.context!!.resources.getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show()
    }
}
