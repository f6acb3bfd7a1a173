/*
 * A status row holder that adds nothing to StatusHolder beyond passing the view.
 */
package cool.mixi.dica.adapter;

import android.view.View;

public final class ImageStatusHolder extends StatusHolder {
    public ImageStatusHolder(View view) {
        super(view);
    }
}
