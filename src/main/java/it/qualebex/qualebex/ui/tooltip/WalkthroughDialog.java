/*
 * Shows one-time walkthrough cards over MainActivity. Each start method marks its card shown in
 * PreferencesCtrl before showing it, so a card is never offered twice even if it is never closed.
 * The static dialogEvent is set before every card is shown, or cleared when none is. It is the
 * only link from one card to the next.
 */
package it.qualebex.qualebex.ui.tooltip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.events.EditUserFollowResponse;
import app.ui.listeners.ActionClickListener4;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * A walkthrough card over the main screen. Each walkthrough shows once: first the bottom-bar one,
 * whose dismissal starts the top one. Closing a card tells the static {@link #dialogEvent}.
 */
public class WalkthroughDialog extends DialogFragment
{
    public interface WalkthroughDialogEvent
    {
        void onDismiss();
    }

    /**
     * Argument keys for the title and text string resource ids.
     */
    private static final String TITLE = "title";
    private static final String TEXT = "text";

    /** Told when the walkthrough showing now is closed; null when nothing follows. */
    public static WalkthroughDialogEvent dialogEvent;

    /**
     * Takes string resource ids, not text. onCreateView reads them back with requireArguments, so
     * dialogs must be made here.
     */
    public static WalkthroughDialog newInstance(int title, int text)
    {
        WalkthroughDialog dialog = new WalkthroughDialog();
        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putInt(TEXT, text);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows the bottom-bar walkthrough if it was never shown; its dismissal starts the top
     * walkthrough about topView.
     */
    public static boolean bottomWalkthroughDialogStart(MainActivity activity, View topView, PreferencesCtrl preferences)
    {
        // If the bottom card was already seen, the top card is tried directly with nothing chained
        // after it.
        if (preferences.isWalkthroughShown(PreferencesCtrl.WALKTHROUGH_BOTTOM)) {
            return topWalkthroughDialogStart(activity, topView, preferences, null);
        }
        // Marked before showing, so the card counts as shown even if it is never closed.
        preferences.setWalkthroughShown(PreferencesCtrl.WALKTHROUGH_BOTTOM);
        // The pending event is given the same activity, topView and preferences that were passed
        // here.
        dialogEvent = new EditUserFollowResponse(activity, topView, preferences);
        // The card's preference key doubles as the fragment tag.
        newInstance(R.string.walkthrough_bottom_title, R.string.walkthrough_bottom_text)
                .show(activity.getSupportFragmentManager(), PreferencesCtrl.WALKTHROUGH_BOTTOM);
        return true;
    }

    /** Shows the top walkthrough if it was never shown; next is told when it is closed. */
    public static boolean topWalkthroughDialogStart(MainActivity activity, View topView, PreferencesCtrl preferences, WalkthroughDialogEvent next)
    {
        // Both cases clear dialogEvent, so an event left over from the bottom card is not told
        // again. A finishing activity gets no card, and false means nothing was shown.
        if (preferences.isWalkthroughShown(PreferencesCtrl.WALKTHROUGH_TOP) || activity.isFinishing()) {
            dialogEvent = null;
            return false;
        }
        preferences.setWalkthroughShown(PreferencesCtrl.WALKTHROUGH_TOP);
        // next may be null, and then the top card is the last.
        dialogEvent = next;
        newInstance(R.string.walkthrough_top_title, R.string.walkthrough_top_text)
                .show(activity.getSupportFragmentManager(), PreferencesCtrl.WALKTHROUGH_TOP);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dialog_walkthrough, container, false);
        ((QualeBexTextView) root.findViewById(R.id.walkthrough_title)).setText(requireArguments().getInt(TITLE));
        ((QualeBexTextView) root.findViewById(R.id.walkthrough_text)).setText(requireArguments().getInt(TEXT));
        // The close button is the only way out, because setCancelable(false) below ignores the
        // back button and taps outside the card.
        root.findViewById(R.id.walkthrough_close).setOnClickListener(new ActionClickListener4(this, -1));
        setCancelable(false);
        return root;
    }
}
