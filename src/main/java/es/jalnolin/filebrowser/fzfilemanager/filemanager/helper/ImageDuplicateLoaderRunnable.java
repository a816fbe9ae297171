/*
 * Loads every image row from external MediaStore into Photo objects, newest DATE_TAKEN first, and
 * hands the list to a listener. run calls onStart, runs the query and fills a temporary list. It
 * then replaces the contents of the images field with that list and passes the list to onSuccess.
 * A null cursor reports onError instead. Callbacks run on the thread executing run.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Photo;

import java.util.ArrayList;

public class ImageDuplicateLoaderRunnable implements Runnable {
    /**
     * Created lazily in run, then cleared and refilled on each run.
     */
    private ArrayList<Photo> images;
    private static final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
    };
    private OnImageLoaderRunable mOnImageLoaderRunaable;
    private Context context;


    public ImageDuplicateLoaderRunnable(Context context, OnImageLoaderRunable container) {
        this.mOnImageLoaderRunaable = container;
        this.context = context;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (mOnImageLoaderRunaable != null) {
            mOnImageLoaderRunaable.onStart();
        }
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " desc"
        );
        if (cursor == null) {
            mOnImageLoaderRunaable.onError();
            return;
        }

        final ArrayList<Photo> temp = new ArrayList<>(cursor.getCount());
        while (cursor != null && cursor.moveToNext()) {
            Photo image = new Photo();
            // Columns are read by position, so indexes 0 to 4 must stay in the projection's order:
            // id, data path, display name, mime type, size.
            image.setId(cursor.getLong(0));
            image.setPath(cursor.getString(1));
            image.setName(cursor.getString(2));
            image.setMimetype(cursor.getString(3));
            image.setSize(cursor.getLong(4));
            temp.add(image);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (images == null) {
            images = new ArrayList<>();
        }
        images.clear();
        images.addAll(temp);
        // onSuccess receives the temporary list, not the images field, so later runs do not alter
        // a list already delivered.
        mOnImageLoaderRunaable.onSuccess(temp);
    }

    public interface OnImageLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Photo> images);

        void onError();
    }
}
