/*
 * Asks Koin for the ImageViewModel tied to the given lifecycle owner each time it is invoked,
 * passing the stored qualifier and parameters. The result is exposed only as the ViewModel base
 * type.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ImageViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel> {
    override operator fun invoke(): ViewModel {
        return owner.getViewModel(ImageViewModel::class, qualifier, parameters)
    }
}
