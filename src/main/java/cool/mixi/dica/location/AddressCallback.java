/*
 * Receives one resolved address for a location from a lookup.
 */
package cool.mixi.dica.location;

import android.annotation.SuppressLint;
import android.location.Address;

@SuppressLint("MissingPermission")
public interface AddressCallback  {
    void onAddress(Address address);
}
