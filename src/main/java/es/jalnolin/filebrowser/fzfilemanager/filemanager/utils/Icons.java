package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import es.jalnolin.filebrowser.fzfilemanager.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File kinds by extension. getTypeOfFile codes: 0 video, 1 audio, 2 pdf, 3 code, 4 text,
 * 5 archive, 6 generic, 7 apk, 8 picture, 9 encrypted (.kfm).
 */
public class Icons {
    public static final int VIDEO = 0, AUDIO = 1, PDF = 2, CODE = 3, TEXT = 4, COMPRESSED = 5,
            GENERIC = 6, APK = 7, PICTURE = 8, ENCRYPTED = 9;

    private static final Set<String> VIDEOS = set("mp4", "3gp", "mkv", "avi", "webm", "mov", "flv", "wmv", "m4v", "ts");
    private static final Set<String> AUDIOS = set("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid", "opus");
    private static final Set<String> CODES = set("java", "kt", "c", "cpp", "h", "py", "js", "css", "php", "sh", "json", "xml", "html", "htm");
    private static final Set<String> TEXTS = set("txt", "text", "log", "csv", "md", "rtf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt");
    private static final Set<String> ARCHIVES = set("zip", "rar", "tar", "gz", "tgz", "7z", "jar", "bz2", "xz");
    private static final Set<String> PICTURES = set("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    public static int getTypeOfFile(String path) {
        String ext = MimeTypes.getExtension(path);
        if (ext.equals("kfm")) return ENCRYPTED;
        if (ext.equals("apk")) return APK;
        if (ext.equals("pdf")) return PDF;
        if (VIDEOS.contains(ext)) return VIDEO;
        if (AUDIOS.contains(ext)) return AUDIO;
        if (PICTURES.contains(ext)) return PICTURE;
        if (ARCHIVES.contains(ext)) return COMPRESSED;
        if (CODES.contains(ext)) return CODE;
        if (TEXTS.contains(ext)) return TEXT;
        return GENERIC;
    }

    @SuppressWarnings("deprecation")
    public static Drawable loadMimeIcon(String path, boolean grid, Resources res) {
        int id;
        switch (getTypeOfFile(path)) {
            case PICTURE: id = grid ? R.drawable.ic_doc_image_grid : R.drawable.ic_doc_image_dark; break;
            case VIDEO: id = R.drawable.ic_doc_video_dark; break;
            case AUDIO: id = R.drawable.ic_doc_audio; break;
            case PDF: id = R.drawable.ic_doc_pdf; break;
            case CODE: id = R.drawable.ic_doc_codes; break;
            case TEXT: id = R.drawable.ic_doc_text; break;
            case COMPRESSED: id = R.drawable.ic_doc_compressed; break;
            case APK: id = R.drawable.ic_doc_apk; break;
            case ENCRYPTED: id = R.drawable.ic_file_lock_white_36dp; break;
            default: id = R.drawable.ic_doc_generic;
        }
        return res.getDrawable(id);
    }

    public static boolean isPicture(String path) {
        return getTypeOfFile(path) == PICTURE;
    }

    public static boolean isVideo(String path) {
        return getTypeOfFile(path) == VIDEO;
    }

    public static boolean isAudio(String path) {
        return getTypeOfFile(path) == AUDIO;
    }

    public static boolean isText(String path) {
        return getTypeOfFile(path) == TEXT;
    }

    public static boolean isPdf(String path) {
        return getTypeOfFile(path) == PDF;
    }
}
