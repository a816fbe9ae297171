package es.jalnolin.filebrowser.fzfilemanager.filemanager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.MediaStoreRows
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.AlbumLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.ImageDuplicateLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.ImageLargeLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.ImageLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.AlbumImage
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Image
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Photo
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SimilarFileWithDetail
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SimilarPhoto
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ImageLoadersTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() = MediaStoreRows.install()

    @Test
    fun albumsByBucketNewestFirstWithTheirImagesAndLargeOnlyOverThreeMiB() {
        val a = MediaStoreRows.add(images, "DCIM/Camera", "a.jpg", age = 30)
        val b = MediaStoreRows.add(images, "Pictures/Screens", "b.png", size = 4L shl 20, age = 20)
        val c = MediaStoreRows.add(images, "DCIM/Camera", "c.jpg", size = 3L shl 20, age = 10)
        var albums: ArrayList<AlbumImage>? = null
        AlbumLoaderRunnable(ctx, object : AlbumLoaderRunnable.OnListennerLoadAbumble {
            override fun onStart() {}
            override fun onSuccess(lists: ArrayList<AlbumImage>) { albums = lists }
            override fun onError(e: String) {}
        }).run()
        assertEquals(listOf("Camera", "Screens"), albums!!.map { it.name })

        var camera: ArrayList<Image>? = null
        ImageLoaderRunnable(ctx, "Camera", object : ImageLoaderRunnable.OnImageLoaderRunaable {
            override fun onStart() {}
            override fun onSuccess(images: ArrayList<Image>) { camera = images }
            override fun onError() {}
        }).run()
        assertEquals(listOf(c.path, a.path), camera!!.map { it.path })

        var large: ArrayList<Photo>? = null
        ImageLargeLoaderRunnable(ctx, object : ImageLargeLoaderRunnable.OnImageLoaderRunable {
            override fun onStart() {}
            override fun onSuccess(images: ArrayList<Photo>) { large = images }
            override fun onError() {}
        }).run()
        assertEquals(listOf(b.path), large!!.map { it.path })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun duplicatesGroupTwoCopiesOfOneImageAndNotADifferentOne() {
        val copy1 = MediaStoreRows.add(images, "DCIM/Camera", "one.png", bytes = png(vertical = true))
        val copy2 = MediaStoreRows.add(images, "Download", "one copy.png", bytes = png(vertical = true))
        val other = MediaStoreRows.add(images, "DCIM/Camera", "two.png", bytes = png(vertical = false))
        var photos: ArrayList<Photo>? = null
        ImageDuplicateLoaderRunnable(ctx, object : ImageDuplicateLoaderRunnable.OnImageLoaderRunable {
            override fun onStart() {}
            override fun onSuccess(images: ArrayList<Photo>) { photos = images }
            override fun onError() {}
        }).run()
        val groups = SimilarPhoto.find(ctx, photos!!).map { g -> g.photos.map { it.path }.toSet() }
        assertEquals(setOf(setOf(copy1.path, copy2.path), setOf(other.path)), groups.toSet())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun duplicateFilesGroupPicturesByLookAndOtherFilesByNameAndSize() {
        val dir = java.io.File(ctx.filesDir, "dup").apply { mkdirs() }
        fun file(name: String, bytes: ByteArray) = java.io.File(dir, name).apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        val files = listOf(file("one.png", png(vertical = true)), file("one copy.png", png(vertical = true)),
            file("two.png", png(vertical = false)), file("a/n.txt", ByteArray(9)), file("b/n.txt", ByteArray(9)),
            file("x.jpg", "abc".toByteArray()), file("y.jpg", "defgh".toByteArray()))
        val items = files.map { f ->
            FileWithDetail(null, f.path, "", "", "", f.length(), false, false, "0").apply { tempSize = f.length() }
        }
        val groups = SimilarFileWithDetail.find(ctx, items.toMutableList()).map { g -> g.fileWithDetails.map { it.desc }.toSet() }
        assertEquals(setOf(setOf(files[0].path, files[1].path), setOf(files[2].path), setOf(files[3].path, files[4].path),
            setOf(files[5].path), setOf(files[6].path)),
            groups.toSet())
    }

    /** A 64x64 picture, half black: the left half if [vertical], else the top half. */
    private fun png(vertical: Boolean): ByteArray {
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val black = Paint().apply { color = Color.BLACK }
        if (vertical) canvas.drawRect(0f, 0f, 32f, 64f, black) else canvas.drawRect(0f, 0f, 64f, 32f, black)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
