/*
 * Receives one location fix; unwrapped sources may pass null.
 */
package cool.mixi.dica.location;

import android.location.Location;

public interface LocationFixCallback {
    void onLocation(Location location);
}
