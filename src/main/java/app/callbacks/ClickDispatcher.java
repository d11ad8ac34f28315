/*
 * One click listener shared by two kinds of target, chosen by the selector given at construction.
 * With 0 the target is treated as the sign-up-with-email adapter and the user's generated code is
 * reported; with any other value the target is treated as a likes view holder and that like's URL
 * is opened.
 */
package app.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;
import it.qualebex.qualebex.ui.profile.LikesFragment;

public final class ClickDispatcher implements View.OnClickListener {

    // 0: sign-up code confirmation, any other value: open the liked content
    public final int selector;

    public final Object target;

    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                // The cast depends on the selector matching the target's real type; a mismatch
                // throws ClassCastException.
                SignUpWithEmailFragment fragment = ((SignUpWithEmailFragment.SignUpWithEmailAdapter)this.target).fragment;
                String code = fragment.userCode;

                // When no code has been generated yet, the click is ignored.
                if (code != null) {
                    fragment.eventListener.userGeneratedCode(code, SignActivity.SignUpType.EMAIL);
                }
                return;
            default:
                LikesFragment.LikesAdapter.LikeViewHolder holder = (LikesFragment.LikesAdapter.LikeViewHolder)this.target;
                // The holder's absolute adapter position is read at click time, so the like is
                // looked up by the row's current position in the list.
                ContentActivity.openUrl(holder.adapter.likes.get(holder.getAbsoluteAdapterPosition()).getLike().getId().getUrl(),
                        10, holder.adapter.fragment.getContext());
                return;
        }
    }

    public ClickDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }
}
