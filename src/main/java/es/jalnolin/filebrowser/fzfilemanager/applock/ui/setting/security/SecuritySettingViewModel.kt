package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.security

import com.core.BaseViewModel
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

interface SecuritySettingInput {
    val spinnerValue: Subject<String>
    val questionText: Subject<String>
    val emailText: Subject<String>
}

interface SecuritySettingOutput {
    /** A question is chosen (not "-1") and an answer typed. */
    fun isSavingAllowed(): Observable<Boolean>

    /** Something is typed in the e-mail field. */
    fun isSavingEmail(): Observable<Boolean>
}

class SecuritySettingViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<SecuritySettingInput, SecuritySettingOutput, DataManager>(dataManager, schedulerProvider),
    SecuritySettingInput, SecuritySettingOutput {

    override val spinnerValue: Subject<String> = BehaviorSubject.createDefault("-1")
    override val questionText: Subject<String> = BehaviorSubject.createDefault("")
    override val emailText: Subject<String> = BehaviorSubject.createDefault("")

    override fun getInput(): SecuritySettingInput = this

    override fun getOutput(): SecuritySettingOutput = this

    override fun isSavingAllowed(): Observable<Boolean> =
        Observable.combineLatest(spinnerValue, questionText) { id: String, answer: String ->
            id != "-1" && answer.isNotBlank()
        }

    override fun isSavingEmail(): Observable<Boolean> = emailText.map { it.isNotBlank() }
}
