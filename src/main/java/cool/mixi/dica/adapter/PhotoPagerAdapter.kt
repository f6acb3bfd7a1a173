/*
 * Pages through a list of photo URLs, inflating one zoomable slide for each position and loading
 * its image with Glide. The key object for each page is the slide view itself. That is why
 * isViewFromObject compares the view with the object and destroyItem removes the object directly
 * from the container.
 */
package cool.mixi.dica.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.fragment.PhotoViewerDialog
import java.lang.ref.WeakReference

class PhotoPagerAdapter(private val photoUrls: ArrayList<String>, private val dialogRef: WeakReference<PhotoViewerDialog>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = dialogRef.get()?.context

        val photoSlide = LayoutInflater.from(context).inflate(R.layout.fg_photoviewer_item, null) as ViewGroup

        // position runs from 0 to getCount() - 1, so it always indexes photoUrls.
        val photoUrl = photoUrls[position]

        val photoView = photoSlide.findViewById<PhotoView>(R.id.photo)

        // Glide is bound to the application context, not the dialog, so a load is not tied to the
        // dialog's lifecycle.
        Glide.with(App.instance.applicationContext).load(photoUrl).into(photoView)

        container.addView(photoSlide)

        return photoSlide
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return photoUrls.size
    }
}
