/*
 * Forwards only non-null locations to the wrapped callback; getCurrentLocation uses it around the
 * one-shot update result, whose fix can be null.
 */
package cool.mixi.dica.location;

import android.location.Location;

public final class NullSafeLocationListener implements LocationFixCallback {

    final LocationFixCallback callback;

    NullSafeLocationListener( LocationFixCallback callback) {
        this.callback = callback;
    }

    @Override public void onLocation(Location loc) {
        if (loc != null) {
            callback.onLocation(loc);
        }
    }
}
