/*
 * Forwards the fused provider's last-known location to a LocationFixCallback unchanged, so a null
 * location reaches the callback as null.
 */
package cool.mixi.dica.location;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

final class LastLocationSuccessListener<TResult> implements OnSuccessListener<Location> {
    final LocationFixCallback callback;

    LastLocationSuccessListener(LocationFixCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Location it) {
        callback.onLocation(it);
    }
}
