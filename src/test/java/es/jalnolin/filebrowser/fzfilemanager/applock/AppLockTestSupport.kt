package es.jalnolin.filebrowser.fzfilemanager.applock

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget.LockPatternView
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

/** Draws through the cells (row, column) of [view] with one stroke. */
fun draw(view: LockPatternView, vararg cells: Pair<Int, Int>) {
    val size = minOf(view.width, view.height) / 3f
    val t = SystemClock.uptimeMillis()
    cells.forEachIndexed { i, (r, c) ->
        val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, size * (c + 0.5f), size * (r + 0.5f), 0))
    }
    val (r, c) = cells.last()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, size * (c + 0.5f), size * (r + 0.5f), 0))
    shadowOf(Looper.getMainLooper()).idle()
}
