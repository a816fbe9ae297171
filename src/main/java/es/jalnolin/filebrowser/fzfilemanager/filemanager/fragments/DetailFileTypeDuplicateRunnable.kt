/*
 * Builds the list of files that have at least one duplicate and hands it to the fragment.
 * SimilarFileWithDetail.find groups the given files, and each group with two or more members is
 * flattened into one list. The result reaches setInitData through ManagerThead's UI-thread runner.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.GroupFileDup
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.ManagerThead
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SimilarFileWithDetail
import java.util.ArrayList

internal class DetailFileTypeDuplicateRunnable(
        private val fragment: DetailFileTypeFragment,
        private val fileWithDetailArrayList: List<FileWithDetail>
) : Runnable {
    override fun run() {
        val groups: List<GroupFileDup> =
                SimilarFileWithDetail.find(fragment.context, fileWithDetailArrayList)
        val duplicates = ArrayList<FileWithDetail>()

        // keep only files that belong to a group of duplicates
        for (children in groups) {
            // A single-file group has no copy. For example, groups of sizes 3, 1 and 2 yield five
            // files, in group order.
            if (children.fileWithDetails.size > 1) {
                for (file in children.fileWithDetails) {
                    duplicates.add(file)
                }
            }
        }

        // setInitData runs on the UI thread via runUiThead rather than on the thread executing
        // run.
        ManagerThead.getInstance().runUiThead(object : Runnable {
            override fun run() {
                fragment.setInitData(duplicates)
            }
        })
    }
}
