package cool.mixi.dica.location;

import android.location.Location;

/**
 * Drops null locations, so the wrapped callback only receives real fixes.
 */
public final class NullSafeLocationCallback implements LocationCallback2 {

    final LocationCallback2 callback;

    NullSafeLocationCallback( LocationCallback2 callback) {
        this.callback = callback;
    }

    @Override public void onLocation(Location loc) {
        if (loc != null) {
            callback.onLocation(loc);
        }
    }
}
