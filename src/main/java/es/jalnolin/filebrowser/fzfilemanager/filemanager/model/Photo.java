package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

/**
 * One MediaStore image row; finger is its average-hash fingerprint (SimilarPhoto).
 */
public class Photo {
    private long id;
    private String path;
    private String name;
    private String mimetype;
    private long size;
    private boolean selected;
    public long finger;

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }
}
