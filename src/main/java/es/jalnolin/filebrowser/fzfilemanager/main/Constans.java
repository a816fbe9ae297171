package es.jalnolin.filebrowser.fzfilemanager.main;

import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Request codes (kept distinct from Constant_filemanager's 200 and 433-438; PREVIEW_IMAGE is the
 * same 100 as there) and the full-charge alarm's shared player and vibrator.
 */
public class Constans {
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 100;
    public static final int REQUEST_CODE_IMAGE_HIDDEN = 101;
    public static final int REQUEST_CODE_VIDEO_HIDDEN = 102;
    public static final int REQUEST_CODE_AUDIO_HIDDEN = 103;
    public static final int REQUEST_CODE_DOC_HIDDEN = 104;
    public static final int REQUEST_CODE_DOC_FILE = 105;

    public static MediaPlayer player;
    public static Vibrator v;
}
