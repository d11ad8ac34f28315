/*
 * Passes the server's list of ignored users straight to the search adapter of the
 * EditUserFollowActivity it was built with. An error is dropped silently, so the adapter keeps
 * whatever ignored list it already had.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.dataModels.User;

import java.util.List;

/**
 * Answer of the ignored-users load: the rows of EditUserFollowActivity.
 */
public final class IgnoreUserListCallback implements CoreController.ParsedResponse<List<User>> {

    public final EditUserFollowActivity activity;

    public IgnoreUserListCallback(EditUserFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<User> result) {
        activity.searchAdapter.setIgnoredUsers(result);
    }

    @Override
    public void onError(String message) {
    }
}
