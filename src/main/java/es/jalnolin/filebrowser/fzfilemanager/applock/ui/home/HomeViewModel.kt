/*
 * Builds a one-item preference screen, holding an ImplementationDialogPreference, and exposes it
 * as a PreferencesAdapter for a view to bind. The view model implements both empty contracts
 * itself, so getInput and getOutput return the same instance.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.home

import android.content.Context
import com.core.BaseViewModel
import com.utils.SchedulerProvider
import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.PreferencesAdapter
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.implementation.ImplementationDialogPreference

class HomeViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider)
    : BaseViewModel<HomeInput, HomeOutput, DataManager>(dataManager, schedulerProvider), HomeInput, HomeOutput {

    val preferencesAdapter: PreferencesAdapter

    init {
        // The application instance serves as the Context, so the screen is not tied to any
        // activity's lifecycle.
        PreferenceScreen.Builder(AllInOneApplication.instance as Context).run {
            addPreferenceItem(ImplementationDialogPreference())
            // Assigning the val inside run works because run is inline and calls its block exactly
            // once.
            preferencesAdapter = PreferencesAdapter(build())
        }
    }

    override fun getInput(): HomeInput = this

    override fun getOutput(): HomeOutput = this
}
