package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Constant_filemanager;

import java.util.ArrayList;

/**
 * Loads the audio files larger than Constant_filemanager.SIZE_LARGR_FILE_AUDIO, largest first.
 */
public class AudioLargeLoaderRunnable implements Runnable {
    private static final String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
    private Context context;
    private OnAudioLargeLoaderRunable listener;

    public interface OnAudioLargeLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Audio> audios);

        void onError();
    }

    public AudioLargeLoaderRunnable(Context context, OnAudioLargeLoaderRunable listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null)
            listener.onStart();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.SIZE + " > ?", new String[]{String.valueOf(Constant_filemanager.SIZE_LARGR_FILE_AUDIO)},
                MediaStore.Audio.Media.SIZE + " DESC");
        if (cursor == null) {
            if (listener != null)
                listener.onError();
            return;
        }
        ArrayList<Audio> audios = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            audios.add(new Audio(cursor.getString(0), cursor.getLong(1)));
        }
        cursor.close();
        if (listener != null)
            listener.onSuccess(audios);
    }
}
