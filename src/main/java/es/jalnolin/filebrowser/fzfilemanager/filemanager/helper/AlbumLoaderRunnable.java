/*
 * Collects the distinct image albums (MediaStore buckets) at background thread priority and
 * reports them through a listener. run queries image rows filtered by three mime-type patterns,
 * walks them newest first, and keeps one AlbumImage per bucket id. The listener gets onStart, then
 * either onError or onSuccess, unless the thread is interrupted.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.AlbumImage;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Constant_filemanager;

import java.util.ArrayList;
import java.util.HashSet;

public class AlbumLoaderRunnable implements Runnable {
    private static final String[] projection = new String[]{
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,};
    private Context context;
    private OnListennerLoadAbumble mOnListennerLoadAbumble;

    public AlbumLoaderRunnable(Context context, OnListennerLoadAbumble mOnListennerLoadAbumble) {
        this.context = context;
        this.mOnListennerLoadAbumble = mOnListennerLoadAbumble;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (mOnListennerLoadAbumble != null)
            mOnListennerLoadAbumble.onStart();
        // TYPE_IMAGE must supply exactly three values, one for each placeholder in the selection.
        final String[] args = Constant_filemanager.TYPE_IMAGE;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "mime_type like ? OR mime_type like ? OR mime_type like ? ", args, MediaStore.Images.Media.DATE_MODIFIED);
        if(cursor==null){
            if(mOnListennerLoadAbumble!=null)
            mOnListennerLoadAbumble.onError("");
            return;
        }

        final ArrayList<AlbumImage> albums = new ArrayList<>(cursor.getCount());
        final HashSet<Long> albumSet = new HashSet<>();
        long id;
        String nameAlbum = "";
        // Rows are sorted by DATE_MODIFIED ascending, so walking from the last row lists the most
        // recently modified first. Buckets modified in the order X, Y, X, Z come out as Z, X, Y.
        if (cursor.moveToLast()) {
            do {
                // An interrupt closes the cursor and returns without notifying the listener.
                if (Thread.interrupted()) {
                    cursor.close();
                    return;
                }
                id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                nameAlbum = cursor.getString(cursor.getColumnIndex(projection[1]));

                // The set keeps the name from the first row seen for each bucket id and drops
                // later rows with that id.
                if (!albumSet.contains(id)) {
                    albums.add(new AlbumImage(nameAlbum));
                    albumSet.add(id);
                }
            } while (cursor.moveToPrevious());
    }
        cursor.close();
        if (mOnListennerLoadAbumble != null)
        mOnListennerLoadAbumble.onSuccess(albums);

    }

    public interface OnListennerLoadAbumble {
        void onStart();

        void onSuccess(ArrayList<AlbumImage> lists);

        void onError(String e);
    }
}
