/*
 * Acts as a zero-argument function that returns a new DisposeBag on every call.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument

import com.utils.DisposeBag

internal object DocPreviewBagFactory: () -> DisposeBag {
    override fun invoke(): DisposeBag {
        return DisposeBag.create()
    }
}
