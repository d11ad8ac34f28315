/*
 * Sends a click, by selector, to one of five actions on the target, which each branch casts to its
 * own expected type, so target and selector must match or the click throws ClassCastException. The
 * branches forward a map field tap to its selection listener, open zone follow editing, cancel a
 * filter choice, or reset an event upload's row selection. Any other selector opens premium
 * profile editing.
 */
package app.ui.listeners;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.PremiumProfileActivity;
import it.qualebex.qualebex.ui.feed.SettingsFollowFragment;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

public final class FollowClickListener implements View.OnClickListener {
    public final int selector;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                NewDiscussionAdapter.ContentMapHolder contentMapHolder = (NewDiscussionAdapter.ContentMapHolder) target;
                // TYPE_NULL keeps the address field from taking typed text; the tap goes to the
                // selection listener.
                contentMapHolder.addressInput.setInputType(InputType.TYPE_NULL);
                contentMapHolder.listener.onItemSelected((NewContent.ContentType)
                        contentMapHolder.itemView.getTag());
                return;
            case 1:
                ((SettingsFollowFragment) target).followListener.showEditFollow(FeedModel.FeedType.ZONE);
                return;
            case 2:
                FilterChoiceActivity filterChoiceActivity = (FilterChoiceActivity) target;
                // The result must be set before finish for the calling activity to receive it.
                // Here the caller sees the choice as cancelled.
                filterChoiceActivity.setResult(Activity.RESULT_CANCELED);
                filterChoiceActivity.finish();
                return;
            case 3:
                NewEventUploadFragment eventFragment = (NewEventUploadFragment) target;
                // Same reset as the discussion upload screen: row 0 is recorded, both radios are
                // cleared, and then only the first row is checked.
                eventFragment.selectedRow.set(0);
                eventFragment.firstRow.setRadioChecked(false);
                eventFragment.secondRow.setRadioChecked(false);
                eventFragment.firstRow.setRadioChecked(true);
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // Skipped when the fragment has no context. The product id comes from
                // premiumUserCtrl and is passed unchanged to the premium profile editor.
                if (settingsFragment.getContext() != null) {
                    ((MainAppLauncher) settingsFragment.getContext().getApplicationContext()).getAnalytics().trackScreen("Content Manager");
                    String productId = settingsFragment.premiumUserCtrl.getProductId();
                    PremiumProfileActivity.editPremiumProfile(settingsFragment.getContext(), productId);
                }
        }
    }

    public FollowClickListener(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }
}
