package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

import android.graphics.drawable.Drawable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

@Entity(tableName = "file_detail")
public class FileWithDetail implements Serializable, Comparable<FileWithDetail> {

    @Expose
    private String fileType;
    @Expose
    @Ignore
    public String fingerPrint;
    /**
     * A boxed Long lets Room see null on a new entity and generate the key on insert.
     */
    @Expose
    @PrimaryKey(autoGenerate = true)
    public Long id;
    @Expose
    private boolean isSelected = false;
    @Ignore
    public transient Drawable  imageId;
    @Expose
    private String title, desc, permissions, symlink, size;
    @Expose
    private boolean header;
    @Expose
    private boolean isDirectory;
    @Expose
    private long longSize;
    /**
     * Not persisted by Room. The no-arg constructor leaves it null, while the other constructors
     * set FILE.
     */
    @Expose
    @Ignore
    private OpenMode mode;
    /**
     * 0 means no date. It stays 0 when tmpDate is blank.
     */
    @Expose
    private long date = 0;
    @Expose
    @Ignore
    public long finger;
    @Ignore
    public long idFile;
    @Expose
    private String date1;
    @Expose
    @Ignore
    public long tempSize;
    /**
     * Computed once when the class loads, so it keeps that year for the rest of the process.
     */
    @Expose
    private static final String CURRENT_YEAR;
    @Expose
    @Ignore
    public String mimetype;
    @Expose
    public String originPath;

    static {
        CURRENT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date2) {
        this.date = date2;
    }

    public String getDate1() {
        return this.date1;
    }

    public void setDate1(String date2) {
        this.date1 = date2;
    }

    public static String getCurrentYear() {
        return CURRENT_YEAR;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Fields stay at Java defaults here: mode and date1 are null, and date is 0.
     */
    public FileWithDetail() {
        //for serialize
    }
    public FileWithDetail(Drawable imageId, String title, String desc, String permission,
                          String symlink, String size, long longSize, boolean header, String tmpDate,
                          boolean isDirectory) {
        this.date1 = "";
        this.mode = OpenMode.FILE;
        this.imageId = imageId;
        this.title = title;
        this.desc = desc;
        // trim() needs non-null permission and symlink; a null value throws NullPointerException.
        this.permissions = permission.trim();
        this.symlink = symlink.trim();
        this.size = size;
        this.header = header;
        this.longSize=longSize;
        this.isDirectory = isDirectory;
        // originPath is copied once at construction, so a later setDesc does not change it.
        this.originPath = desc;
        // A blank or whitespace-only tmpDate keeps date at 0 and date1 empty. A null tmpDate
        // throws NullPointerException.
        if(!tmpDate.trim().equals("")) {
            // The check trims but the parse does not, so " 42" passes the blank test and then
            // throws NumberFormatException. Any non-numeric text also throws.
            this.date = Long.parseLong(tmpDate);
            try {
                this.date1 = Utils.getDate(this.date, CURRENT_YEAR);
            } catch (ArrayIndexOutOfBoundsException e) {
                // If formatting fails with this exception, the raw numeric string is kept as the
                // display text.
                this.date1 = tmpDate;
            }
        }
    }
    
    public FileWithDetail(Drawable imageId, String desc, String permission,
                           String symlink, String size, long longSize, boolean isDirectory, boolean header, String tmpDate) {
        // new File(desc).getName() takes the last path segment, so "/sdcard/Music/a.mp3" gives
        // "a.mp3". Note that header and isDirectory swap positions between the two constructors.
        this(imageId, new File(desc).getName(), desc, permission, symlink, size, longSize, header, tmpDate, isDirectory);

    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public Drawable getImageId() {
        return imageId;
    }

    public void setImageId(Drawable imageId) {
        this.imageId = imageId;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    public long getLongSize() {
        return longSize;
    }

    public void setLongSize(long longSize) {
        this.longSize = longSize;
    }

    public OpenMode getMode() {
        return mode;
    }

    public void setMode(OpenMode mode) {
        this.mode = mode;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSymlink() {
        return symlink;
    }

    public void setSymlink(String symlink) {
        this.symlink = symlink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected ;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if(!(o instanceof FileWithDetail)) return false;
        // title must be non-null; same-named files in different folders differ by their path.
        return title.equals(((FileWithDetail) o).title) && java.util.Objects.equals(desc, ((FileWithDetail) o).desc);
    }

    @Override
    public int hashCode() {
        // Hashing the title alone groups same-named files from different folders into one bucket,
        // where equals then tells them apart by desc.
        return title.hashCode();
    }

    @Override
    public int compareTo(FileWithDetail another) {
        // Natural ordering treats every pair as equal, so a TreeSet would keep only one entry.
        // FileListSorter provides real ordering.
        return 0;
    }
}
