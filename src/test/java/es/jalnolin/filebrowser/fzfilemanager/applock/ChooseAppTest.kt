package es.jalnolin.filebrowser.fzfilemanager.applock

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.DialogSearch
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChooseAppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefsApps = MLPreferences.getPrefsApps(app)

    private fun installLauncherApp(pkg: String, label: String) {
        val info = ApplicationInfo().apply { packageName = pkg; name = label; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        val resolve = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = info }
        }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, resolve)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(pkg, "$pkg.Main"))
    }

    /** The app-lock screen with the user-app tab's check box of row [position] shown. */
    private fun userTabCheck(position: Int): Pair<AppLockProActivity, () -> AppCompatCheckBox?> {
        val activity = Robolectric.buildActivity(AppLockProActivity::class.java).setup().get()
        val check = {
            rowOf(activity.findViewById<RecyclerView>(R.id.rcvApp), position)?.findViewById<AppCompatCheckBox>(R.id.checkbox)
        }
        idleUntil { check() != null }
        return activity to check
    }

    @Test
    fun checkingAnAppInTheListLocksItAndUncheckingUnlocksIt() {
        installLauncherApp("com.example.notes", "Notes")
        val row = userTabCheck(0).second()!!
        row.performClick()
        assertTrue(prefsApps.getBoolean("com.example.notes", false))
        row.performClick()
        assertFalse(prefsApps.contains("com.example.notes"))
    }

    @Test
    fun anAppFoundBySearchAndCheckedThereIsLockedAndShownCheckedInTheList() {
        installLauncherApp("com.example.notes", "Notes")
        installLauncherApp("com.example.maps", "Maps")
        val (activity, mapsInList) = userTabCheck(0)
        activity.findViewById<android.view.View>(R.id.imgSearch)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DialogSearch
        dialog.findViewById<EditText>(R.id.edtSearch)!!.setText("MA")
        val results = dialog.findViewById<RecyclerView>(R.id.rcvSearch)!!
        idleUntil { results.adapter?.itemCount == 1 }
        assertEquals(1, results.adapter?.itemCount)
        rowOf(results, 0)!!.findViewById<AppCompatCheckBox>(R.id.checkbox)!!.performClick()
        assertTrue(prefsApps.getBoolean("com.example.maps", false))

        dialog.dismiss()
        idleUntil { mapsInList()?.isChecked == true }
        assertTrue(mapsInList()!!.isChecked)
    }
}
