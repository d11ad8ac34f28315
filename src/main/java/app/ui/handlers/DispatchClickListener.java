/*
 * Routes one click to one of several screens, chosen by the int type fixed at construction. Type 0
 * toggles the player's overflow controls, 1 sends a product form, 2 opens zone editing from the
 * feed, 3 forwards the click to a comment view, 4 resets an upload choice to its first row, 5 and
 * 6 submit a phone number built from a prefix, and any other value opens the map's content. target
 * is cast per case, so a wrong pair throws on click.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.ui.activities.EditZoneActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;
import it.qualebex.qualebex.ui.fragments.PhoneResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;

/**
 * Click listener that dispatches on its type to the matching target.
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public DispatchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            // Same overflow toggle as ActionClickListener type 0: the show button reveals the
            // extra row, any other id restores the basic row.
            case 0:
                ((StyledPlayerControlView) target).findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls_scroll_view).setVisibility(v.getId() == com.google.android.exoplayer2.ui.R.id.exo_overflow_show ? View.VISIBLE : View.INVISIBLE);
                ((StyledPlayerControlView) target).findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls).setVisibility(v.getId() == com.google.android.exoplayer2.ui.R.id.exo_overflow_show ? View.INVISIBLE : View.VISIBLE);
                return;
            case 1:
                ((NewProductAdapter.NewProductFormListener) target).sendData();
                return;
            case 2:
                ((FeedFragment) target).shouldReload = false;
                FeedFragment.setIsFromSettings(true);
                EditZoneActivity.start(v.getContext());
                return;
            // Delegates to the comment view's own listener rather than repeating its logic.
            case 3:
                ((FeedProfileCommentHolder) target).commentView.callOnClick();
                return;
            // Both rows are unchecked before the first is checked, so only the first remains
            // selected and selectedRowIndex matches it.
            case 4:
                ((NewContentUploadFragment) target).selectedRowIndex.set(0);
                ((NewContentUploadFragment) target).firstRow.setRadioChecked(false);
                ((NewContentUploadFragment) target).secondRow.setRadioChecked(false);
                ((NewContentUploadFragment) target).firstRow.setRadioChecked(true);
                return;
            case 5:
                // A null or empty number sends nothing.
                if (((PhoneResetPasswordFragment) target).phoneNumber != null && !((PhoneResetPasswordFragment) target).phoneNumber.isEmpty())
                    ((PhoneResetPasswordFragment) target).eventListener.phoneUserGeneratedCode(
                        ((PhoneResetPasswordFragment) target).prefixView.getText().toString().replaceAll("[^0-9.]", "") + ((PhoneResetPasswordFragment) target).phoneNumber
                    );
                return;
            case 6:
                SignInWithEmailFragment outerFragment = ((SignInWithEmailFragment.SignInWithEmailAdapter)target).fragment;
                // Only null is rejected here, so an empty number still calls signInWithPassword
                // with just the prefix digits.
                if (outerFragment.phoneNumber != null) outerFragment.eventListener.signInWithPassword(outerFragment.prefixView.getText().toString().replaceAll("[^0-9.]", "") + outerFragment.phoneNumber);
                return;
            default:
                ContentDetails contentDetails = ((ChannelMapViewCtrl) target).contentDetails;
                // Without loaded content details the click does nothing.
                if(contentDetails != null)
                    ContentActivity.open(contentDetails, 3, v.getContext());
        }
    }
}
