package es.jalnolin.filebrowser.fzfilemanager.filemanager.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Constant_filemanager;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Photo;

import java.util.ArrayList;

/**
 * Loads the images larger than Constant_filemanager.SIZE_LARGR_FILE_PHOTO, largest first.
 */
public class ImageLargeLoaderRunnable implements Runnable {
    private static final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
    };
    private Context context;
    private OnImageLoaderRunable listener;

    public ImageLargeLoaderRunnable(Context context, OnImageLoaderRunable listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null)
            listener.onStart();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + " > ?", new String[]{String.valueOf(Constant_filemanager.SIZE_LARGR_FILE_PHOTO)},
                MediaStore.Images.Media.SIZE + " DESC");
        if (cursor == null) {
            if (listener != null)
                listener.onError();
            return;
        }
        ArrayList<Photo> photos = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Photo photo = new Photo();
            photo.setId(cursor.getLong(0));
            photo.setPath(cursor.getString(1));
            photo.setName(cursor.getString(2));
            photo.setMimetype(cursor.getString(3));
            photo.setSize(cursor.getLong(4));
            photos.add(photo);
        }
        cursor.close();
        if (listener != null)
            listener.onSuccess(photos);
    }

    public interface OnImageLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Photo> images);

        void onError();
    }
}
