/*
 * One click listener serves six screens, with the action chosen by the type integer given
 * alongside the target. Types 0 to 4 cast the target, in order, to the premium profile activity,
 * the scroll content fragment, the follow settings fragment, the filter choice activity and the
 * event upload fragment. Any other type opens the change-password screen from the settings
 * fragment's context. A target whose class does not match its type fails the cast when the view is
 * clicked.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.feed.SettingsFollowFragment;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.views.UserRowView;

import app.ui.handlers.DelayedCallback;

import java.util.ArrayList;
import java.util.Objects;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                PremiumProfileActivity premiumProfileActivity = (PremiumProfileActivity) this.target;
                // Nothing is sent while the email field is null or empty.
                if (premiumProfileActivity.emailInput.getText() != null && !premiumProfileActivity.emailInput.getText().toString().isEmpty()) {
                    String str = premiumProfileActivity.accountEmail;
                    if (str != null && !str.isEmpty() && premiumProfileActivity.accountEmail.equalsIgnoreCase(premiumProfileActivity.newsletterEmail)) {
                        premiumProfileActivity.newsletterEmail = "";
                    }
                    premiumProfileActivity.premiumCtrl.onEditNewsletter(premiumProfileActivity.newsletterEmail, premiumProfileActivity.newsletterCheck.isChecked(), new PremiumProfileFinishResponse(premiumProfileActivity));
                    return;
                }
                return;
            case 1:
                ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = (ScrollContentAndCommentsFragment) this.target;
                // The reply action is triggered with a null argument.
                scrollContentAndCommentsFragment.onReplyClick(null);
                return;
            case 2:
                // Type 2 always asks for the channel edit view, whatever feed type was shown.
                FeedModel.FeedType feedType = FeedModel.FeedType.CHANNEL;
                ((SettingsFollowFragment) this.target).followListener.showEditFollow(feedType);
                return;
            case 3:
                FilterChoiceActivity filterChoiceActivity = (FilterChoiceActivity) this.target;
                Objects.requireNonNull(filterChoiceActivity);
                // Resetting replaces the selection with a new list holding only the all filter.
                // The adapter refresh is then posted to the recycler, so it runs later on the UI
                // thread.
                ArrayList arrayList = new ArrayList();
                filterChoiceActivity.selectedTypeFilters = arrayList;
                arrayList.add(filterChoiceActivity.allFilter);
                filterChoiceActivity.filtersTypeAdapter.clearSelected(filterChoiceActivity.allFilter);
                filterChoiceActivity.filtersRecycler.post(new DelayedCallback(filterChoiceActivity.filtersTypeAdapter, 1));
                return;
            case 4:
                NewEventUploadFragment newEventUploadFragment = (NewEventUploadFragment) this.target;
                // Option index 1 maps to the second row. Both rows are unchecked first, so only
                // the second ends up checked.
                newEventUploadFragment.selectedOption.set(1);
                UserRowView userRowView = newEventUploadFragment.secondOptionRow;
                newEventUploadFragment.firstOptionRow.setRadioChecked(false);
                newEventUploadFragment.secondOptionRow.setRadioChecked(false);
                userRowView.setRadioChecked(true);
                return;
            default:
                // The change-password screen is started with the settings fragment's context.
                ChangePasswordActivity.start(((SettingsFragment) this.target).getContext());
                return;
        }
    }

    public ClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
