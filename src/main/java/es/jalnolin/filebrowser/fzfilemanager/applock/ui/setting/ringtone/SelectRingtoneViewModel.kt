/*
 * Passes the data manager and scheduler provider to BaseViewModel and returns itself as both input
 * and output, each an empty interface.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone

import com.core.BaseViewModel
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class SelectRingtoneViewModel(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseViewModel<SelectRingtoneInput, SelectRingtoneOutput, DataManager>(dataManager, schedulerProvider), SelectRingtoneInput,
    SelectRingtoneOutput {
    override fun getInput(): SelectRingtoneInput = this
    override fun getOutput(): SelectRingtoneOutput = this
}
