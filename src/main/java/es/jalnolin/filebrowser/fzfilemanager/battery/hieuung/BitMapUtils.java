/*
 * Static helpers resize a bitmap with filtering and return the input unchanged when no scaled copy
 * comes back; the string and int constants are shared values.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.hieuung;

import android.graphics.Bitmap;

public class BitMapUtils {

    public static final String CONTENT = "content";
    public static final String IMAGE = "image";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String FILE = "file";
    public static final String PRIMARY = "primary";


    public static final int SIZEIMAGETYPEVERTICAL = 0;
    public static final int SIZEIMAGETYPEHOZIRONTAL = 1;






    /**
     * Only the width changes and the original height is kept, so the aspect ratio can shift.
     */
    public static Bitmap scaleBitmap(Bitmap oldBitmap, int newWidth) {
        Bitmap newBitMap = Bitmap.createScaledBitmap(oldBitmap, newWidth, oldBitmap.getHeight(), true);
        if (newBitMap != null)
            return newBitMap;
        return oldBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap oldBitmap, int newWidth, int newHeight) {
        Bitmap newBitMap = Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
        if (newBitMap != null)
            return newBitMap;
        return oldBitmap;
    }

}
