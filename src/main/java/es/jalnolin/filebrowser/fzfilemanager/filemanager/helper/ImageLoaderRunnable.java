package es.jalnolin.filebrowser.fzfilemanager.filemanager.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Image;

import java.util.ArrayList;

/**
 * Loads the images of one album (MediaStore bucket name), newest first.
 */
public class ImageLoaderRunnable implements Runnable {
    private static final String[] projection = new String[]{MediaStore.Images.Media.DATA};
    private Context context;
    private String albumName;
    private OnImageLoaderRunaable listener;

    public ImageLoaderRunnable(Context context, String albumName, OnImageLoaderRunaable listener) {
        this.context = context;
        this.albumName = albumName;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null)
            listener.onStart();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            if (listener != null)
                listener.onError();
            return;
        }
        ArrayList<Image> images = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            images.add(new Image(cursor.getString(0)));
        }
        cursor.close();
        if (listener != null)
            listener.onSuccess(images);
    }

    public interface OnImageLoaderRunaable {
        void onStart();

        void onSuccess(ArrayList<Image> images);

        void onError();
    }
}
