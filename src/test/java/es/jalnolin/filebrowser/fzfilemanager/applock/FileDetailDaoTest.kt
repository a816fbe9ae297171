package es.jalnolin.filebrowser.fzfilemanager.applock

import androidx.room.Room
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.AppDatabase
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.AppDbHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileDetailDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val helper = AppDbHelper(db)

    @After
    fun close() = db.close()

    private fun add(title: String, type: String): FileWithDetail {
        val row = FileWithDetail().apply {
            this.title = title; desc = "/hidden/$title"; originPath = "/pictures/$title"; fileType = type
        }
        row.id = helper.addImageHidden(row).blockingFirst()
        return row
    }

    private fun titles(type: String) = helper.getAllImageHidden(type).blockingFirst().map { it.title }

    @Test
    fun rowsComeBackByTypeAndDeletesRemoveExactlyTheRowsGiven() {
        val a = add("a.jpg", "image")
        val b = add("b.jpg", "image")
        val c = add("c.jpg", "image")
        add("d.mp3", "audio")
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"), titles("image"))
        assertEquals("/pictures/a.jpg", helper.getAllImageHidden("image").blockingFirst()[0].originPath)

        helper.deleteImageHidden(b).blockingFirst()
        assertEquals(listOf("a.jpg", "c.jpg"), titles("image"))

        helper.deleteImageHidden(listOf(a, c)).blockingFirst()
        assertEquals(emptyList<String>(), titles("image"))
        assertEquals(listOf("d.mp3"), titles("audio"))
    }
}
