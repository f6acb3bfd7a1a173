/*
 * A status row holder that adds nothing to ExtendedStatusHolder beyond its constructor.
 */
package cool.mixi.dica.adapter;

import android.view.View;

public final class DetailedStatusHolder extends ExtendedStatusHolder {

    public DetailedStatusHolder(View view) {
        super(view);
    }
}
