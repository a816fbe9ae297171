// Stand-in for the runtime-permission helper, written from its callers (LoadFilesListTask).
// checkPermissions calls onPermissionGranted at once, on the calling thread, when every permission
// is already held. Otherwise it asks the user through the activity behind the context (a headless
// fragment receives the answer) and calls back on the main thread; without an activity the
// missing permissions are reported denied at once.
package com.intentfilter.androidpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.intentfilter.androidpermissions.models.DeniedPermissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PermissionManager {

    public interface PermissionRequestListener {

        void onPermissionGranted();

        void onPermissionDenied(DeniedPermissions deniedPermissions);
    }

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager getInstance(Context context) {
        return new PermissionManager(context);
    }

    @SuppressWarnings("deprecation")
    public void checkPermissions(Collection<String> permissions,
            final PermissionRequestListener listener) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        final Activity activity = findActivity(context);
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionDenied(new DeniedPermissions(missing));
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    listener.onPermissionDenied(new DeniedPermissions(missing));
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = missing.toArray(new String[0]);
                fragment.listener = listener;
                activity.getFragmentManager().beginTransaction()
                        .add(fragment, RequestFragment.class.getName() + "@" + fragment.hashCode())
                        .commitAllowingStateLoss();
            }
        });
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that asks once and removes itself when the answer comes. */
    @SuppressWarnings("deprecation")
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5E7;

        String[] permissions;
        PermissionRequestListener listener;

        public RequestFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across rotation so the listener is still here when the answer arrives.
            setRetainInstance(true);
            if (permissions == null) {
                // Rebuilt by the system after the app was stopped: no one waits for an answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (savedInstanceState == null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            if (results.length == 0 && permissions != null) {
                // An interrupted request returns no results: nothing was granted.
                for (String permission : permissions) {
                    denied.add(permission);
                }
            }
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                }
            }
            PermissionRequestListener callback = listener;
            listener = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback == null) {
                return;
            }
            if (denied.isEmpty()) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied(new DeniedPermissions(denied));
            }
        }
    }
}
