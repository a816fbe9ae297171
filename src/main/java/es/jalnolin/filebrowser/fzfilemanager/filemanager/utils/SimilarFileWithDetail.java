/*
 * Groups files that look like duplicates, either pictures with nearly equal pixel fingerprints or
 * files with the same title and size. find first fills each picture's finger field through
 * calculateFingerPrint, which shrinks the image to 8x8, turns it to gray, marks each pixel as
 * above or below the mean, and packs those 64 bits into a long. It then compares files pairwise,
 * counting differing bits with hamDist. The list passed to find is changed in place, because
 * matched files are removed from it.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.GroupFileDup;

import java.util.ArrayList;
import java.util.List;

public class SimilarFileWithDetail {
    private static final String TAG = SimilarFileWithDetail.class.getSimpleName();

    /**
     * Every file left in the list becomes the first member of a new group, so a file with no match
     * still gets a one-member group.
     */
    public static List<GroupFileDup> find(Context context, List<FileWithDetail> files) {
        calculateFingerPrint(context, files);
        // tests is the caller's list, not a copy, so the removals below also shrink files.
        List<FileWithDetail> tests = files;
        List<GroupFileDup> imagesContainer = new ArrayList<>();
        int k = 0;
        for (int i = 0; i < tests.size(); i++) {
            FileWithDetail fileChoose = tests.get(i);
            List<FileWithDetail> candidates = new ArrayList<>();
            candidates.add(fileChoose);
            k = i + 1;
            for (int j = k; j < tests.size(); j++) {
                FileWithDetail t = tests.get(j);
                // A finger of 0 counts as "no fingerprint", so non-pictures and images that failed
                // to decode only match by title and size; fewer than 5 differing bits out of 64
                // counts as similar.
                if (fileChoose.finger != 0 && t.finger != 0 && hamDist(fileChoose.finger, t.finger) < 5 && Icons.isPicture(fileChoose.getDesc()) && Icons.isPicture(t.getDesc())) {
                    candidates.add(t);
                    tests.remove(t);
                    // The removal shifts later elements left, so j is stepped back to check the
                    // element that moved into slot j.
                    j--;
                } else if (fileChoose.tempSize == t.tempSize && fileChoose.getTitle().equals(t.getTitle())) {
                    candidates.add(t);
                    tests.remove(t);
                    j--;
                }
            }
            GroupFileDup capTest = new GroupFileDup();
            capTest.setFileWithDetails(candidates);
            imagesContainer.add(capTest);
        }
        return imagesContainer;
    }

    private static void calculateFingerPrint(Context context, List<FileWithDetail> files) {
        Bitmap fullBitmap;
        Bitmap partBitmap;
        float scaleW;
        float scaleH;
        Matrix matrix;
        for (FileWithDetail file : files) {
            if (!Icons.isPicture(file.getDesc())) {
                // only pictures get a fingerprint from their pixels
            } else {
                // If the file can't be decoded, finger keeps whatever value it already had.
                fullBitmap = BitmapFactory.decodeFile(file.getDesc());
                if (fullBitmap != null) {
                    scaleW = 8.0f / fullBitmap.getWidth();
                    scaleH = 8.0f / fullBitmap.getHeight();
                    matrix = new Matrix();
                    matrix.postScale(scaleW, scaleH);
                    // The matrix scales the whole bitmap to about 8x8, for example 800x600 by 0.01
                    // and about 0.0133.
                    partBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, fullBitmap.getWidth(), fullBitmap.getHeight(), matrix, false);
                    file.finger = getFingerPrint(partBitmap);
                    fullBitmap.recycle();
                    partBitmap.recycle();
                }
            }
        }
    }

    private static long getFingerPrint(Bitmap bm) {
        double[][] pixels = getGrayPixels(bm);
        double avg = getGrayAvg(pixels);
        return getFingerPrint(pixels, avg);
    }

    private static long getFingerPrint(double[][] pixels, double avg) {
        int width = pixels[0].length;//8
        int height = pixels.length;//8
        long fingerprint = 0;
        int[] biPixels = new int[width * height];
        StringBuilder stringBuilder = new StringBuilder();
        // Bit index j * height + i walks column j, then row i, matching how getGrayPixels filled
        // the array.
        for (int j = 0; j < width; j++) {
            for (int i = 0; i < height; i++) {
                if (pixels[j][i] >= avg) {
                    biPixels[j * height + i] = 1;
                    stringBuilder.append("1");
                } else {
                    biPixels[j * height + i] = 0;
                    stringBuilder.append("0");
                }
            }
        }
        Log.d(TAG, "getFingerPrint: " + stringBuilder.toString());
        long part1 = 0;
        long part2 = 0;
        // biPixels[63 - i] goes to bit i, so biPixels[0] becomes bit 63: with only biPixels[0]
        // set, part2 gets 1 << 31 and the fingerprint is 1L << 63, a negative long.
        for (int i = 0; i < 64; i++) {
            if (i < 32) {
                part1 += (long) biPixels[63 - i] << i;
            } else {
                part2 += (long) biPixels[63 - i] << i - 32;
            }
        }
        fingerprint = (part2 << 32) + part1;
        return fingerprint;
    }

    private static double getGrayAvg(double[][] pixels) {
        int width = pixels[0].length;//8
        int height = pixels.length;//8
        double sum = 0;
        for (int j = 0; j < width; j++) {
            for (int i = 0; i < height; i++) {
                sum += pixels[j][i];
            }
        }
        return sum / (width * height);
    }

    /**
     * Reads getPixel(j, i), so pixels[j][i] holds column j, row i, and the bitmap must be at least
     * 8x8.
     */
    private static double[][] getGrayPixels(Bitmap bm) {//8*8
        // 得到灰度图像素
        double[][] pixels = new double[8][8];
        int argb;
        for (int j = 0; j < 8; j++) {
            for (int i = 0; i < 8; i++) {
                argb = bm.getPixel(j, i);
                pixels[j][i] = computeGrayValue(argb);
            }
        }
        return pixels;
    }

    /**
     * Alpha in the top byte is ignored; opaque white 0xFFFFFFFF gives 255*0.3 + 255*0.59 +
     * 255*0.11 = 255.
     */
    private static double computeGrayValue(int argb) {
        /**
         * 灰度值的计算公式为Gray=R*0.3+G*0.59+B*0.11
         */
        //这里是bm.getPixel( )返回的argb而非bitmap的rgb
        return ((argb >> 16) & 0xFF) * 0.3 + ((argb >> 8) & (0xFF)) * 0.59 + (argb & (0xFF)) * 0.11;
    }

    /**
     * Each pass clears the lowest set bit of the XOR: 0b1011 ^ 0b0001 = 0b1010 takes two passes,
     * so the distance is 2.
     */
    private static int hamDist(long fp1, long fp2) {
        int dist = 0;
        long v = fp1 ^ fp2;
        while (v != 0) {
            dist++;
            v &= v - 1;
        }
        return dist;
    }
}
