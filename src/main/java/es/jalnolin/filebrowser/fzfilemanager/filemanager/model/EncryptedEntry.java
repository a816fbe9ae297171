package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

/** An encrypted file's path (ending in .kfm) and the password it was recorded with. */
public class EncryptedEntry {
    private final String path;
    private final String password;

    public EncryptedEntry(String path, String password) {
        this.path = path;
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }
}
