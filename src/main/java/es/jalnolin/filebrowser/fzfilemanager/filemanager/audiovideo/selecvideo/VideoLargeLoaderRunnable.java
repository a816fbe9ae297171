package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Constant_filemanager;

import java.util.ArrayList;

/**
 * Loads the videos larger than Constant_filemanager.SIZE_LARGR_FILE_VIDEO, largest first.
 */
public class VideoLargeLoaderRunnable implements Runnable {
    private static final String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
    private Context context;
    private OnVideoLargeLoaderRunable listener;

    public interface OnVideoLargeLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Video> videos);

        void onError();
    }

    public VideoLargeLoaderRunnable(Context context, OnVideoLargeLoaderRunable listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null)
            listener.onStart();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.SIZE + " > ?", new String[]{String.valueOf(Constant_filemanager.SIZE_LARGR_FILE_VIDEO)},
                MediaStore.Video.Media.SIZE + " DESC");
        if (cursor == null) {
            if (listener != null)
                listener.onError();
            return;
        }
        ArrayList<Video> videos = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            videos.add(new Video(cursor.getString(0), cursor.getLong(1)));
        }
        cursor.close();
        if (listener != null)
            listener.onSuccess(videos);
    }
}
