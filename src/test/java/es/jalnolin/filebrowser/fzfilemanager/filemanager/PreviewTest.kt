package es.jalnolin.filebrowser.fzfilemanager.filemanager

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.PreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun deleteTheShownPage(activity: PreviewActivity) {
        activity.findViewById<android.view.View>(R.id.action_delete)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deleteOnTheShownPageRemovesTheFileAndReturnsTheRemainingPaths() {
        val paths = (1..3).map { File(app.filesDir, "p$it.jpg").apply { writeBytes(ByteArray(10)) }.path }
        val intent = Intent(app, PreviewActivity::class.java).putExtra("listImage", ArrayList(paths)).putExtra("position", 1)
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager)!!.currentItem)

        deleteTheShownPage(activity)
        assertFalse(File(paths[1]).exists())
        assertEquals(3 - 1, activity.findViewById<ViewPager>(R.id.view_pager)!!.adapter!!.count)

        activity.findViewById<android.view.View>(R.id.action_back)!!.performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf(paths[0], paths[2]), result.getSerializableExtra("listImage"))
    }

    @Test
    fun aMissingPathGetsNoPageAndDeletingTheLastImageKeepsShareAndInfoHarmless() {
        val paths = listOf(File(app.filesDir, "gone.jpg").path, File(app.filesDir, "only.jpg").apply { writeBytes(ByteArray(10)) }.path)
        val intent = Intent(app, PreviewActivity::class.java).putExtra("listImage", ArrayList(paths))
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager)!!.adapter!!.count)

        deleteTheShownPage(activity)
        activity.findViewById<android.view.View>(R.id.action_share)!!.performClick()
        activity.findViewById<android.view.View>(R.id.action_infor)!!.performClick()
        activity.findViewById<android.view.View>(R.id.action_back)!!.performClick()
        assertEquals(listOf(paths[0]), shadowOf(activity).resultIntent.getSerializableExtra("listImage"))
    }
}
