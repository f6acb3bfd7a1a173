/*
 * Runs PhotoCropDialog from a host fragment, as the app's fragments do. Checks that OK returns the
 * path of a saved JPEG through onActivityResult, and that a null or missing photo dismisses the
 * dialog with no result.
 */
package cool.mixi.dica

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cool.mixi.dica.fragment.PhotoCropDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

/** A fragment that crops a photo, as the app's fragments do. */
class CropHost : Fragment() {
    var result: Intent? = null

    /**
     * The dialog reports back to its target fragment with request code 1. It is shown in the
     * host's parent manager under the tag "crop".
     */
    fun crop(path: String?) = PhotoCropDialog().apply {
        arguments = Bundle().apply { putString("photoUri", path) }
        @Suppress("DEPRECATION")
        setTargetFragment(this@CropHost, 1)
        showDialog(this@CropHost.parentFragmentManager, "crop")
    }

    @Deprecated("as the dialog calls it")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        result = data
    }
}

class PhotoCropTest : AppTest() {
    private val host = CropHost()
    private val manager = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager

    init {
        // commitNow attaches the host at once, so its parentFragmentManager is manager.
        manager.beginTransaction().add(host, "host").commitNow()
    }

    private fun cropped() = manager.findFragmentByTag("crop")

    @Test
    fun cropRotateResetAndOkReturnTheSavedJpeg() {
        val photo = File.createTempFile("photo", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        host.crop(photo.path)
        waitUntil { (cropped()?.view?.findViewById<ImageView>(R.id.cropImageView))?.drawable != null }
        val view = cropped()!!.requireView()
        for (id in listOf(R.id.crop, R.id.crop_rotate, R.id.crop_reset, R.id.crop_ok)) {
            view.findViewById<View>(id).performClick()
            // This only runs the main looper once after each button.
            waitUntil { true }
        }
        val saved = File(host.result!!.getStringExtra("photoUri")!!)
        // Kotlin bytes are signed, so each is masked to 0..255 before comparing.
        assertEquals(listOf(0xFF, 0xD8), saved.readBytes().take(2).map { it.toInt() and 0xFF })
        // After reset, the original size again.
        assertEquals(200, BitmapFactory.decodeFile(saved.path).width)
        assertNull(cropped())
    }

    @Test
    fun noOrAMissingFileDismisses() {
        // A null path and a path to no file both close the dialog.
        host.crop(null)
        waitUntil { true }
        assertNull(cropped())
        host.crop("/none/photo.jpg")
        waitUntil { true }
        assertNull(cropped())
        assertNull(host.result)
    }
}
