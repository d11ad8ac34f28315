/*
 * Maps a View click to one of eight content and account actions by the action code set at
 * construction, casting target to the type each code needs. Codes 0 to 6 are explicit. Every other
 * code treats target as a UserArticleHolder and either opens the article or shows a toast giving
 * the reason it can't be opened. Several branches only forward to a listener or presenter owned by
 * the target fragment.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import app.ui.usercontent.UserContentAdapter;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.CreatePasswordFragment;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;
import it.qualebex.qualebex.ui.profile.UserArticleHolder;

public final class ContentActionClickListener implements View.OnClickListener {
	public final int action;

	public final Object target;

	public ContentActionClickListener(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0:
				((NewContentAdapter.NewContentFormListener) target).onItemSelected((NewContent.ContentType) v.getTag());
				break;

			case 1: {
				UserContentAdapter.UserContentViewHolder holder = (UserContentAdapter.UserContentViewHolder) target;
				// The content opened is the adapter item at the holder's current position, with 8
				// as the second argument to ContentActivity.open.
				ContentActivity.open(holder.adapter.items.get(holder.getAbsoluteAdapterPosition()), 8, holder.itemView.getContext());
				break;
			}

			case 2:
				((FeedProfileCommentHolder) target).referenceItem.callOnClick();
				break;

			case 3: {
				CreatePasswordFragment fragment = (CreatePasswordFragment) target;
				String password = fragment.password;
				// Profile editing waits until a password has been set on the fragment; while it is
				// null, the tap does nothing.
				if (password != null) {
					fragment.presenter.editProfile(fragment.name, fragment.email, password, fragment.profileData);
				}
				break;
			}

			case 4:
				((PayBillingFragment) target).eventListener.onSubscriptionRestore();
				break;

			case 5:
				((SignInWithEmailFragment.SignInWithEmailAdapter) target).fragment.eventListener.forgotEmailPassword("");
				break;

			case 6:
				((SignUpWithEmailFragment.SignUpWithEmailAdapter) target).fragment.passwordView.showHide();
				break;

			default: {
				UserArticleHolder holder = (UserArticleHolder) target;
				UserContent content = holder.content;
				// A holder not yet bound to content ignores the tap.
				if (content != null) {
					// Only approved articles can be opened; otherwise tell why
					if ("APPROVED".equals(content.getStatus())) {
						ContentActivity.openUrl(ContentCtrl.getContentUrl(null, holder.content.getId()), 4, holder.itemView.getContext());
					} else {
						// Any status other than APPROVED or REJECTED, including a null status,
						// gets the awaiting-article message.
						Toast.makeText(holder.itemView.getContext(), "REJECTED".equals(holder.content.getStatus()) ? R.string.rejected_error : R.string.awating_article_error, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}
}
