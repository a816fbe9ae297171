/*
 * Builds square FrameLayout parameters that place a leaf image inside a frame.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import es.jalnolin.filebrowser.fzfilemanager.R;

public class ImageViewLeaf {
    /**
     * Sets the leaf drawable on imageView and returns sizeLeaf by sizeLeaf params whose left and
     * top margins both equal maxMar; for example, sizeLeaf 48 and maxMar 120 put a 48 px leaf 120
     * px from the top-left corner.
     */
    public static FrameLayout.LayoutParams getImageLeaf(Context context, ImageView imageView, int sizeLeaf, int minMar, int maxMar) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fake_leaf));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeLeaf, sizeLeaf);

        int newX = maxMar;

        int newY = maxMar;

        layoutParams.leftMargin = newX;
        layoutParams.topMargin = newY;
        return layoutParams;
    }
}
