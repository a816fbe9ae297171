/*
 * Supplies a DisposeBag by calling DisposeBag.create() on every invoke.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio

import com.utils.DisposeBag

private object DefaultDisposeBag : Function0<DisposeBag> {
  override fun invoke(): DisposeBag = DisposeBag.create()
}
