/*
 * A link span that draws like an ordinary URL link but without the underline.
 */
package cool.mixi.dica.adapter;

import android.text.TextPaint;
import android.text.style.URLSpan;

public final class NoUnderlineUrlSpan extends URLSpan {
    private final String url;

    public NoUnderlineUrlSpan(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The parent styling runs first, and the underline is switched off afterwards so that it
        // overrides what that call sets.
        super.updateDrawState(paint);
        if(paint != null) {
            paint.setUnderlineText(false);
        }

    }
}
