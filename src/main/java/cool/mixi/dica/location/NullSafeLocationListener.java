package cool.mixi.dica.location;

import android.location.Location;

/**
 * Drops null locations, so the wrapped callback only receives real fixes.
 */
public final class NullSafeLocationListener implements LocationCallback2 {

    final LocationCallback2 callback;

    NullSafeLocationListener( LocationCallback2 callback) {
        this.callback = callback;
    }

    @Override public void onLocation(Location loc) {
        if (loc != null) {
            callback.onLocation(loc);
        }
    }
}
