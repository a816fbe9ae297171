/*
 * Shared constants: a key string, byte-size thresholds, a column name, filename patterns for
 * images and integer request codes.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

public class Constant_filemanager {
    public static final String CHECK_SHOW_ADS = "CHECK_SHOW_ADS";
    /**
     * Thresholds are in bytes: 3 * 1024 * 1024 = 3,145,728. Video uses 5 MiB, audio 1 MiB and all
     * files 6 MiB.
     */
    public static final int SIZE_LARGR_FILE_PHOTO = 3 * 1024 * 1024;
    public static final int SIZE_LARGR_FILE_VIDEO = 5 * 1024 * 1024;
    public static final int SIZE_LARGR_FILE_AUDIO = 1 * 1024 * 1024;
    public static final int SIZE_LARGR_FILE_ALL = 6 * 1024 * 1024;
    public static final String COLUMN_ID = "_id";
    /**
     * Each entry begins with %, which in an SQL LIKE pattern matches any prefix, so "%png" would
     * match "a.png".
     */
    public static final String[] TYPE_IMAGE = {"%jpg","%png","%jpeg"};
    /**
     * The request codes are static but not final, so any code can reassign them at runtime. Keep
     * them distinct so that each result reaches the right handler.
     */
    public static int REQUEST_CODE_PREVIEW_IMAGE = 100;
    public static int REQUEST_CODE_BOOK_MARK = 200;
    public static int REQUEST_CODE_DUPLICATE_IMAGE_BACK = 433;
    public static int REQUEST_CODE_DUPLICATE_IMAGE = 434;
    public static int REQUEST_CODE_LARGE_IMAGE_BACK = 435;
    public static int REQUEST_CODE_LARGE_IMAGE = 436;
    public static int REQUEST_CODE_LIST_IMAGE = 437;
    public static int REQUEST_CODE_SELECT_IMAGE = 438;
}
