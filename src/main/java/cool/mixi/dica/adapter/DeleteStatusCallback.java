/*
 * Handles the server's reply to a request that deletes one status. On HTTP 200 it refreshes the
 * hosting activity and removes the matching status from the adapter's list; on any other outcome
 * it shows a toast built from an error format. The adapter is held through a SoftReference, so
 * every use first checks that the reference and its target still exist. The error format is read
 * from resources once, in the constructor, while the adapter's context can be reached, and both
 * onResponse and onFailure reuse it.
 */
package cool.mixi.dica.adapter;

import android.content.Context;

import cool.mixi.dica.App;
import cool.mixi.dica.R;
import cool.mixi.dica.activity.BaseActivity;
import cool.mixi.dica.activity.UserActivity;
import cool.mixi.dica.profile.Status;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeleteStatusCallback implements Callback<String> {
    /**
     * Used as a format string with one argument. When no context could be reached at construction,
     * it holds the text "null", because String.valueOf turns a null String into those four
     * letters.
     */
    private String errorMessage;
    private final SoftReference<StatusesAdapter> statusRef;
    private final Status status;

    public DeleteStatusCallback(SoftReference<StatusesAdapter> statusRef, Status status) {
        this.statusRef = statusRef;
        this.status = status;
        SoftReference<StatusesAdapter> ref = this.statusRef;
        StatusesAdapter adapter;
        Context context;
        String text;
        if(ref != null && (adapter = ref.get()) != null && (context = adapter.getContext()) != null) {
            text = context.getString(R.string.common_error);
        } else {
            text = null;
        }
        this.errorMessage = String.valueOf(text);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Only exactly 200 counts as success, so a 204 reply, for example, goes to the toast
        // branch.
        if(response.code() == 200) {
            SoftReference<StatusesAdapter> ref = this.statusRef;
            Context context;
            StatusesAdapter owner;
            if(ref != null && (owner = ref.get()) != null) {
                context = owner.getContext();
            } else {
                context = null;
            }

            // The refresh runs before the row is removed, and it runs whether or not the status is
            // found in the list.
            BaseActivity activity = (BaseActivity)(context instanceof BaseActivity?context:null);
            if(activity != null) {
                activity.refresh();
            }

            if(ref != null) {
                StatusesAdapter adapter = ref.get();
                if(adapter != null) {
                    Status found = null;
                    // Stays -1 when no match is found. Removal is then skipped, so the -1 never
                    // reaches notifyItemRemoved.
                    int idx = -1;
                    ArrayList<Status> statuses = adapter.getStatuses();
                    if(statuses != null) {
                        int index = 0;
                        // Stops at the first match, the one that remove(found) takes out.
                        for(Status item : statuses) {
                            if(Intrinsics.areEqual(item, this.status)) {
                                idx = index;
                                found = item;
                                break;
                            }
                            index++;
                        }
                    }

                    // positions are shifted by one inside UserActivity
                    if(activity instanceof UserActivity) {
                        ++idx;
                    }

                    if(found != null) {
                        // Removal goes by object equality, and the shifted index tells the adapter
                        // which row to animate; e.g. a match at list index 2 in UserActivity
                        // notifies position 3.
                        adapter.getStatuses().remove(found);
                        adapter.notifyItemRemoved(idx);
                    }
                }
            }
        } else {
            App app = App.Companion.getInstance();
            String format = this.errorMessage;
            if(format == null) {
                throw new NullPointerException();
            }

            // The HTTP code is passed as text, e.g. a 403 reply formats with the argument "403".
            Object[] args = new Object[]{String.valueOf(response.code())};
            String message = String.format(format, Arrays.copyOf(args, args.length));
            app.showToast(message);
        }

    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        App app = App.Companion.getInstance();
        String format = this.errorMessage;
        if(format == null) {
            throw new NullPointerException();
        }

        // Network or conversion failures format the error with the throwable's message, which may
        // be null.
        Object[] args = new Object[]{t.getMessage()};
        String message = String.format(format, Arrays.copyOf(args, args.length));
        app.showToast(message);
    }
}
