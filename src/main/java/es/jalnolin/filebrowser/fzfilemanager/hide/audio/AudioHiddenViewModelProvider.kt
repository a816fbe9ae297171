/*
 * When invoked, asks Koin for a view model scoped to the given lifecycle owner and passes the
 * optional qualifier and parameters through unchanged. The class it requests is ImageViewModel
 * from the images package.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AudioHiddenViewModelProvider(val owner: LifecycleOwner, val qualifier: Qualifier?, val parameters: ParametersDefinition?): Function0<ViewModel> {

    override fun invoke(): ViewModel {
        return owner.getViewModel(ImageViewModel::class, qualifier, parameters)
    }
}
