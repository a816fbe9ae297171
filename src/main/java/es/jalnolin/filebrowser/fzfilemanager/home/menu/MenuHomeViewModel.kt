/*
 * Home menu view model with no behaviour of its own: it hands its collaborators to BaseViewModel
 * and returns itself as both input and output.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.menu

import com.core.BaseViewModel
import com.utils.SchedulerProvider

import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager

class MenuHomeViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<MenuHomeInput, MenuHomeOutput, DataManager>(dataManager, schedulerProvider),
    MenuHomeInput, MenuHomeOutput {

    override fun getInput(): MenuHomeInput = this

    override fun getOutput(): MenuHomeOutput = this

}
