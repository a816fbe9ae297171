/*
 * Resolves an ImageViewModel through Koin for the given lifecycle owner, with an optional
 * qualifier and parameters, and waits to do the lookup until invoke is called.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import androidx.lifecycle.LifecycleOwner

import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel

import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class VideoHiddenActivityImageViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ImageViewModel> {
    override fun invoke(): ImageViewModel {
        // Each call repeats the lookup with the same owner, qualifier and parameters.
        return owner.getViewModel(ImageViewModel::class, qualifier, parameters)
    }
}
