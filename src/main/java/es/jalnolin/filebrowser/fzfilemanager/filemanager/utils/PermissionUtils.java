package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.app.Activity;

import com.intentfilter.androidpermissions.PermissionManager;
import com.intentfilter.androidpermissions.models.DeniedPermissions;

import java.util.Arrays;

/** Asks for permissions and reports the answer with the caller's request code. */
public class PermissionUtils {
    public interface OnRequestPermissionsResult {
        void permissionAccept(int requestCode);
        void permissionCancel(int requestCode);
    }

    public static void requestStoragePermission(Activity activity, String[] permissions, int requestCode,
                                                OnRequestPermissionsResult result) {
        PermissionManager.getInstance(activity).checkPermissions(Arrays.asList(permissions),
                new PermissionManager.PermissionRequestListener() {
                    @Override
                    public void onPermissionGranted() {
                        result.permissionAccept(requestCode);
                    }

                    @Override
                    public void onPermissionDenied(DeniedPermissions deniedPermissions) {
                        result.permissionCancel(requestCode);
                    }
                });
    }
}
