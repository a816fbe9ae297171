package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Loads the videos of one album (MediaStore bucket name), newest first.
 */
public class VideoLoaderRunnable implements Runnable {
    private static final String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
    private Context context;
    private String albumName;
    private OnVideoLoaderRunable listener;

    public interface OnVideoLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Video> videos);

        void onError();
    }

    public VideoLoaderRunnable(Context context, String albumName, OnVideoLoaderRunable listener) {
        this.context = context;
        this.albumName = albumName;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null)
            listener.onStart();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName},
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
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
