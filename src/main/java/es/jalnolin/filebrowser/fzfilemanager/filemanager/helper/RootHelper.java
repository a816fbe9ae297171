package es.jalnolin.filebrowser.fzfilemanager.filemanager.helper;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.GetModeCallBack;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnFileFound;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.HybridFileParcelable;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode;

import java.io.File;

/** Reads folders from the file system (root access is not used). */
public class RootHelper {

    /** The entry for a file, or null for a missing file, or a hidden one when hidden files are not shown. */
    public static HybridFileParcelable generateBaseFile(File file, boolean showHidden) {
        if (!file.exists() || (file.isHidden() && !showHidden)) return null;
        String permission = (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-")
                + (file.canExecute() ? "x" : "-");
        boolean directory = file.isDirectory();
        return new HybridFileParcelable(file.getPath(), permission, file.lastModified(),
                directory ? 0 : file.length(), directory);
    }

    public static void getFiles(String path, boolean root, boolean showHidden, GetModeCallBack getModeCallBack,
                                OnFileFound fileCallback) {
        File[] files = new File(path).listFiles();
        if (getModeCallBack != null) getModeCallBack.getMode(OpenMode.FILE);
        if (files == null) return;
        for (File file : files) {
            HybridFileParcelable baseFile = generateBaseFile(file, showHidden);
            if (baseFile != null) fileCallback.onFileFound(baseFile);
        }
    }
}
