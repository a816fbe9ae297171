package es.jalnolin.filebrowser.fzfilemanager.applock

import android.Manifest
import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Spinner
import com.google.gson.Gson
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.SecurityQuestion
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.lock.LockActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.security.SecuritySettingFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.home.HomeFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.SettingFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.audio.AudioSettingFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.locktype.LockingTypeFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.pin.LockSetupFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone.SelectRingtoneFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The device's media store: one song on the card, no ringtones. */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        if (projection != null) MatrixCursor(projection + MediaStore.Audio.Media.TITLE_KEY)
        else MatrixCursor(arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA))
            .apply { addRow(arrayOf("7", "Chime", "/sdcard/Music/chime.mp3")) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = MLPreferences.getPreferences(app)

    private fun appLock() = Robolectric.buildActivity(AppLockProActivity::class.java).setup().get()

    /** The view of the [clazz] screen once the app-lock screen shows it. */
    private fun screen(activity: AppLockProActivity, clazz: Class<out Fragment>): View {
        idleUntil { activity.supportFragmentManager.findFragmentByTag(clazz.name)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(clazz.name)!!.requireView()
    }

    @Test
    fun switchingTheUnlockTypeToPinAsksForOneAndStoresIt() {
        Util.receiveAndSetPattern(app, "1235".toCharArray(), null)
        val activity = appLock()
        screen(activity, HomeFragment::class.java).findViewById<View>(R.id.img_setting)!!.performClick()
        val settings = screen(activity, SettingFragment::class.java)
        settings.findViewById<View>(R.id.rlUnlockSetting)!!.performClick()
        screen(activity, LockingTypeFragment::class.java).findViewById<View>(R.id.rbPin)!!.performClick()
        val setup = screen(activity, LockSetupFragment::class.java)

        setup.findViewById<EditText>(R.id.edtNewPin)!!.setText("4321")
        setup.findViewById<EditText>(R.id.edtConfirmPin)!!.setText("1234")
        setup.findViewById<Button>(R.id.btnSavePin)!!.performClick()
        assertEquals("pattern", prefs.getString("locking_type", null))

        setup.findViewById<EditText>(R.id.edtConfirmPin)!!.setText("4321")
        setup.findViewById<Button>(R.id.btnSavePin)!!.performClick()
        assertEquals("pin", prefs.getString("locking_type", null))
        assertEquals("4321", prefs.getString(Util.PREF_PIN, null))
    }

    @Test
    fun theTimeToPlayChoiceAndTheChosenSoundAreStored() {
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = appLock()
        // Settings through the left menu.
        val home = screen(activity, HomeFragment::class.java)
        home.findViewById<DrawerLayout>(R.id.drawerView)!!.openDrawer(GravityCompat.START)
        var settingsRow: View? = null
        idleUntil { settingsRow = rowOf(home.findViewById(R.id.rcvLeft), 1); settingsRow != null }
        settingsRow!!.performClick()
        screen(activity, SettingFragment::class.java).findViewById<View>(R.id.rlAudio)!!.performClick()
        val audio = screen(activity, AudioSettingFragment::class.java)

        audio.findViewById<View>(R.id.rlSecurity)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, prefs.getInt("PREF_TIME_TO_PLAY", 30))
        assertEquals("60s", audio.findViewById<TextView>(R.id.tvDescTimeToPlay)!!.text.toString())

        audio.findViewById<View>(R.id.rlAudio)!!.performClick()
        val list = screen(activity, SelectRingtoneFragment::class.java).findViewById<RecyclerView>(R.id.rcvRingtone)
        var song: View? = null
        idleUntil { song = rowOf(list, 0); song != null }
        song!!.performClick()
        assertEquals("/sdcard/Music/chime.mp3", prefs.getString("PREF_PATH_AUDIO", null))
    }

    @Test
    fun withUninstallProtectionOnTheSettingsShowItWithoutAskingAgain() {
        val admin = ComponentName(app, AppLockProActivity.UninstallProtectionReceiver::class.java)
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        val activity = appLock()
        screen(activity, HomeFragment::class.java).findViewById<View>(R.id.img_setting)!!.performClick()
        val settings = screen(activity, SettingFragment::class.java)
        assertTrue(settings.findViewById<CompoundButton>(R.id.switchUninstall)!!.isChecked)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun theSecurityQuestionAndEmailAreStoredAsTyped() {
        val activity = appLock()
        screen(activity, HomeFragment::class.java).findViewById<View>(R.id.img_setting)!!.performClick()
        screen(activity, SettingFragment::class.java).findViewById<View>(R.id.rlSecurity)!!.performClick()
        val security = screen(activity, SecuritySettingFragment::class.java)
        val save = security.findViewById<Button>(R.id.btnSaveQuestion)!!
        security.findViewById<Spinner>(R.id.spinnerQuestion)!!.setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(save.isEnabled)
        security.findViewById<EditText>(R.id.edtAnswer)!!.setText(" Paris ")
        assertTrue(save.isEnabled)
        save.performClick()
        val stored = Gson().fromJson(prefs.getString("PREF_SECURITY_QUESTION", null), SecurityQuestion::class.java)
        assertEquals("2" to "paris", stored.questionId to stored.answer)

        security.findViewById<EditText>(R.id.edtEmail)!!.setText("Me@Example.org")
        security.findViewById<Button>(R.id.btnSaveEmail)!!.performClick()
        assertEquals("me@example.org", prefs.getString("PREF_SECURITY_EMAIL", null))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a bounds-only decode returns null, as on a device
    fun aPickedPictureBecomesTheLockScreenWallpaper() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picture = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val uri = Uri.parse("content://pictures/1")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(picture) }
        val activity = appLock()
        screen(activity, HomeFragment::class.java).findViewById<View>(R.id.img_setting)!!.performClick()
        screen(activity, SettingFragment::class.java).findViewById<View>(R.id.rlLockUI)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("custom", prefs.getString("background", null))
        // Back from the picker, the app-lock screen locks again on its next start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(AppLockProActivity.SET_BACKGROUND)

        prefs.edit().putString("locking_type", "pin").commit()
        val lock = Robolectric.buildActivity(LockActivity::class.java).setup().get()
        assertTrue(lock.findViewById<ViewGroup>(R.id.lockContainer)!!.getChildAt(0).background is BitmapDrawable)
    }
}
