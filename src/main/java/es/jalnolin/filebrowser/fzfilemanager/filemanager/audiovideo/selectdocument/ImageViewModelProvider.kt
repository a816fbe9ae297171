/*
 * Wraps Koin's getViewModel as a zero-argument function, so the ImageViewModel for the given
 * lifecycle owner can be fetched later with the stored qualifier and parameters. Nothing is cached
 * here; each call goes back to Koin.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import androidx.lifecycle.LifecycleOwner
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ImageViewModelProvider(
        private val owner: LifecycleOwner,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) :() -> ImageViewModel {
        override fun invoke(): ImageViewModel {
                return owner.getViewModel(
                        ImageViewModel::class,
                        qualifier,
                        parameters
                )
        }
}
