/*
 * Handles the outcome of the decrypt password dialog for one file. A failure shows a long toast. A
 * confirmation shows the fragment's progress bar and starts decryption of that file.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View
import android.widget.Toast
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail

class DecryptButtonListener(
    private val owner: ActionViewListeners,
    private val fileWithDetail: FileWithDetail
) : DecryptButtonCallback {
    override fun failed() {
        Toast.makeText(
            owner.fragment.context,
            owner.fragment.context!!.resources.getString(R.string.crypt_decryption_fail_password),
            Toast.LENGTH_LONG
        )
            .show()
    }

    override fun confirm(password: String) {
        // The bar is made visible before decryption starts, and nothing in this class hides it
        // again.
        owner.fragment.progreesBar!!.visibility = View.VISIBLE
        owner.fragment.decryptFile(fileWithDetail)
    }

}
