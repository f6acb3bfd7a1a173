package cool.mixi.dica.location;

import cool.mixi.dica.profile.Status;

import java.util.List;

/**
 * Receives place statuses and exposes current and cached status lists, plus a refresh.
 */
public interface StatusesListener {
    void onPlaces(List<Status> statuses);

    c.b_2<List<Status>> getStatuses();

    c.b_2<List<Status>> getCachedStatuses();

    void refresh();
}
