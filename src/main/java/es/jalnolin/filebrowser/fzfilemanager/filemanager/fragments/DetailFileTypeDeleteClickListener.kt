/*
 * Deletes the files the user has selected in a DetailFileTypeFragment. A click collects every
 * selected FileWithDetail and passes them to the shared delete dialog. Only after that dialog
 * reports success does it rebuild the fragment's list from the unselected entries and push that
 * list to both adapters. It then closes selection mode, hides the delete bar and resets the
 * select-all menu title.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.view.View
import android.widget.RelativeLayout
import com.utils.ext.postNormal
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation
import es.jalnolin.filebrowser.fzfilemanager.home.service.EventDeleteFileAll
import java.util.ArrayList

internal class DetailFileTypeDeleteClickListener(private val fragment: DetailFileTypeFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // Selection is read when the click happens, and the list goes to the dialog even when
        // nothing is selected.
        val listDelete = ArrayList<FileWithDetail>()
        for (child in fragment.fileWithDetails) {
            if (child.isSelected) {
                listDelete.add(child)
            }
        }
        GeneralDialogCreation.deleteFilesDialog(
                listDelete,
                fragment
                        .context,
                object : GeneralDialogCreation.DeleteSuccess {
                    override fun onSuccess() {
                        val arraySelected = ArrayList<FileWithDetail>()
                        for (child in fragment.fileWithDetails) {
                            if (!child.isSelected) {
                                arraySelected.add(child)
                            }
                        }
                        // The filter relies on deleted items still having isSelected set when
                        // onSuccess runs. The grid adapter and the list adapter both receive this
                        // one rebuilt list.
                        fragment.fileWithDetails = arraySelected
                        // Both adapters are dereferenced with !!, so this throws if either has not
                        // been created yet.
                        fragment.listFileTypeGridAdapter!!.notifyData(fragment.fileWithDetails)
                        fragment.listFileTypeGridAdapter!!.setSelectionOpen(false)
                        fragment.listFileAdapter!!.notifyData(fragment.fileWithDetails)
                        fragment.listFileAdapter!!.setSelectionOpen(false)
                        val rlDelete = fragment.requireView()
                                .findViewById<RelativeLayout>(
                                        R.id
                                                .relDelete
                                )
                        rlDelete.visibility = View.GONE
                        val menuItem = fragment.menu
                        menuItem?.findItem(R.id.select_all)?.title = "Select All"
                        // EventDeleteFileAll is posted through postNormal only when the fragment
                        // reports isFormTabTwo.
                        if (fragment.isFormTabTwo()) {
                            postNormal(EventDeleteFileAll())
                        }
                    }
                }
        )
    }

}
