package es.jalnolin.filebrowser.fzfilemanager.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import configserver.ConfigServer
import es.jalnolin.filebrowser.fzfilemanager.R
import java.io.File
import java.nio.channels.FileChannel
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.time.Duration

/**
 * Runs the app under Robolectric the way a device does: the launcher intent starts the first
 * screen, every activity an app component starts is built and shown on top, a finished one goes
 * away. Used by the start command (StartApp) and the start tests.
 */
class StartDriver {
    val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    /** Intents the app started that no activity of this app handles (store, browser, mail, share). */
    val outside = ArrayList<Intent>()

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** The dialog on top, if one is showing. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Starts the manifest's launcher activity, as a user who already granted storage access. */
    fun launch(settleMillis: Long = 7000): StartDriver {
        com.standin.keystore.AndroidKeyStoreStandIn.install() // the device's keystore, for encrypt/decrypt
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (dir in listOf(Environment.getDataDirectory(), Environment.getExternalStorageDirectory()))
            ShadowStatFs.registerStats(dir, 1_000_000, 400_000, 400_000) // a device's storage: 4 GB, 1.6 GB free
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launcher)
        settle(settleMillis)
        return this
    }

    /** Lets the main looper run for the given (looper) time and any network replies arrive. */
    fun settle(millis: Long = 1000) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(10) {
            looper.idleFor(Duration.ofMillis(millis / 10))
            Thread.sleep(30)
            follow()
        }
    }

    /** One step: a view id name to click, a menu item id name, or `back`. */
    fun step(step: String) {
        val d = dialog
        if (step == "back") {
            if (d != null) d.onBackPressed() else top!!.onBackPressed()
        } else {
            val view = findView(step)
            if (view != null) view.performClick()
            else shadowOf(top!!).clickMenuItem(idOf(step) ?: error("no view or menu item '$step'"))
        }
        settle()
    }

    /** A view of the showing dialog (it keeps the screen below from taps), else of the screen. */
    fun findView(name: String): View? {
        val id = idOf(name) ?: return null
        val d = dialog ?: return top?.findViewById(id)
        return d.findViewById<View>(id)?.takeIf { it.isShown }
    }

    /** Texts of the shown TextViews (and buttons) under a view. */
    fun texts(view: View?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        view?.let { walk(it) }
        return out
    }

    fun png(view: View, file: File) {
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun idOf(name: String): Int? {
        val (pkg, entry) = if (name.startsWith("android:")) "android" to name.substring(8) else app.packageName to name
        return app.resources.getIdentifier(entry, "id", pkg).takeIf { it != 0 }
    }

    /**
     * Runs body while the config server serves json (or, with null, while nothing listens) on
     * R.string.link_sever's port; a file lock keeps test runs on this machine from sharing the port.
     */
    fun <T> withConfigServer(json: Path?, body: () -> T): T {
        val port = android.net.Uri.parse(app.getString(R.string.link_sever)).port
        val lock = Paths.get(System.getProperty("java.io.tmpdir"), "config-server-$port.lock")
        FileChannel.open(lock, StandardOpenOption.CREATE, StandardOpenOption.WRITE).use { channel ->
            channel.lock().use {
                val server = json?.let { ConfigServer.start(it, port) }
                try {
                    return body()
                } finally {
                    server?.stop(0)
                }
            }
        }
    }

    /** Shows what the app started and drops what it finished. */
    private fun follow() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            open(intent)
        }
        stack.dropLast(1).filter { it.get().isFinishing }.forEach { stack.remove(it.destroy()) } // finished under the top
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            val done = stack.removeAt(stack.size - 1).pause().stop().destroy().get()
            val below = stack.lastOrNull() ?: continue
            // hands the result back to the screen that asked for it
            runCatching { shadowOf(below.get()).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
            below.restart().resume()
        }
    }

    private fun open(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        val cls = info?.name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            outside.add(intent)
            return
        }
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        stack.add(Robolectric.buildActivity(cls as Class<Activity>, intent).setup())
    }
}
