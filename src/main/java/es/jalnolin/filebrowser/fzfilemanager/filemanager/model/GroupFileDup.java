/*
 * Wraps one list of FileWithDetail entries as a group. The package-private field stays null until
 * it is set.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

import java.util.List;

public class GroupFileDup {
    List<FileWithDetail> fileWithDetails;

    public List<FileWithDetail> getFileWithDetails() {
        return fileWithDetails;
    }

    public void setFileWithDetails(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
    }
}
