/*
 * A clickable span that draws its text in one colour with no underline. On a tap it passes the tag
 * to the statuses adapter. The adapter is held by a soft reference, so once it has been cleared
 * the tap is dropped.
 */
package cool.mixi.dica.adapter

import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import java.lang.ref.SoftReference

class HashtagSpan(private val color: Int, listener: SoftReference<StatusesAdapter>?) : ClickableSpan() {
    private val listener: SoftReference<StatusesAdapter>? = listener

    override fun onClick(view: View?) {
        val buffer = (view as TextView).text
        val spanned = buffer as Spanned
        val start = spanned.getSpanStart(this)
        val end = spanned.getSpanEnd(this)

        try {
            // A '#' is put in front of the spanned text, so a span over "kotlin" reports
            // "#kotlin".
            val hashtag = "#" + buffer.subSequence(start, end)
            listener?.get()?.onHashtagClick(hashtag)
        } catch (e: Exception) {
            // the span is no longer part of the text
        }
    }

    override fun updateDrawState(paint: TextPaint?) {
        super.updateDrawState(paint)

        paint?.color = color
        paint?.linkColor = color
        paint?.isUnderlineText = false
    }
}
