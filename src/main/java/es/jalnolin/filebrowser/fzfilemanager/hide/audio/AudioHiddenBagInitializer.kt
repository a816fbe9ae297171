/*
 * Supplies a new, empty DisposeBag each time it is invoked.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.audio

import com.utils.DisposeBag

object AudioHiddenBagInitializer : Function0<DisposeBag>{

    override fun invoke(): DisposeBag {
        return DisposeBag.create()
    }
}
