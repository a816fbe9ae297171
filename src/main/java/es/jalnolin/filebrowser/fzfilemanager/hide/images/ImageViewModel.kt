/*
 * ImageViewModel loads, adds and deletes hidden image records through DataManager. Each call goes
 * through the scheduler provider's io-to-main transformer. Loaded records get a mime icon and are
 * pushed to fileWithDetails, which views read through the output interface. Every method
 * subscribes at once and returns the Disposable, so the caller must dispose it. Failures are only
 * printed.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.images

import com.core.BaseViewModel
import com.utils.LogUtil
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.RootHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.File

class ImageViewModel(
  dataManager: DataManager,
  schedulerProvider: SchedulerProvider
) : BaseViewModel<ImageViewInput, ImageViewOutput, DataManager>(
  dataManager,
  schedulerProvider
), ImageViewInput, ImageViewOutput {
  /**
   * A PublishSubject replays nothing, so a view that subscribes after a load has emitted misses
   * that list until the next call to getAllFileWithDetail.
   */
  override val fileWithDetails = PublishSubject.create<MutableList<FileWithDetail>>()

  /**
   * The same instance serves as both input and output.
   */
  override fun getInput(): ImageViewInput = this

  override fun getOutput(): ImageViewOutput = this


  /**
   * fileType is passed straight to getAllImageHidden and defaults to the string form of
   * TypeFile.image.
   */
  fun getAllFileWithDetail(fileType : String = TypeFile.image.toString()): Disposable = dataManager.getAllImageHidden(fileType)
        .map { arr ->
          // resolve the mime icon of each hidden file from its stored path
          arr.forEach { fileWithDetail ->
            val base = RootHelper.generateBaseFile(File(fileWithDetail.desc), false)
            base?.apply {
              // Sets imageId on the same items that are emitted. The icon comes from the path
              // stored in desc; a stored file that is missing keeps its row without an icon.
              fileWithDetail.imageId = Icons.loadMimeIcon(path,
                  false, AllInOneApplication.instance.resources)
            }
          }
          // toMutableList returns a new list, but it holds the same item objects whose imageId was
          // just set.
          return@map arr.toMutableList()
        }
        .compose(schedulerProvider.ioToMainObservableScheduler())
        .subscribe({
          fileWithDetails.onNext(it)
        },{
          // No error reaches fileWithDetails, so the subject stays open and observers keep their
          // last list.
          it.printStackTrace()
        })

  fun addImageHidden(
    fileWithDetail: FileWithDetail
  ): Disposable = dataManager.addImageHidden(fileWithDetail)
      .compose(schedulerProvider.ioToMainObservableScheduler())
      .subscribe({
        LogUtil.error("addImageHidden", "addImageHidden $it")
      },{
        it.printStackTrace()
      })


  /**
   * Neither delete overload nor addImageHidden emits on fileWithDetails, so the list shown only
   * changes after getAllFileWithDetail runs again.
   */
  fun deleteFileHidden(fileWithDetail: List<FileWithDetail>): Disposable = dataManager.deleteImageHidden(fileWithDetail)
      .compose(schedulerProvider.ioToMainObservableScheduler())
      .subscribe({
        LogUtil.error("deleteFileHidden", " $it")
      },{
        it.printStackTrace()
      })

  fun deleteFileHidden(fileWithDetail: FileWithDetail): Disposable = dataManager.deleteImageHidden(fileWithDetail)
      .compose(schedulerProvider.ioToMainObservableScheduler())
      .subscribe({
        LogUtil.error("deleteFileHidden", " $it")
      },{
        it.printStackTrace()
      })



}
