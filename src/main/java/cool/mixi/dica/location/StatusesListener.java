package cool.mixi.dica.location;

import cool.mixi.dica.profile.Status;

import java.util.List;

import retrofit2.Call;

/**
 * Receives loaded statuses and builds the calls for older (min id) and newer (max id) pages, plus a reload.
 */
public interface StatusesListener {
    void onStatusesLoaded(List<Status> statuses);

    Call<List<Status>> loadWithMinId();

    Call<List<Status>> loadWithMaxId();

    void reload();
}
