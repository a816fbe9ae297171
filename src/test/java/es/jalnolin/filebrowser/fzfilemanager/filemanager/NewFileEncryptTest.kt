package es.jalnolin.filebrowser.fzfilemanager.filemanager

import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.app
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.confirm
import es.jalnolin.filebrowser.fzfilemanager.filemanager.Screens.idle
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.FileStoreageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewFileEncryptTest {
    @Test
    fun onlyTheNewFileWithTheEncryptBoxTickedIsEncrypted() {
        val root = File(Environment.getExternalStorageDirectory(), "newfile").apply { deleteRecursively(); mkdirs() }
        val intent = Intent(app, FileStoreageActivity::class.java).putExtra("path", root.path)
        val activity = Robolectric.buildActivity(FileStoreageActivity::class.java, intent).setup().get()
        idle()
        fun newFile(name: String, content: String, encrypt: Boolean) {
            activity.findViewById<View>(R.id.fab)!!.performClick()
            idle()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.file_name)!!.setText(name)
            dialog.findViewById<EditText>(R.id.file_content)!!.setText(content)
            dialog.findViewById<CheckBox>(R.id.encrypt)!!.isChecked = encrypt
            confirm()
        }
        newFile("secret.txt", "one", encrypt = true)
        newFile("plain.txt", "two", encrypt = false)
        assertNotEquals("one", File(root, "secret.txt").readText())
        assertEquals("two", File(root, "plain.txt").readText())
    }
}
