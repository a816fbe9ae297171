/*
 * Holds a named group of Video entries: the album loader creates one per media bucket, and the
 * folder adapter reads its list through getImages to draw thumbnails.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumVideo implements Serializable {
    private String name;
    private ArrayList<Video> videos;

    public AlbumVideo() {

    }

    public AlbumVideo(String name, ArrayList<Video> videos) {
        this.name = name;
        this.videos = videos;
    }

    /**
     * Starts with an empty mutable list, so callers can add videos without a null check.
     */
    public AlbumVideo(String name) {
        this.name = name;
        this.videos = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Video> getImages() {
        return videos;
    }

    public void setImages(ArrayList<Video> videos) {
        this.videos = videos;
    }

    /**
     * Collects each video's getPath() in list order; an empty album gives a new empty list, never
     * null.
     */
    public ArrayList<String> getListImage() {
        if (getImages().size() == 0)
            return new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        for (Video video : videos) {
            list.add(video.getPath());
        }
        return list;
    }

}
