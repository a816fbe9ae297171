package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

import java.util.ArrayList;

/**
 * One folder of audio files, with the paths of its files.
 */
public class AlbumAudio {
    private String name;
    private ArrayList<String> listAudio = new ArrayList<>();

    public AlbumAudio(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getListAudio() {
        return listAudio;
    }
}
