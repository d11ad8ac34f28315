/*
 * Routes one View click to one of nine unrelated handlers, picked by the action code fixed at
 * construction. In each branch, target is cast to the type that code expects, so a code paired
 * with a target of another type throws ClassCastException on click. Codes 0 to 7 have their own
 * cases, and every other value falls to the default, which dismisses a Tooltip.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.activities.EditZoneActivity;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.content.GalleryViewController;
import it.qualebex.qualebex.ui.content.scroll.FeedImageHolder;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.ProfileThankYouFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;
import it.qualebex.qualebex.ui.tooltip.Tooltip;

public final class ActionClickListener2 implements View.OnClickListener {
	/**
	 * Selects the branch in onClick; any value outside 0 to 7, including a negative one, reaches
	 * the default Tooltip branch.
	 */
	public final int action;

	public final Object target;

	public ActionClickListener2(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			// The tapped view's tag must hold a NewContent.ContentType, which is passed on as the
			// selected item.
			case 0:
				((NewProductAdapter.NewProductFormListener) target).onItemSelected((NewContent.ContentType) v.getTag());
				break;

			case 1:
				((ContactUserActivity) target).finish();
				break;

			case 2: {
				GalleryViewController.GalleryAdapter.GalleryViewHolder holder = (GalleryViewController.GalleryAdapter.GalleryViewHolder) target;
				Context context = v.getContext();
				// The holder's current adapter position picks which image, within that adapter's
				// whole images list, the gallery opens at.
				int position = holder.getAbsoluteAdapterPosition();
				GalleryActivity.start(holder.adapter.images, position, context);
				break;
			}

			case 3:
				GalleryActivity.start(((FeedImageHolder.ImageItem) target).images, v.getContext());
				break;

			case 4:
				((FeedFragment) target).refreshOnResume = false;
				FeedFragment.setIsFromSettings(true);
				EditZoneActivity.start(v.getContext());
				break;

			case 5:
				((ProfileThankYouFragment) target).eventListener.onSkipButton();
				break;

			case 6: {
				SignInWithPasswordFragment fragment = (SignInWithPasswordFragment) target;
				fragment.eventListener.forgotPhoneNumberPassword(fragment.pendingData);
				break;
			}

			case 7: {
				ChannelMapViewCtrl ctrl = (ChannelMapViewCtrl) target;
				ChannelMapViewCtrl.OnActionListener listener = ctrl.actionListener;
				// With no action listener set, the tap does nothing; otherwise the controller's
				// current item is loaded with false as the second argument.
				if (listener != null) {
					listener.loadItem(ctrl.currentItem, false);
				}
				break;
			}

			default:
				((Tooltip) target).dismiss();
				break;
		}
	}
}
