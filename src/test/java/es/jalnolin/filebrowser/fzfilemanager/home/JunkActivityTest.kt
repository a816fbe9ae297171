package es.jalnolin.filebrowser.fzfilemanager.home

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.utils.ListOfSomething
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.junk.JunkInfo
import es.jalnolin.filebrowser.fzfilemanager.home.junk.JunkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JunkActivityTest {

    @Test
    fun clearReturnsOnlyTheCheckedItems() {
        val junks = listOf(
            JunkInfo("a.apk", 10, "/sdcard/a.apk"),
            JunkInfo("b.log", 20, "/sdcard/b.log"),
            JunkInfo("c.tmp", 30, "/sdcard/c.tmp")
        )
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), JunkActivity::class.java)
            .putExtra(TwoFragment.JUNK_FILE, Gson().toJson(junks))
        val controller = Robolectric.buildActivity(JunkActivity::class.java, intent).setup()
        val activity = controller.get()
        val rcv = activity.findViewById<RecyclerView>(R.id.rcvJunk)!!
        rcv.measure(0, 0); rcv.layout(0, 0, 1000, 2000)
        val clear = activity.findViewById<TextView>(R.id.tvClear)!!
        assertFalse(clear.isEnabled)

        rcv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.chkSelectJunk)!!.performClick()
        assertTrue(clear.isEnabled)
        clear.performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val back: List<JunkInfo> = Gson().fromJson(
            result.resultIntent.getStringExtra(TwoFragment.JUNK_FILE), ListOfSomething(JunkInfo::class.java)
        )
        assertEquals(listOf("/sdcard/b.log"), back.map { it.path })
    }
}
