/*
 * Resolves an ImageViewModel through Koin's getViewModel, scoped to the stored lifecycle owner and
 * passing along the optional qualifier and parameters.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import androidx.lifecycle.LifecycleOwner
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ImageViewModelProvider(
  private val owner: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : Function0<ImageViewModel> {
  /**
   * The lookup is repeated on each invoke, so callers that hold this provider can defer resolution
   * until first use.
   */
  override fun invoke(): ImageViewModel = owner.getViewModel<ImageViewModel>(qualifier, parameters)
}
