/*
 * Builds the menu/settings screen. `onCreateView` stores its rows and views in fields and gives
 * each clickable row or view its own listener object, built with this fragment and an integer
 * code. On every resume, `refreshProfile` reads the session and uses each view's tag to show
 * logged-in or logged-out parts. It also updates the zone-based row titles when the user has a
 * city, and fills in the avatar or an initials placeholder plus the display name. `cityHelper` is
 * created in `onAttach` and `session` in `onCreateView`, both before `refreshProfile` first runs
 * from `onResume`. `showProfileDialog` shows a custom two-button dialog bound to a given fragment.
 */
package it.qualebex.qualebex.ui.fragments;

import runnables.UiRefreshRunnable;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.callbacks.AuthorPlaceholderImageListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.ClickHandler;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.uielements.CoreFragment;

import app.ui.listeners.SignInClickListener;
import app.ui.listeners.OptionClickListener2;
import app.ui.listeners.FragmentClickListener;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ToolbarActionClickListener;
import app.ui.listeners.ActionClickListener3;
import app.ui.listeners.ShortcutClickListener;
import app.ui.listeners.DialogClickListener2;
import app.ui.listeners.FollowClickListener;
import app.ui.listeners.ProfileClickListener2;
import app.ui.listeners.MultiClickListener;

import app.clicklisteners.SettingsClickListener;

import app.ui.handlers.WizardClickListener;
import app.ui.handlers.NavigationClickListener;
import app.ui.handlers.SupportClickListener;
import app.ui.handlers.ContentClickListener;
import app.ui.handlers.ChannelClickListener;

import notifications.NotificationClickListener;

public class SettingsFragment extends CoreFragment {

	public QualeBexSession session;

	public UserRowView accountRow;
	public UserRowView premiumAccountRow;
	public UserRowView changePasswordRow;
	public UserRowView followUsersRow;
	public UserRowView newsFromRow;
	public UserRowView usersFromRow;

	public View followSection;
	public View progressContainer;
	public View rootView;
	public View loggedInView;
	public View loggedOutView;
	public View loggedSection;
	public View logoutSection;

	public QualeBexTextView placeholderNameView;
	public QualeBexTextView usernameView;

	public AppCompatImageView avatarView;

	public static final int SIGN_OUT_ACTION_RESULT = 1023;

	public CityHelper cityHelper;
	public GuestSessionCtrl guestSessionCtrl;
	public PremiumUserCtrl premiumUserCtrl;

	public static SettingsFragment getInstance(){
		return new SettingsFragment();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Created on attach so that `refreshProfile` can use it for the city and province check on
		// the first resume.
		cityHelper = CityHelper.newInstance(context);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		QualeBexTextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.menu);

		// `refreshProfile` reads the login state and user from this session on every resume.
		session = QualeBexSession.getInstance(getContext());

		placeholderNameView = rootView.findViewById(R.id.user_placeholder_name);

		// `findUserRow` searches `rootView`, so these lookups only work after `rootView` has been
		// inflated above.
		accountRow = findUserRow(R.id.row_account);
		premiumAccountRow = findUserRow(R.id.row_premium_account);
		loggedInView = rootView.findViewById(R.id.user_logged);
		changePasswordRow = findUserRow(R.id.row_change_password);
		loggedOutView = rootView.findViewById(R.id.user_logged_out);
		followSection = rootView.findViewById(R.id.section_user_follow);
		loggedSection = rootView.findViewById(R.id.section_logged);
		logoutSection = rootView.findViewById(R.id.section_logout);
		usernameView = rootView.findViewById(R.id.username);
		avatarView = rootView.findViewById(R.id.user_avatar);
		// These two rows are also `UserRowView` instances, found directly. `refreshProfile` later
		// sets their titles from the user's zone.
		newsFromRow = rootView.findViewById(R.id.news_from);
        usersFromRow = rootView.findViewById(R.id.users_from);
		followUsersRow = findUserRow(R.id.row_follow_users);
		progressContainer = rootView.findViewById(R.id.progress_container);
		guestSessionCtrl = new GuestSessionCtrl(this);
		premiumUserCtrl = new PremiumUserCtrl(this);

		RelativeLayout signIn = rootView.findViewById(R.id.signIn_button);
		QualeBexTextView showProfile = rootView.findViewById(R.id.show_profile);


		QualeBexTextView versionName = rootView.findViewById(R.id.app_version);
		// The label is built from two fixed literals as "<name> v<number>", not read from the
		// package at run time.
		versionName.setText(String .format("%s v%s", "RomaToday", "7.1.1"));

		UserRowView savedActivity = findUserRow(R.id.row_saved_contents);
		UserRowView hiddenActivity = findUserRow(R.id.row_disabled);

		UserRowView notificationRow = findUserRow(R.id.row_notification);
		UserRowView uiRow = findUserRow(R.id.row_ui_options);
		UserRowView privacyRow = findUserRow(R.id.row_privacy_row);
		UserRowView contactUsRow = findUserRow(R.id.row_contact_us);
		UserRowView citiesRow = findUserRow(R.id.row_cities);
		UserRowView supportRow = findUserRow(R.id.row_support);
		UserRowView logoutRow = findUserRow(R.id.row_logout);

		// Each row gets its own listener object built with this fragment and an integer code. The
		// avatar, username and show-profile views share the same listener type and code, so
		// tapping any of them starts the same action.
		logoutRow.setOnSectionClickListener(new ShortcutClickListener(this, 6));

		avatarView.setOnClickListener(new OptionClickListener2(this, 4));

		usernameView.setOnClickListener(new OptionClickListener2(this, 4));

		usersFromRow.setOnSectionClickListener(new ContentClickListener(this, 8));

		newsFromRow.setOnSectionClickListener(new ChannelClickListener(this, 4));

		signIn.setOnClickListener(new SignInClickListener(this, 4));

		savedActivity.setOnSectionClickListener(new WizardClickListener(this, 6));

		uiRow.setOnSectionClickListener(new FragmentClickListener(this, 3));

		contactUsRow.setOnSectionClickListener(new NavigationClickListener(this, 6));

		privacyRow.setOnSectionClickListener(new SupportClickListener(this, 8));

		supportRow.setOnSectionClickListener(new MultiClickListener(this, 3));

		hiddenActivity.setOnSectionClickListener(new ProfileClickListener2(this, 6));

		followUsersRow.setOnSectionClickListener(new ToolbarActionClickListener(this, 4));

		accountRow.setOnSectionClickListener(new DialogClickListener2(this, 2));

		premiumAccountRow.setOnSectionClickListener(new FollowClickListener(this, 4));

		changePasswordRow.setOnSectionClickListener(new ClickHandler(this, 5));

		notificationRow.setOnSectionClickListener(new NotificationClickListener(this, 2));

		citiesRow.setOnSectionClickListener(new ActionClickListener3(this, 4));

		showProfile.setOnClickListener(new OptionClickListener2(this, 4));

        // Assumes the application object is a `MainAppLauncher`. The "SETTINGS" screen is tracked
        // once per view creation, while `onResume` tracks "Private profile" on every resume.
        MainAppLauncher application =
			(MainAppLauncher) rootView.getContext().getApplicationContext();

		QualeBexAnalytics analytics = application.getAnalytics();
		analytics.trackScreen("SETTINGS");

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from sign-in or sign-out shows the current login
		// state without rebuilding the view.
		refreshProfile();

		if (getActivity() != null) {
			// `onResume` runs on the main thread, and `runOnUiThread` then runs the runnable
			// straight away, after `refreshProfile` has finished.
			getActivity().runOnUiThread(new UiRefreshRunnable(this, 2));
			QualeBexAnalytics analytics;
			analytics = QualeBexAnalytics.getInstance(getContext());
			analytics.trackScreen(getActivity(), "Private profile");
		}
	}

	/**
	 * The result is cast to `UserRowView`, so an id naming a different view type throws
	 * `ClassCastException` at the call site.
	 */
	public final <T extends View> UserRowView findUserRow(@IdRes int id){
		return rootView.findViewById(id);
	}

	public final void refreshProfile(){
		// Read once for the title, icon and visibility loop. The block further down calls
		// `isLoggedIn` again.
		boolean logged = session.isLoggedIn();
		// The hidden-contents row's title and icon follow the login state, like its target.
		findUserRow(R.id.row_disabled).setTitle(getString(logged ? R.string.edit_contents : R.string.manage_disactivations));
		findUserRow(R.id.row_disabled).setIcon(logged ? R.drawable.tag : R.drawable.slash_gray);

		View [] views = { accountRow,
			changePasswordRow,
				followSection,
			followUsersRow,
			loggedInView,
			loggedOutView ,
			logoutSection};

		// views tagged for logged users show only when logged in, the others only when logged out
		for (View view : views) {
			// Tags are cast to `String`. A view without a tag keeps its current visibility.
			String tag = (String) view.getTag();
			Log.d("UserProfile", String.valueOf(tag));
			if (tag != null) {
				// These four tags mean "logged-in only" and any other non-null tag means
				// "logged-out only". For example, a view tagged "LOGGED" becomes GONE when logged
				// is false.
				if (tag.equals("LOGGED") || tag.equals("ACCOUNT") || tag.equals("CHANGE_PASSWORD") || tag
						.equals("EDIT_FOLLOW_USER")) {
					view.setVisibility(logged ? View.VISIBLE : View.GONE);
				} else {
					view.setVisibility(logged ? View.GONE : View.VISIBLE);
				}
			}
		}

		// NO CITY USER
		if (session.isLoggedIn()) {
			UserModel userModel = session.getUser();
			// Compares the province of "ROMA" with the province of the user's city, ignoring case.
			boolean isRoma = cityHelper.getProvinceForCity("ROMA").equalsIgnoreCase(cityHelper.getProvinceForCity(userModel.getCity()));
			// The logged section is hidden only when the user is outside that province and has no
			// city. Otherwise it is shown with zone titles only when a zone is set. With a null
			// zone, its visibility is left as it was.
			if(!isRoma && (userModel.getCity() == null || userModel.getCity().isEmpty())){
				loggedSection.setVisibility(View.GONE);
			} else {
				if(userModel.getZone() != null){
					// With zone "Prati" the titles become the area label followed by "Prati", for
					// both the news row and the users row.
					newsFromRow.setTitle(getString(R.string.new_from_area) + userModel.getZone());
					usersFromRow.setTitle(getString(R.string.users_from) + userModel.getZone());
					loggedSection.setVisibility(View.VISIBLE);
				}
			}

			if (session != null) {

				// A user with an image gets it loaded through the masked image view, so the avatar
				// view must be an `ImageViewWithMask`. Any other user gets initials from the
				// display name, and the avatar view is hidden.
				if(session.getUser() != null && session.getUser().isHasImage()) {
					ImageLoader.loadUrlWithMask(session.getUser()
						.getImage(),R.drawable.placeholder_mask_50,(ImageViewWithMask)avatarView, new AuthorPlaceholderImageListener(this));
				} else {
					UserModel author = session.getUser();
					if (author != null) {
						String placeholderString = UserUtils.getAuthorPlaceholder(author.getDisplayName());
						placeholderNameView.setText(placeholderString);
						placeholderNameView.setVisibility(View.VISIBLE);
					}
					avatarView.setVisibility(View.GONE);
				}

				// The user is taken as non-null here, since this runs only when the session
				// reports a login.
				usernameView.setText(session.getUser().getDisplayName());
				avatarView.setImageURI(null);
			}
		}
	}

	public final void openPublicProfile(){

		// Opens the public profile for the session user's id, so it needs a logged-in user.
		PublicProfileActivity.startActivity(getContext(), session.getUser().getId());
	}

	public static void showProfileDialog(SettingsFragment settingsFragment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getContext());

		// The dialog is shown before its window content is replaced, so the custom layout
		// overrides the default content that the dialog installs when shown.
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		LayoutInflater inflater = settingsFragment.getLayoutInflater();
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		View dialogLayout = inflater.inflate(R.layout.view_profile_dialog, null);
		alertDialog.getWindow().setContentView(dialogLayout);

		LinearLayout abort = dialogLayout.findViewById(R.id.user_dialog_dismiss_btn);

		// Dismiss gets only the dialog, while confirm also gets the fragment, so its action can
		// act on the fragment and close the dialog.
		abort.setOnClickListener(new ActionClickListener(alertDialog, 5));

		LinearLayout confirm = dialogLayout.findViewById(R.id.user_dialog_confirm_btn);
		confirm.setOnClickListener(new SettingsClickListener(settingsFragment, alertDialog, 3));
	}
}
