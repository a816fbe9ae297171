/*
 * A function object that returns the result of DisposeBag.create() every time it is invoked.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo

import com.utils.DisposeBag

private object DisposeBagFactory: () -> DisposeBag {
    override fun invoke(): DisposeBag = DisposeBag.create()
}
