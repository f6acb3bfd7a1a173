/*
 * A status row holder that adds nothing to StatusHolder; DetailedStatusHolder extends it.
 */
package cool.mixi.dica.adapter;

import android.view.View;

public class ExtendedStatusHolder extends StatusHolder {

    public ExtendedStatusHolder(View view) {
        super(view);
    }
}
