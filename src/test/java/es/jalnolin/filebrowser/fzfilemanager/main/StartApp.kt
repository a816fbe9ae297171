package es.jalnolin.filebrowser.fzfilemanager.main

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): starts the app from its launcher intent and, after the start and
 * after each step of -Dsteps (comma separated: a view id name to click, a menu item id name,
 * `back`), prints the resumed screen's name and texts and writes its PNG to app/target/start/.
 * -Dconfig=<file.json> (relative to app/ or the repository root) serves that file as the remote config on R.string.link_sever's port.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val out = File(System.getProperty("out", "target/start"))
        val driver = StartDriver()
        val config = System.getProperty("config")?.takeIf { it.isNotBlank() }
            ?.let { File(it).takeIf { f -> f.exists() } ?: File("..", it) }?.toPath()?.toAbsolutePath()
        if (config == null) run(driver, out) else driver.withConfigServer(config) { run(driver, out) }
    }

    private fun run(driver: StartDriver, out: File) {
        driver.launch()
        show(driver, out, 0, "start")
        System.getProperty("steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .forEachIndexed { i, step ->
                driver.step(step)
                show(driver, out, i + 1, step)
            }
    }

    private fun show(driver: StartDriver, out: File, n: Int, step: String) {
        val activity = driver.top
        println("== [$n] $step -> ${activity?.javaClass?.name ?: "(no screen: the app has closed)"}")
        driver.outside.forEach { println("   started outside the app: $it") }
        driver.outside.clear()
        if (activity == null) return
        driver.texts(activity.window.decorView).forEach { println("   | $it") }
        driver.png(activity.window.decorView, File(out, "%02d-%s.png".format(n, activity.javaClass.simpleName)))
        driver.dialog?.let { dialog ->
            println("   dialog:")
            driver.texts(dialog.window!!.decorView).forEach { println("   || $it") }
            driver.png(dialog.window!!.decorView, File(out, "%02d-%s-dialog.png".format(n, activity.javaClass.simpleName)))
        }
    }
}
