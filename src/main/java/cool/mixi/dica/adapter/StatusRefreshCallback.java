/*
 * Refreshes the adapter rows that show a given status once a result arrives, and does nothing if
 * the softly held adapter is gone.
 */
package cool.mixi.dica.adapter;

import cool.mixi.dica.activity.UserActivity;
import cool.mixi.dica.location.ResultCallback;
import cool.mixi.dica.profile.Meta;
import cool.mixi.dica.profile.Status;

import java.lang.ref.SoftReference;

import kotlin.jvm.internal.Intrinsics;

public final class StatusRefreshCallback implements ResultCallback {
    private final Status status;
    private final SoftReference<StatusesAdapter> listRef;

    public StatusRefreshCallback(Status st, SoftReference<StatusesAdapter> listRef) {
        this.status = st;
        this.listRef = listRef;
    }

    @Override
    public void onResult(Meta meta) {
        SoftReference<StatusesAdapter> ref = this.listRef;
        if (ref != null) {
            StatusesAdapter adapter = ref.get();
            if (adapter != null) {
                Iterable<Status> statuses = adapter.getStatuses();
                int index = 0;
                // refresh every row that shows this status
                for (Status item : statuses) {
                    if (Intrinsics.areEqual(this.status, item)) {
                        adapter.notifyItemChanged(adapter.getContext() instanceof UserActivity ? index + 1 : index);
                    }
                    index++;
                }
            }
        }

    }
}
