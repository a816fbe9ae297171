/*
 * Stores a recovery security question with its answer and a recovery email in shared preferences,
 * and in recovery mode checks what the user types against those stored values. updateUI picks the
 * mode from the ISFOGOT_MODE argument. In setup mode, initSecurity prefills the fields and the
 * save buttons write to preferences. In recovery mode, the buttons are relabelled, the spinner is
 * locked, and clicks go to checkAuthenQuestions or checkAuthenEmail, which call recoveryLock on a
 * match. The view model only decides which buttons are enabled.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.security

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import com.google.gson.Gson
import com.utils.ext.argument
import com.utils.ext.hide
import com.utils.ext.postNormal

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.SecurityQuestion
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.LockPatternActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.pin.LockSetupFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.KUtil
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.hideIme
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextRecovery
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.CustomSpinnerMc

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_security_setting.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class SecuritySettingFragment : com.core.BaseFragment() {
    private val viewModel: SecuritySettingViewModel by viewModel()
    /**
     * Read from the fragment arguments; when the key is missing, the screen runs in setup mode.
     */
    private val isForgotPass: Boolean by argument("ISFOGOT_MODE", false)
    private val gson: Gson by inject()
    /**
     * One shared instance: the spinner listener sets questionId, the save click sets answer, and
     * then the whole object is serialized as JSON under PREF_SECURITY_QUESTION.
     */
    private val securityQuestion: SecurityQuestion by lazy {
        SecurityQuestion()
    }

    /**
     * Lazy, so context is only needed on first use, after the fragment is attached; context!!
     * throws if this is first read while detached.
     */
    private val prefs: SharedPreferences by lazy {
        MLPreferences.getPreferences(context!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_security_setting
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener {
            hideKeyboard()
            onBackPressed()
        }
        spinnerQuestion.setupSpinnerWithValue(
            R.array.question_bank, R.array.question_bank_id,
            object : CustomSpinnerMc.OnItemSelectedListener {
                override fun onItemSelected(position: Int, name: String, value: String) {
                    // Keeps questionId in step with the spinner, so the next save stores the
                    // question currently shown.
                    securityQuestion.questionId = value
                    viewModel.input.spinnerValue.onNext(value)
                }
            })

        if (!isForgotPass) {
            initSecurity()
        } else {
            toolbar.title = getString(R.string.pass_recovery)
            btnSaveEmail.text = AllInOneApplication.instance.getString(R.string.check_now)
            btnSaveQuestion.text =
                AllInOneApplication.instance.getString(R.string.check_now)
            // In recovery mode a stored question is shown but cannot be changed. If no question
            // was ever saved, the whole question section is hidden and only the email path is
            // left.
            val savedQuestion = prefs.getString("PREF_SECURITY_QUESTION", "")
            if (!savedQuestion.isNullOrEmpty()) {
                val element: SecurityQuestion =
                    gson.fromJson(savedQuestion, SecurityQuestion::class.java)
                spinnerQuestion.setPositionByValue(element.questionId)
            } else {
                hide(tvTitleSetting)
                hide(spinnerQuestion)
                hide(edtAnswer)
                hide(btnSaveQuestion)
            }
            spinnerQuestion.setSpinnerEnabled(false)
        }
        receiveTextChangesFrom(viewModel.input.questionText, edtAnswer)
        receiveTextChangesFrom(viewModel.input.emailText, edtEmail)

        addDispose(viewModel.output.isSavingAllowed().subscribe {
            btnSaveQuestion.isEnabled = it
        }, viewModel.input.spinnerValue.subscribe {
            // A spinner value of "-1" means no question is chosen. For example, picking a real
            // question while the answer field is empty still leaves the save button disabled.
            btnSaveQuestion.isEnabled = it != "-1" && edtAnswer.text?.isNotEmpty() ?: false
        },
            viewModel.output.isSavingEmail().subscribe {
                btnSaveEmail.isEnabled = it
            })

        btnSaveQuestion.setOnClickListener {
            if (!isForgotPass) {
                // The answer is lowercased and trimmed before it is stored. checkAuthenQuestions
                // normalizes the typed answer the same way, so the match ignores case and
                // surrounding spaces.
                securityQuestion.answer = edtAnswer.text.toString().toLowerCase(Locale.getDefault()).trim()
                prefs.edit()
                    .putString("PREF_SECURITY_QUESTION", gson.toJson(securityQuestion))
                    .apply()
                toast(getString(R.string.save_question_success))
            } else {
                checkAuthenQuestions()
            }
        }
        btnSaveEmail.setOnClickListener {
            if (!isForgotPass) {
                // The email gets the same lowercase-and-trim step, which checkAuthenEmail repeats
                // on the typed value before comparing.
                prefs.edit().putString("PREF_SECURITY_EMAIL", edtEmail.text.toString().toLowerCase(Locale.getDefault()).trim())
                    .apply()
                toast(getString(R.string.save_email_success))
            } else {
                checkAuthenEmail()
            }
        }
    }

    private fun checkAuthenEmail() {
        // The typed email is normalized and compared as a string with the stored email.
        if (edtEmail.text.toString().toLowerCase(Locale.getDefault()).trim() == (prefs.getString(
                "PREF_SECURITY_EMAIL",
                ""
            ))
        ) {
            // The ringtone is stopped only when the answer matches, just before the lock is reset.
            AllInOneApplication.instance.stopRingtone()
            toast("Correct Email!")
            recoveryLock()
        } else {
            toast("Incorrect Email!")
        }
    }

    private fun recoveryLock() {
        // The next step depends on the stored locking_type. "pin" posts an event that opens
        // LockSetupFragment with this fragment's arguments; any other value, or no value, leads to
        // pattern creation.
        if (MLPreferences.getPreferences(context!!).getString(("locking_type"), null) == ("pin")) {
            activity?.hideIme()
            postNormal(EventNextRecovery(LockSetupFragment::class.java, arguments))
        } else {
            val intent = Intent(
                LockPatternActivity.ACTION_CREATE_PATTERN,
                null,
                context,
                LockPatternActivity::class.java
            )
            // The new pattern comes back through onActivityResult.
            startActivityForResult(intent, KUtil.getPatternCode(-1))
        }
    }

    private fun checkAuthenQuestions() {
        // isSuccess stays false when no question is stored, so recovery by question cannot succeed
        // in that case.
        val savedQuestion = prefs.getString("PREF_SECURITY_QUESTION", "")
        var isSuccess = false
        if (!savedQuestion.isNullOrEmpty()) {
            val element: SecurityQuestion =
                gson.fromJson(savedQuestion, SecurityQuestion::class.java)
            if (edtAnswer.text.toString().trim().toLowerCase(Locale.getDefault()) == element.answer) {
                isSuccess = true
            }
        }
        if (isSuccess) {
            AllInOneApplication.instance.stopRingtone()
            toast("Correct Answer!")
            recoveryLock()
        } else {
            toast("Incorrect answer")
        }
    }

    private fun initSecurity() {
        // Setup mode prefills both fields from the stored values, so saving again without edits
        // keeps them unchanged.
        val email = prefs.getString("PREF_SECURITY_EMAIL", "")
        edtEmail.setText(email)
        val savedQuestion = prefs.getString("PREF_SECURITY_QUESTION", "")
        if (!savedQuestion.isNullOrEmpty()) {
            val element: SecurityQuestion =
                gson.fromJson(savedQuestion, SecurityQuestion::class.java)
            spinnerQuestion.setPositionByValue(element.questionId)
            // The answer shown is the stored form, already lowercased and trimmed.
            edtAnswer.setText(element.answer)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // new pattern returned by LockPatternActivity
        if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
            // Only request code 48 with RESULT_OK is handled. The returned pattern is stored
            // through Util.receiveAndSetPattern, and data!! assumes the intent is present on
            // success.
            Util.receiveAndSetPattern(
                getContext(),
                data!!.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN),
                null
            )
            toast(AllInOneApplication.instance.getString(R.string.recovery_success))
            // The screen closes only after the new pattern has been stored and the success message
            // shown.
            finish()
        }
    }
}
