package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

/** One entry of a folder listing as RootHelper reads it. A size of -1 means unknown. */
public class HybridFileParcelable {
    private final String path;
    private final String permission;
    private final String link;
    private final long date;
    private final long size;
    private final boolean directory;
    private OpenMode mode = OpenMode.FILE;

    public HybridFileParcelable(String path, String permission, long date, long size, boolean directory) {
        this.path = path;
        this.permission = permission;
        this.link = "";
        this.date = date;
        this.size = size;
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPermission() {
        return permission;
    }

    public String getLink() {
        return link;
    }

    public long getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }

    public OpenMode getMode() {
        return mode;
    }

    public void setMode(OpenMode mode) {
        this.mode = mode;
    }

    public boolean isSmb() {
        return path.startsWith("smb:/");
    }
}
