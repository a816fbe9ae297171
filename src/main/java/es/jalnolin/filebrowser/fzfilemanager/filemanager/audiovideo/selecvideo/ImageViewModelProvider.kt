/*
 * Each invocation asks Koin for the ImageViewModel tied to the given LifecycleOwner. It forwards
 * the optional qualifier and parameter definition unchanged.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ImageViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
): () -> ViewModel {
    override fun invoke(): ViewModel {
        // The result is typed only as ViewModel, so a caller has to cast it to ImageViewModel to
        // reach its members.
        return owner.getViewModel(ImageViewModel::class, qualifier, function)
    }
}
