package es.jalnolin.filebrowser.fzfilemanager.applock

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.SecurityQuestion
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.recover.RecoveryActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecoveryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = MLPreferences.getPreferences(app)

    private fun recovery(): RecoveryActivity {
        val question = SecurityQuestion().apply { questionId = "2"; answer = "paris" }
        prefs.edit().putString("PREF_SECURITY_QUESTION", Gson().toJson(question))
            .putString("PREF_SECURITY_EMAIL", "me@example.org").commit()
        val activity = Robolectric.buildActivity(RecoveryActivity::class.java).setup().get()
        idleUntil { activity.findViewById<EditText>(R.id.edtAnswer) != null }
        return activity
    }

    private fun answer(activity: RecoveryActivity, text: String) {
        activity.findViewById<EditText>(R.id.edtAnswer)!!.setText(text)
        activity.findViewById<Button>(R.id.btnSaveQuestion)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRightEmailLetsThePatternBeDrawnAgainAndAWrongAnswerOrEmailDoesNot() {
        Util.receiveAndSetPattern(app, "1235".toCharArray(), null)
        val activity = recovery()
        answer(activity, "Rome")
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<EditText>(R.id.edtEmail)!!.setText("you@example.org")
        activity.findViewById<Button>(R.id.btnSaveEmail)!!.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<EditText>(R.id.edtEmail)!!.setText(" Me@example.org")
        activity.findViewById<Button>(R.id.btnSaveEmail)!!.performClick()
        val create = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LockPatternActivity::class.java.name, create.intent.component?.className)
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK,
            Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, "7415".toCharArray()))
        assertEquals("7415", prefs.getString(Util.PREF_PATTERN, null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withAPinTheRightAnswerOpensTheNewPinStep() {
        prefs.edit().putString("locking_type", "pin").putString(Util.PREF_PIN, "1111").commit()
        val activity = recovery()
        answer(activity, "paris")
        idleUntil { activity.findViewById<EditText>(R.id.edtNewPin) != null }
        activity.findViewById<EditText>(R.id.edtNewPin)!!.setText("9876")
        activity.findViewById<EditText>(R.id.edtConfirmPin)!!.setText("9876")
        activity.findViewById<Button>(R.id.btnSavePin)!!.performClick()
        assertEquals("9876", prefs.getString(Util.PREF_PIN, null))
        assertTrue(activity.isFinishing)
    }
}
