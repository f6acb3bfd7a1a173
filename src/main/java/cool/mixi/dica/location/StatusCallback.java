/*
 * Receives a status once its address lookup has been handled.
 */
package cool.mixi.dica.location;

import cool.mixi.dica.profile.Status;

public interface StatusCallback {
    void onStatus(Status status);
}
