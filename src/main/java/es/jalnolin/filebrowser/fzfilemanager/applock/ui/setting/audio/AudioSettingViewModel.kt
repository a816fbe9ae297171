/*
 * Audio settings view model that is its own input and output. Both interfaces are empty, so it
 * adds nothing beyond BaseViewModel.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.audio

import com.core.BaseViewModel
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class AudioSettingViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) : BaseViewModel<AudioSettingInput, AudioSettingOutput, DataManager>(dataManager, schedulerProvider), AudioSettingInput, AudioSettingOutput {
    override fun getInput(): AudioSettingInput = this
    override fun getOutput(): AudioSettingOutput = this

}
