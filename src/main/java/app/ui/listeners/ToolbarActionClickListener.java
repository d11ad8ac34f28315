/*
 * Routes toolbar and form clicks to one of six actions chosen by the action code set at
 * construction. target is cast to the type each code needs. Before acting, some branches check for
 * a null target, a missing context or the type of the host activity. Codes above 4, and negative
 * ones, take the search branch of a CNToolbar.
 */
package app.ui.listeners;

import android.text.InputType;
import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.utils.CNToolbar;

public final class ToolbarActionClickListener implements View.OnClickListener {
	public final int action;

	public final Object target;

	public ToolbarActionClickListener(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				NewProductAdapter.ContentMapHolder holder = (NewProductAdapter.ContentMapHolder) target;
				// The location field takes no typed input.
				holder.locationField.setInputType(InputType.TYPE_NULL);
				// The item view's tag must hold a NewContent.ContentType, which becomes the
				// selected item.
				holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
				break;
			}

			case 1: {
				ContentAdapter adapter = (ContentAdapter) target;
				// Casting null succeeds, so a null adapter reaches this check and the reload is
				// skipped.
				if (adapter != null) {
					adapter.reload();
				}
				break;
			}

			case 2: {
				ScrollContentAndCommentsFragment fragment = (ScrollContentAndCommentsFragment) target;
				// isSign runs only when the fragment is hosted by a ContentActivity; in any other
				// activity, or when the fragment is detached, the tap does nothing.
				if (fragment.getActivity() instanceof ContentActivity) {
					((ContentActivity) fragment.getActivity()).isSign();
				}
				break;
			}

			case 3:
				((FeedFragment) target).feedListener.onAddContentMenu();
				break;

			case 4: {
				SettingsFragment fragment = (SettingsFragment) target;
				// A detached fragment has no Context, so the tap is ignored instead of starting
				// the activity.
				if (fragment.getContext() != null) {
					EditUserFollowActivity.start(fragment.getContext());
				}
				break;
			}

			default: {
				CNToolbar toolbar = (CNToolbar) target;
				// Clear the query first; close the search once it is empty
				if (toolbar.searchField.getText() != null && toolbar.searchField.getText().length() != 0) {
					toolbar.searchField.setText("");
					toolbar.search("");
				} else {
					toolbar.endSearch();
				}
				break;
			}
		}
	}
}
