package cool.mixi.dica.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that ignores the IllegalArgumentException zoomed photo pages throw while it
 * intercepts touches.
 */
class HackViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * The exception counts as no intercept, so the touch stays with the child page.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
