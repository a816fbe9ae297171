package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

/**
 * One audio file from MediaStore: its path and size in bytes.
 */
public class Audio {
    private String path;
    private long size;

    public Audio(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
