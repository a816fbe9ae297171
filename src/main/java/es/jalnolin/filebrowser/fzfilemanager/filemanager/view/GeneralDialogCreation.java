package es.jalnolin.filebrowser.fzfilemanager.filemanager.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.format.Formatter;
import android.widget.EditText;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnSortCompleteCallBack;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The file-manager dialogs: delete, rename, compress, encrypt/decrypt, properties and sort. */
public class GeneralDialogCreation {

    public interface RenameSuccess {
        void onSuccess();
        void onFailed();
    }

    public interface DeleteSuccess {
        void onSuccess();
    }

    private static EditText input(Context context, String text, boolean password) {
        EditText editText = new EditText(context);
        editText.setText(text);
        editText.setId(R.id.dialog_input);
        if (password)
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return editText;
    }

    public static void deleteFilesDialog(List<FileWithDetail> files, Context context, DeleteSuccess deleteSuccess) {
        StringBuilder names = new StringBuilder();
        for (FileWithDetail f : files) names.append(f.getTitle()).append('\n');
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_delete_title)
                .setMessage(names.toString().trim())
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    for (FileWithDetail f : files) FileUtils.deleteFile(new File(f.getDesc()), context);
                    deleteSuccess.onSuccess();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showRenameDialog(FileWithDetail file, Context context, RenameSuccess renameSuccess) {
        EditText editText = input(context, file.getTitle(), false);
        new AlertDialog.Builder(context)
                .setTitle(R.string.rename)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = editText.getText().toString().trim();
                    File from = new File(file.getDesc());
                    File to = new File(from.getParentFile(), name);
                    if (!name.isEmpty() && !to.exists() && from.renameTo(to)) renameSuccess.onSuccess();
                    else renameSuccess.onFailed();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks for an archive name and zips the files into dir. */
    public static void showCompressDialog(Context context, List<FileWithDetail> files, String dir,
                                          OnCompressSuccessCallBack callBack) {
        String first = files.get(0).getTitle();
        int dot = files.get(0).isDirectory() ? -1 : first.lastIndexOf('.');
        EditText editText = input(context, (dot > 0 ? first.substring(0, dot) : first) + ".zip", false);
        new AlertDialog.Builder(context)
                .setTitle(R.string.compress)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = editText.getText().toString().trim();
                    if (!name.endsWith(".zip")) name += ".zip";
                    File zip = new File(dir, name);
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                        for (FileWithDetail f : files) addToZip(out, new File(f.getDesc()), new File(f.getDesc()).getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (zip.isFile()) zip.delete();
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.compress)
                                .setMessage(e.getLocalizedMessage())
                                .setPositiveButton(R.string.ok, null)
                                .show();
                        return;
                    }
                    callBack.onSuccess(zip.getPath());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null)
                for (File child : children) addToZip(out, child, entryName + "/" + child.getName());
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        }
        out.closeEntry();
    }

    /** Tells that encrypted files can only be opened with this app; continue or cancel. */
    public static void showEncryptWarningDialog(Context context, EncryptButtonCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.crypt_warning_title)
                .setMessage(R.string.crypt_warning_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> callback.onButtonPressed())
                .setNeutralButton(R.string.crypt_warning_dont_show, (dialog, which) -> {
                    SharedPreferencesUtils.setIsShowCofirmEncrypt(context, false);
                    callback.onButtonPressed();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks for the password encrypted files are recorded with. */
    public static void showEncryptAuthenticateDialog(Context context, EncryptButtonAccessCallback callback) {
        EditText editText = input(context, "", true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.crypt_password_title)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String password = editText.getText().toString();
                    if (!password.isEmpty()) callback.onButtonPressed(password);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks for the password; confirm when it matches the recorded one, failed otherwise. */
    public static void showDecryptDialog(Context context, String password, DecryptButtonCallback callback) {
        EditText editText = input(context, "", true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.crypt_password_title)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String entered = editText.getText().toString();
                    if (entered.equals(password)) callback.confirm(entered);
                    else callback.failed();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showPropertiesDialogWithPermissions(FileWithDetail file, String permissions, Context context,
                                                           boolean isRoot) {
        File f = new File(file.getDesc());
        String message = context.getString(R.string.properties_name) + ": " + file.getTitle() + "\n"
                + context.getString(R.string.properties_path) + ": " + file.getDesc() + "\n"
                + context.getString(R.string.properties_size) + ": " + Formatter.formatFileSize(context, f.length()) + "\n"
                + context.getString(R.string.properties_modified) + ": " + DateFormat.getDateTimeInstance().format(new Date(f.lastModified())) + "\n"
                + context.getString(R.string.properties_permissions) + ": " + (permissions == null ? "" : permissions);
        new AlertDialog.Builder(context)
                .setTitle(R.string.properties)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** Single choice over the sort orders; the choice is saved as the TypeSort preference. */
    public static void showSortDialog(Context context, OnSortCompleteCallBack callBack) {
        int current = Integer.parseInt(SharedPreferencesUtils.getTypeSort(context));
        new AlertDialog.Builder(context)
                .setTitle(R.string.sortby)
                .setSingleChoiceItems(R.array.sortby, current, (dialog, which) -> {
                    SharedPreferencesUtils.setTypeSort(context, String.valueOf(which));
                    dialog.dismiss();
                    callBack.onSuccess();
                })
                .show();
    }
}
