package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

/**
 * File categories. toString() gives the numeric category code that LoadFilesListTask reads in
 * CUSTOM mode and that the vault stores as fileType.
 */
public enum TypeFile {
    image(0), video(1), audio(2), apk(4), recent(5), recently(6), archive(7),
    duplicate(17), large_file(18), download(19);

    private final int code;

    TypeFile(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
