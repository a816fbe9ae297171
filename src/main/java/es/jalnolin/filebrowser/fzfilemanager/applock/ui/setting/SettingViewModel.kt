/*
 * Settings view model that is its own input and output. Both interfaces are empty, so it adds
 * nothing beyond BaseViewModel.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting

import com.core.BaseViewModel
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class SettingViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) : BaseViewModel<SettingInput, SettingOutput, DataManager>(dataManager, schedulerProvider), SettingInput, SettingOutput {
    override fun getInput(): SettingInput = this
    override fun getOutput(): SettingOutput = this

}
