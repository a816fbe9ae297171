package es.jalnolin.filebrowser.fzfilemanager.appmanager

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.appmanager.ui.AppManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppManagerActivityTest {

    @Test
    fun listsInstalledAppsAndItsActionsSendTheirIntents() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.notes"
                nonLocalizedLabel = "Notes"
            }
        })

        val activity = Robolectric.buildActivity(AppManagerActivity::class.java).setup().get()
        val rcv = activity.findViewById<RecyclerView>(R.id.rcvApp)!!
        rcv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rcv.layout(0, 0, 480, 2000)
        val rows = (0 until rcv.childCount).map { rcv.getChildAt(it) }
        val names = rows.map { it.findViewById<TextView>(R.id.tvAppName)!!.text.toString() }
        assertTrue(names.toString(), "Notes" in names)

        val notes = rows[names.indexOf("Notes")]
        notes.findViewById<View>(R.id.btnUninstall)!!.performClick()
        val uninstall = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.data)

        notes.findViewById<View>(R.id.btnDetails)!!.performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals(Uri.parse("package:com.example.notes"), details.data)
    }
}
