/*
 * A status row holder that only passes its row view up to StatusHolder.
 */
package cool.mixi.dica.adapter;

import android.view.View;

public final class QuoteStatusHolder extends StatusHolder {

    public QuoteStatusHolder(View view) {
        super(view);
    }
}
