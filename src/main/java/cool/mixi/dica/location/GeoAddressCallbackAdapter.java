/*
 * Bridges an address lookup to a status callback: it stores the found address in the status's geo,
 * when there is one, and then reports the same status object to the callback.
 */
package cool.mixi.dica.location;

import android.location.Address;

import cool.mixi.dica.model.Geo;
import cool.mixi.dica.profile.Status;

import kotlin.jvm.internal.Intrinsics;

public final class GeoAddressCallbackAdapter implements AddressCallback {

    final Status status;
    final StatusCallback callback;

    GeoAddressCallbackAdapter( Status status, StatusCallback callback) {
        this.status = status;
        this.callback = callback;
    }

    @Override public void onAddress(Address address) {
        Intrinsics.checkParameterIsNotNull(address, "address");
        Geo geo = status.getGeo();
        // A status without geo is still reported, only unchanged.
        if (geo != null) geo.setAddress(address);

        StatusCallback cb = callback;
        if (cb != null) {
            cb.onStatus(status);
        }
    }
}
