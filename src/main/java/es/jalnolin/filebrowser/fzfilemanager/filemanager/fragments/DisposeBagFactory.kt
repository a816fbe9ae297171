/*
 * Produces a DisposeBag by calling DisposeBag.create on each invoke.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import com.utils.DisposeBag

internal object DisposeBagFactory : Function0<DisposeBag> {
    override operator fun invoke(): DisposeBag = DisposeBag.create()
}
