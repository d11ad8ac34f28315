/*
 * Chooses one of five click actions from the action code given at construction, casting target to
 * the type that code requires. Two branches leave the app through Intents: one opens the system
 * notification settings for this package, and the other opens a city's store link. Codes other
 * than 0 to 3 all take the city branch.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import it.qualebex.qualebex.core.models.CityApp;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.settings.CitiesActivity;

public final class MultiActionClickListener2 implements View.OnClickListener {
	public final int action;

	public final Object target;

	public MultiActionClickListener2(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0:
				((NewEventAdapter.NewEventFormListener) target).onItemSelected((NewContent.ContentType) v.getTag());
				break;

			case 1: {
				// The activity itself serves as the Context for building and starting the settings
				// Intent.
				Context context = (NotificationSettingsActivity) target;
				Intent intent;
				// Android 8.0+ has a dedicated notification settings screen for the app
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
					intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
				} else {
					// Before Android 8.0 the app's details page is used instead, addressed by a
					// package: URI; for example, package:com.example for a package named
					// com.example.
					intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.parse("package:" + context.getPackageName()));
				}
				context.startActivity(intent);
				break;
			}

			case 2:
				((PayBillingFragment) target).eventListener.onSubscriptionRestore();
				break;

			case 3:
				((ImageView) target).callOnClick();
				break;

			default: {
				CitiesActivity.CitiesAdapter.CityViewHolder holder = (CitiesActivity.CitiesAdapter.CityViewHolder) target;
				CitiesActivity.CitiesAdapter adapter = holder.adapter;
				Context context = adapter.activity;
				// The city is looked up in the adapter's cities list by the holder's current
				// adapter position.
				CityApp app = adapter.cities.get(holder.getAbsoluteAdapterPosition());
				// Open the city's app in the store
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// storeLink is parsed as it is, so its scheme decides which app handles
				// ACTION_VIEW.
				intent.setData(Uri.parse(app.storeLink));
				context.startActivity(intent);
				break;
			}
		}
	}
}
