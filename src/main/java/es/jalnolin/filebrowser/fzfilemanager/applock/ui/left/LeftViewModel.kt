/*
 * View model for the left menu. It serves as its own input and output, returns itself from both
 * accessors, and adds nothing to what BaseViewModel receives.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.left

import com.core.BaseViewModel
import com.utils.SchedulerProvider

import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class LeftViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
        BaseViewModel<LeftInput, LeftOutput, DataManager>(
                dataManager,
                schedulerProvider
        ), LeftInput, LeftOutput {

    override fun getInput(): LeftInput {
        return this
    }

    override fun getOutput(): LeftOutput {
        return this
    }

}
