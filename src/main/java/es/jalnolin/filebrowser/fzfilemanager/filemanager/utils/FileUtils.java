package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnExtractSuccessCallBack;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    static Uri uriFor(File file, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /** Opens the file in the app that handles its MIME type. */
    public static void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(file, context), MimeTypes.getMimeType(file.getPath()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** Lets the user pick any app to open the file with. */
    public static void openWith(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(file, context), "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.open_with));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareFiles(ArrayList<File> files, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : files) uris.add(uriFor(f, context));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(files.size() == 1 ? MimeTypes.getMimeType(files.get(0).getPath()) : "*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** The icon of the app inside an apk file, or the apk placeholder. */
    @SuppressWarnings("deprecation")
    public static Bitmap getAppDrawable(String path, Context context) {
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo app = info.applicationInfo;
            app.sourceDir = path;
            app.publicSourceDir = path;
            icon = app.loadIcon(pm);
        }
        if (icon == null) icon = context.getResources().getDrawable(R.drawable.ic_doc_apk);
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null)
            return ((BitmapDrawable) icon).getBitmap();
        int w = Math.max(icon.getIntrinsicWidth(), 48), h = Math.max(icon.getIntrinsicHeight(), 48);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }

    /** The folder locked files are moved into, ending with a separator. */
    @SuppressWarnings("deprecation")
    public static String getDirPathImages() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + ".HideFiles" + File.separator;
    }

    /**
     * Extracts a zip (also jar and apk), rar, tar or tar.gz into a folder named after the archive
     * in destDir, then reports that folder.
     */
    public static void unzip(Context context, String src, String destDir, OnExtractSuccessCallBack callBack) throws IOException {
        String name = new File(src).getName();
        String lower = name.toLowerCase();
        int dot = lower.endsWith(".tar.gz") ? name.length() - 7 : name.lastIndexOf('.');
        File out = new File(destDir, dot > 0 ? name.substring(0, dot) : name);
        if (lower.endsWith(".rar")) {
            try (Archive rar = new Archive(new File(src))) {
                for (FileHeader header : rar) {
                    File target = entryTarget(out, header.getFileName().replace('\\', '/'), header.isDirectory());
                    if (target == null) continue;
                    try (OutputStream os = new FileOutputStream(target)) {
                        rar.extractFile(header, os);
                    }
                }
            } catch (RarException e) {
                throw new IOException(e);
            }
        } else if (lower.endsWith(".tar") || lower.endsWith(".tar.gz")) {
            InputStream in = new BufferedInputStream(new FileInputStream(src));
            if (lower.endsWith(".gz")) {
                try {
                    in = new GzipCompressorInputStream(in);
                } catch (IOException e) {
                    in.close();
                    throw e;
                }
            }
            try (TarArchiveInputStream tar = new TarArchiveInputStream(in)) {
                TarArchiveEntry entry;
                while ((entry = tar.getNextEntry()) != null) {
                    File target = entryTarget(out, entry.getName(), entry.isDirectory());
                    if (target == null) continue;
                    try (OutputStream os = new FileOutputStream(target)) {
                        copy(tar, os);
                    }
                }
            }
        } else try (ZipFile zip = new ZipFile(src)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = entryTarget(out, entry.getName(), entry.isDirectory());
                if (target == null) continue;
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(target)) {
                    copy(in, os);
                }
            }
        }
        callBack.onSuccess(out.getPath());
    }

    /** Where an archive entry goes under out: a folder entry is made there and gives null, as does an entry outside out. */
    private static File entryTarget(File out, String name, boolean directory) {
        File target = new File(out, name);
        try {
            String base = out.getCanonicalPath() + File.separator;
            if (!(target.getCanonicalPath() + File.separator).startsWith(base)) return null;
        } catch (IOException e) {
            return null;
        }
        if (directory) {
            target.mkdirs();
            return null;
        }
        target.getParentFile().mkdirs();
        return target;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file, Context context) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteFile(child, context);
        return file.delete();
    }
}
