package es.jalnolin.filebrowser.fzfilemanager.applock

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, letting background work (coroutines on IO) finish. */
fun idleUntil(done: () -> Boolean) {
    repeat(50) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The row at [position] of [list] once laid out, or null while the list has none. */
fun rowOf(list: RecyclerView?, position: Int): View? {
    list?.measure(0, 0); list?.layout(0, 0, 1080, 1920)
    return list?.findViewHolderForAdapterPosition(position)?.itemView
}
