package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

import java.util.List;

/**
 * One group of similar photos.
 */
public class Group {
    private List<Photo> photos;

    public Group(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
