package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import java.io.Serializable;

/**
 * One video file from MediaStore: its path and size in bytes.
 */
public class Video implements Serializable {
    private String path;
    private long size;

    public Video(String path, long size) {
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
