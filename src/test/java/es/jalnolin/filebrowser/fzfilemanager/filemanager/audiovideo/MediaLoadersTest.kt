package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo

import android.provider.MediaStore
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.AlbumAudio
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.AlbumAudioLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.Audio
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectaudio.AudioLargeLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.AlbumVideo
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.AlbumVideoLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.Video
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.VideoLargeLoaderRunnable
import es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selecvideo.VideoLoaderRunnable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaLoadersTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    private val video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() = MediaStoreRows.install()

    @Test
    fun audioAlbumsHoldTheirFolderFilesAndLargeOnlyOverOneMiB() {
        val a = MediaStoreRows.add(audio, "Music/Rock", "a.mp3", age = 30)
        val b = MediaStoreRows.add(audio, "Music/Rock", "b.mp3", size = 2L shl 20, age = 20)
        val c = MediaStoreRows.add(audio, "Download", "c.mp3", age = 10)
        var albums: ArrayList<AlbumAudio>? = null
        AlbumAudioLoaderRunnable(ctx, object : AlbumAudioLoaderRunnable.OnListennerLoadAbumble {
            override fun onStart() {}
            override fun onSuccess(albumAudios: ArrayList<AlbumAudio>) { albums = albumAudios }
            override fun onError(error: String) {}
        }).run()
        assertEquals(listOf("Download" to listOf(c.path), "Rock" to listOf(b.path, a.path)),
            albums!!.map { it.name to it.listAudio })

        var large: ArrayList<Audio>? = null
        AudioLargeLoaderRunnable(ctx, object : AudioLargeLoaderRunnable.OnAudioLargeLoaderRunable {
            override fun onStart() {}
            override fun onSuccess(audios: ArrayList<Audio>) { large = audios }
            override fun onError() {}
        }).run()
        assertEquals(listOf(b.path to (2L shl 20)), large!!.map { it.path to it.size })
    }

    @Test
    fun videoAlbumsByBucketNewestFirstWithTheirVideosAndLargeOnlyOverFiveMiB() {
        val a = MediaStoreRows.add(video, "DCIM/Camera", "a.mp4", age = 30)
        val b = MediaStoreRows.add(video, "Movies", "b.mp4", size = 6L shl 20, age = 20)
        val c = MediaStoreRows.add(video, "DCIM/Camera", "c.mp4", size = 5L shl 20, age = 10)
        var albums: ArrayList<AlbumVideo>? = null
        AlbumVideoLoaderRunnable(ctx, object : AlbumVideoLoaderRunnable.OnListennerLoadAbumble {
            override fun onStart() {}
            override fun onSuccess(albumImages: ArrayList<AlbumVideo>) { albums = albumImages }
            override fun onError(error: String) {}
        }).run()
        assertEquals(listOf("Camera", "Movies"), albums!!.map { it.name })

        var camera: ArrayList<Video>? = null
        VideoLoaderRunnable(ctx, "Camera", object : VideoLoaderRunnable.OnVideoLoaderRunable {
            override fun onStart() {}
            override fun onSuccess(videos: ArrayList<Video>) { camera = videos }
            override fun onError() {}
        }).run()
        assertEquals(listOf(c.path, a.path), camera!!.map { it.path })

        var large: ArrayList<Video>? = null
        VideoLargeLoaderRunnable(ctx, object : VideoLargeLoaderRunnable.OnVideoLargeLoaderRunable {
            override fun onStart() {}
            override fun onSuccess(videos: ArrayList<Video>) { large = videos }
            override fun onError() {}
        }).run()
        assertEquals(listOf(b.path), large!!.map { it.path })
    }
}
