/*
 * Queries the device's video MediaStore for bucket id and name, drops repeated buckets, and hands
 * one AlbumVideo per bucket to a listener. run() is meant for a worker thread and lowers its own
 * priority. It then calls onStart, and after that either onError (no cursor) or onSuccess. If the
 * thread is interrupted, it returns with no final callback. Every callback runs on the worker
 * thread, so a listener that touches views must post back to the main thread.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;

public class AlbumVideoLoaderRunnable implements Runnable {
    /**
     * Projection for querying the content provider.
     */
    private static final String[] projection = new String[]{
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME

    };
    private Context context;
    private OnListennerLoadAbumble mOnListennerLoadAbumble;


    public interface OnListennerLoadAbumble {
        void onStart();

        void onSuccess(ArrayList<AlbumVideo> albumImages);

        void onError(String error);
    }

    public AlbumVideoLoaderRunnable(Context context, OnListennerLoadAbumble mOnListennerLoadAbumble) {
        this.context = context;
        this.mOnListennerLoadAbumble = mOnListennerLoadAbumble;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (mOnListennerLoadAbumble != null)
            mOnListennerLoadAbumble.onStart();

        // Rows sort ascending by DATE_MODIFIED, so walking from the last row visits the most
        // recently modified videos first.
        final Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_MODIFIED);
        if (cursor == null) {
            if (mOnListennerLoadAbumble != null)
                mOnListennerLoadAbumble.onError("");
            return;
        }
        // The row count is an upper bound on the number of distinct buckets.
        ArrayList<AlbumVideo> albumImages = new ArrayList<>(cursor.getCount());
        HashSet<Long> albumSet = new HashSet<>();
        // moveToLast returns false on an empty result, which skips the loop and reports an empty
        // list.
        if (cursor.moveToLast()) {
            do {
                // Checked once per row. Thread.interrupted also clears the flag, and the cursor is
                // closed before leaving.
                if (Thread.interrupted()) {
                    cursor.close();
                    return;
                }
                long albumId = cursor.getLong(cursor.getColumnIndex(projection[0]));
                String albumName = cursor.getString(cursor.getColumnIndex(projection[1]));

                // The first row of each bucket wins. For example, rows walked as bucket 5
                // "Camera", bucket 9 "Movies", then bucket 5 again give two albums in that order,
                // each with an empty video list.
                if (!albumSet.contains(albumId)) {
                    albumImages.add(new AlbumVideo(albumName));
                    albumSet.add(albumId);
                }

            } while (cursor.moveToPrevious());
        }
        cursor.close();
        if (mOnListennerLoadAbumble != null)
            mOnListennerLoadAbumble.onSuccess(albumImages);
    }
}
