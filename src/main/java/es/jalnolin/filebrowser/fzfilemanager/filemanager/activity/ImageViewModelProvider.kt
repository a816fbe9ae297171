/*
 * Function object that resolves the ImageViewModel through Koin each time it is invoked, scoped to
 * the given lifecycle owner. The qualifier and parameter definition are passed through unchanged
 * and may be null. Callers receive the result typed only as ViewModel.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ImageViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    override fun invoke() = owner.getViewModel(ImageViewModel::class, qualifier, parameters)
}
