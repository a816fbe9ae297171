package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.Context;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.CryptHandler;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry;

public class EncryptDecryptUtils {
    /** The recorded entry for an encrypted (.kfm) path, or null when there is none. */
    public static EncryptedEntry findEncryptedEntry(Context context, String path) throws CryptException {
        try {
            return new CryptHandler(context).findEntry(path);
        } catch (RuntimeException e) {
            throw new CryptException();
        }
    }
}
