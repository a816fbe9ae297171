package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MimeTypes {
    /** The extension after the last dot, lower case; "" when there is none. */
    public static String getExtension(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash) return "";
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The MIME type for the path's extension, or any type when unknown. */
    public static String getMimeType(String path) {
        String ext = getExtension(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
