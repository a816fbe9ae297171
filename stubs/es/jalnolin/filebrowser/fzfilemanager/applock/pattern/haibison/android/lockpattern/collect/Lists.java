// Stand-in for the lock-pattern library's list helper, written from its caller (utils.Randoms).
package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.collect;

import java.util.ArrayList;

public final class Lists {

    private Lists() {
    }

    /** A new, empty, mutable list. */
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
