package es.jalnolin.filebrowser.fzfilemanager.applock.utils.event;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Asks RecoveryActivity to open the next recovery step in container_recover.
 */
public class EventNextRecovery {
    private final Class<? extends Fragment> clazz;
    private final Bundle bundle;

    public EventNextRecovery(Class<? extends Fragment> clazz, Bundle bundle) {
        this.clazz = clazz;
        this.bundle = bundle;
    }

    public Class<? extends Fragment> getClazz() {
        return clazz;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isAddToBackStack() {
        return true;
    }
}
