/*
 * Function object that returns a new DisposeBag each time it is invoked.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity

import com.utils.DisposeBag

internal object DisposeBagFactory : () -> DisposeBag {
    override fun invoke(): DisposeBag = DisposeBag.create()
}
