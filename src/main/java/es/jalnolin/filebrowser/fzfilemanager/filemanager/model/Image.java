package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

/**
 * One image of an album, by its file path.
 */
public class Image {
    private String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
