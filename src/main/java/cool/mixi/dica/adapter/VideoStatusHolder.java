package cool.mixi.dica.adapter;

import android.view.View;

/**
 * A status row holder that adds nothing to StatusHolder beyond passing the view.
 */
public final class VideoStatusHolder extends StatusHolder {
    public VideoStatusHolder(View view) {
        super(view);
    }
}
