package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** The same file kinds under the model package name the list code imports. */
public class Icons {
    public static int getTypeOfFile(String path) {
        return es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons.getTypeOfFile(path);
    }

    public static Drawable loadMimeIcon(String path, boolean grid, Resources res) {
        return es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons.loadMimeIcon(path, grid, res);
    }

    public static boolean isPicture(String path) {
        return es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons.isPicture(path);
    }

    public static boolean isVideo(String path) {
        return es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons.isVideo(path);
    }

    public static boolean isAudio(String path) {
        return es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons.isAudio(path);
    }

    public static boolean isText(String path) {
        return es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons.isText(path);
    }

    public static boolean isPdf(String path) {
        return es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons.isPdf(path);
    }
}
