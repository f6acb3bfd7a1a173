package cool.mixi.dica.location;

import cool.mixi.dica.profile.Meta;

/**
 * Callback that is handed one Meta value.
 */
public interface ResultCallback {
    void onResult(Meta meta);
}
