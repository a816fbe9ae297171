// Stand-in for the file storage helper library, written from its caller (MangerFileFragment):
// file and directory creation, copy and move (recursive for directories) and the two root
// directories, none of them over an existing file or folder. Once an EncryptConfiguration is set,
// file content is written AES/CBC encrypted.
package com.lib.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class Storage {

    private static final String TAG = "Storage";

    private final Context context;
    private EncryptConfiguration encryptConfiguration;

    public Storage(Context context) {
        this.context = context;
    }

    /** Encrypts the content of files created from now on; null turns encryption off. */
    public void setEncryptConfiguration(EncryptConfiguration configuration) {
        this.encryptConfiguration = configuration;
    }

    public File getFile(String path) {
        return new File(path);
    }

    /** The app's private files directory. */
    public String getInternalFilesDirectory() {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The shared external storage root. */
    @SuppressWarnings("deprecation")
    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Creates the directory and any missing parents; false if it exists already or failed. */
    public boolean createDirectory(String path) {
        return new File(path).mkdirs();
    }

    /** Writes content as UTF-8, encrypted when a configuration is set; false if path exists. */
    public boolean createFile(String path, String content) {
        if (exists(path)) {
            return false;
        }
        byte[] data = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
        try {
            if (encryptConfiguration != null) {
                data = encrypt(data, encryptConfiguration);
            }
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Could not encrypt " + path, e);
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + path, e);
            return false;
        }
    }

    /** Copies a file, or a directory with everything in it. */
    public boolean copy(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        if (exists(toPath)) {
            return false;
        }
        if (isInside(to, from)) {
            Log.e(TAG, "Cannot copy " + fromPath + " into itself");
            return false;
        }
        try {
            copyRecursively(from, to);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + fromPath + " to " + toPath, e);
            return false;
        }
    }

    /** Moves by renaming, or by copying and deleting when the rename fails (another volume). */
    public boolean move(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        if (exists(toPath)) {
            return false;
        }
        if (from.renameTo(to)) {
            return true;
        }
        return copy(fromPath, toPath) && deleteRecursively(from);
    }

    private static byte[] encrypt(byte[] plain, EncryptConfiguration configuration)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, configuration.getSecretKey(),
                new IvParameterSpec(configuration.getIv()));
        return cipher.doFinal(plain);
    }

    /** Logs and gives true when path is taken, so that nothing is written over it. */
    private static boolean exists(String path) {
        if (!new File(path).exists()) {
            return false;
        }
        Log.e(TAG, path + " exists already");
        return true;
    }

    private static boolean isInside(File candidate, File directory) {
        File dir = directory.getAbsoluteFile();
        for (File f = candidate.getAbsoluteFile(); f != null; f = f.getParentFile()) {
            if (f.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    private static void copyRecursively(File from, File to) throws IOException {
        if (!from.exists()) {
            throw new IOException("No such file: " + from);
        }
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new IOException("Cannot create " + to);
            }
            File[] children = from.listFiles();
            if (children == null) {
                throw new IOException("Cannot list " + from);
            }
            for (File child : children) {
                copyRecursively(child, new File(to, child.getName()));
            }
            return;
        }
        try (InputStream in = new FileInputStream(from);
                OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (!deleteRecursively(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}
