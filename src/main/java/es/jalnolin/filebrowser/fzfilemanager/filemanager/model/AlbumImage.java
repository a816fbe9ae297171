package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

import java.util.ArrayList;

/**
 * One named image album (a MediaStore bucket) and the images loaded for it.
 */
public class AlbumImage {
    private String name;
    private ArrayList<Image> images = new ArrayList<>();

    public AlbumImage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public ArrayList<String> getListImage() {
        ArrayList<String> list = new ArrayList<>();
        for (Image image : images) {
            list.add(image.getPath());
        }
        return list;
    }
}
