package cool.mixi.dica.location;

import cool.mixi.dica.profile.Meta;

/**
 * Callback that is handed one Meta value, named status here.
 */
public interface ResultCallback {
    void onResult(Meta status);
}
