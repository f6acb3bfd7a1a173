package cool.mixi.dica.model

import android.location.Address

/**
 * coordinates are [0] latitude, [1] longitude; address is found later on this device.
 */
class Geo(val coordinates: DoubleArray?) {
    /**
     * Transient, so it is left out when the Geo is serialized and is null until it is looked up
     * again.
     */
    @Transient
    var address: Address? = null
}
