package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Builds one AlbumAudio per folder holding audio files in MediaStore, with the paths of its
 * files; albums and files come newest first.
 */
public class AlbumAudioLoaderRunnable implements Runnable {
    private static final String[] projection = new String[]{MediaStore.Audio.Media.DATA};
    private Context context;
    private OnListennerLoadAbumble listener;

    public interface OnListennerLoadAbumble {
        void onStart();

        void onSuccess(ArrayList<AlbumAudio> albumAudios);

        void onError(String error);
    }

    public AlbumAudioLoaderRunnable(Context context, OnListennerLoadAbumble listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null)
            listener.onStart();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            if (listener != null)
                listener.onError("");
            return;
        }
        LinkedHashMap<String, AlbumAudio> albums = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path == null)
                continue;
            File folder = new File(path).getParentFile();
            String key = folder == null ? "" : folder.getPath();
            AlbumAudio album = albums.get(key);
            if (album == null) {
                album = new AlbumAudio(folder == null ? "" : folder.getName());
                albums.put(key, album);
            }
            album.getListAudio().add(path);
        }
        cursor.close();
        if (listener != null)
            listener.onSuccess(new ArrayList<>(albums.values()));
    }
}
