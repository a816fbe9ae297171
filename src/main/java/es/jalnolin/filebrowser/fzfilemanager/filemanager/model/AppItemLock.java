/*
 * Plain holder for an app's launcher icon, as both a bitmap and bytes, plus its name and package
 * strings.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

import android.graphics.Bitmap;

public class AppItemLock {

    public Bitmap bmLauncher;
    public byte[] byteLauncherIcon;
    public String sName, sPackage;
}
