/*
 * Creates a new DisposeBag on each invoke, for places that expect a no-argument factory.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.videos

import com.utils.DisposeBag

internal object VideoHiddenActivityBagInitializer : Function0<DisposeBag> {
    override fun invoke(): DisposeBag {
        return DisposeBag.create()
    }
}
