package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Group;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups photos whose 8x8 grey average-hash fingerprints differ in fewer than 5 bits.
 * A photo that cannot be decoded gets a group of its own.
 */
public class SimilarPhoto {

    public static List<Group> find(Context context, ArrayList<Photo> photos) {
        List<Photo> rest = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        for (Photo photo : photos) {
            if (fingerPrint(photo)) {
                rest.add(photo);
            } else {
                List<Photo> single = new ArrayList<>();
                single.add(photo);
                groups.add(new Group(single));
            }
        }
        while (!rest.isEmpty()) {
            Photo first = rest.remove(0);
            List<Photo> members = new ArrayList<>();
            members.add(first);
            for (int i = 0; i < rest.size(); i++) {
                if (Long.bitCount(first.finger ^ rest.get(i).finger) < 5) {
                    members.add(rest.remove(i));
                    i--;
                }
            }
            groups.add(new Group(members));
        }
        return groups;
    }

    private static boolean fingerPrint(Photo photo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        Bitmap full = BitmapFactory.decodeFile(photo.getPath(), options);
        if (full == null) {
            return false;
        }
        Bitmap small = Bitmap.createScaledBitmap(full, 8, 8, true);
        double[] grey = new double[64];
        double sum = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int argb = small.getPixel(x, y);
                grey[y * 8 + x] = ((argb >> 16) & 0xFF) * 0.3 + ((argb >> 8) & 0xFF) * 0.59 + (argb & 0xFF) * 0.11;
                sum += grey[y * 8 + x];
            }
        }
        double avg = sum / 64;
        long finger = 0;
        for (int i = 0; i < 64; i++) {
            if (grey[i] >= avg) {
                finger |= 1L << i;
            }
        }
        photo.finger = finger;
        if (small != full) {
            small.recycle();
        }
        full.recycle();
        return true;
    }
}
