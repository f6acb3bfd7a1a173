package cool.mixi.dica

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cool.mixi.dica.util.AppUrls
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Host of the app's run (README, "Run"): opens the manifest's launcher activity and prints what
 * its visible views show. Not a test (surefire runs it only when named with -Dtest); the
 * directory URL setting comes from -Ddica.directory.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Saved before the activity is built, so the activity already sees it.
        System.getProperty("dica.directory")?.let { AppUrls.directoryUrl = it }
        // The launcher activity comes from the manifest, not from a fixed class.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, so the views are laid out.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        println("== ${type.simpleName}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A hidden view and all of its children are skipped.
        if (!view.isShown) return
        // An empty field prints its hint instead.
        if (view is TextView) println("${view.javaClass.simpleName}: ${view.text.ifEmpty { view.hint ?: "" }}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
