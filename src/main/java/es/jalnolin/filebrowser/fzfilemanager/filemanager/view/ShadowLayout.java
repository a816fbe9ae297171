package es.jalnolin.filebrowser.fzfilemanager.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A clickable card frame. */
public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
