/*
 * A status row holder that adds nothing to StatusHolder beyond its constructor.
 */
package cool.mixi.dica.adapter;

import android.view.View;

public final class PlainStatusHolder extends StatusHolder {
    public PlainStatusHolder(View view) {
        super(view);
    }
}
