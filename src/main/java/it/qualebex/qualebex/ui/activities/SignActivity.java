/*
 * Runs the sign-in and sign-up flow. It opens on SignUpFragment, and the fragments call the
 * SignEventListener methods here to move to the next step, each pushed onto the back stack. Google
 * and Facebook sign-in go through their own screens and come back through googleLauncher and
 * callbackManager. Registration continues in ProfileActivity, whose OK result finishes this screen
 * with RESULT_OK. While the loading views are up, back presses are ignored.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.fragments.CreatePasswordFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.uielements.CoreActivity;

import java.util.Collections;

public class SignActivity extends CoreActivity implements SignEventListener
{
    /** How the user signs in or up; UserController.getSignUpType gives the server's name. */
    public enum SignUpType
    {
        EMAIL,
        FACEBOOK,
        GOOGLE,
        MSISDN
    }

    /**
     * The sign-in callbacks reach these under two names each: session and sessionManager,
     * subscriptionCtrl and premiumController, signInCtrl and userController, progressContainer and
     * loadingView, progressBar and loadingOverlay name the same objects.
     */
    public QualeBexSession session;
    public QualeBexSession sessionManager;
    public PremiumUserCtrl subscriptionCtrl;
    public PremiumUserCtrl premiumController;
    public UserController signInCtrl;
    public UserController userController;
    public View progressContainer;
    public View loadingView;
    public View progressBar;
    public View loadingOverlay;

    /** The content the user was reading when asked to sign in, passed on to registration. */
    public String contentName;
    /** Opens ProfileActivity for registration; a completed registration completes this screen. */
    public ActivityResultLauncher<Intent> profileLauncher;

    /**
     * Receives the Google account picker's answer in onGoogleResult.
     */
    public ActivityResultLauncher<Intent> googleLauncher;
    /**
     * Receives Facebook answers only because onActivityResult forwards every result to it.
     */
    public CallbackManager callbackManager;
    public QualeBexAnalytics analytics;

    /**
     * navigation and login are handed to the first SignUpFragment as arguments; absent extras read
     * as false.
     */
    public static void openSign(Context context, boolean navigation, boolean login)
    {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("navigation_key", navigation);
        intent.putExtra("login_key", login);
        context.startActivity(intent);
    }

    /** Records which way the user signed in. */
    public static void handleSignIn(SignActivity activity, String type, String token)
    {
        // The token is passed along, but onSignInTracking records only the type.
        activity.onSignInTracking(type, token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // Chained assignments make each pair of names point to one object.
        session = sessionManager = QualeBexSession.getInstance(this);
        subscriptionCtrl = premiumController = new PremiumUserCtrl(this);
        signInCtrl = userController = new UserController(this);
        analytics = QualeBexAnalytics.getInstance(getApplicationContext());
        progressContainer = loadingView = findViewById(R.id.sign_progress_container);
        progressBar = loadingOverlay = findViewById(R.id.sign_progress_bar);
        contentName = getIntent().getStringExtra("content_name");

        // Both launchers are registered here because the AndroidX result API allows registration
        // only before the activity is started.
        profileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onProfileResult);
        googleLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGoogleResult);

        callbackManager = CallbackManager.Factory.create();
        // Facebook answers reach SignInFacebookCallback, which receives this activity.
        LoginManager.getInstance().registerCallback(callbackManager, new SignInFacebookCallback(this));

        // Only on a fresh start; after a recreation the fragment manager restores the current
        // step.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("navigation_key", getIntent().getBooleanExtra("navigation_key", false));
            args.putBoolean("login_key", getIntent().getBooleanExtra("login_key", false));
            SignUpFragment fragment = new SignUpFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.sign_container, fragment).commit();
        }
    }

    private void showFragment(Fragment fragment, Bundle args)
    {
        // Every step after the first goes on the back stack, so back returns to the previous step.
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sign_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showLoading(boolean show)
    {
        // This also covers progressContainer and progressBar, since they are the same objects.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void onProfileResult(ActivityResult result)
    {
        // Loading is hidden whatever the outcome; a cancelled registration leaves the user on the
        // current step.
        showLoading(false);
        if (result.getResultCode() == RESULT_OK) {
            onComplete();
        }
    }

    /** The answer of a Facebook login (LoginManager) reaches SignInFacebookCallback through the manager. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's LoginManager answers through this result callback, unlike Google, which uses
        // googleLauncher.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** The Google account picker's answer: signs in with its ID token. */
    private void onGoogleResult(ActivityResult result)
    {
        try {
            // getResult throws ApiException when the picker was cancelled or failed.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
            if (account != null && account.getIdToken() != null) {
                // Returns without hiding the loading views, which stay up while the server sign-in
                // runs; SignInGoogleResponse gets this activity and the account.
                userController.signInWithGoogle(account.getIdToken(), new SignInGoogleResponse(this, account));
                return;
            }
        } catch (ApiException e) {
            // Cancelled or failed: nothing to sign in with.
        }
        // Reached when there is no account or no ID token, or after an exception.
        showLoading(false);
    }

    @Override
    public void signIn()
    {
        showFragment(new SignInWithEmailFragment(), new Bundle());
    }

    /** An unknown user goes to the sign-up form. */
    @Override
    public void signUp()
    {
        signUpWithEmail();
    }

    @Override
    public void signUpWithEmail()
    {
        showFragment(new SignUpWithEmailFragment(), new Bundle());
    }

    @Override
    public void signUpWithGoogle()
    {
        showLoading(true);
        // The ID token is requested for the server client id; without requestIdToken the account's
        // ID token would be null and onGoogleResult would stop at its null check.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        googleLauncher.launch(GoogleSignIn.getClient(this, options).getSignInIntent());
    }

    @Override
    public void signUpWithFacebook()
    {
        showLoading(true);
        // Only the email read permission is asked for; the answer returns through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
    }

    @Override
    public void onSkipButton()
    {
        // No result is set, so the opener receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onComplete()
    {
        // RESULT_OK is what lets the opener tell completion apart from a skip.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSignInTracking(String type, String token)
    {
        // The type is recorded as the analytics property "loginType"; the token is not used.
        analytics.trackSubscribedProperties("loginType", type);
    }

    @Override
    public void forgotEmailPassword(String email)
    {
        // ResetPasswordActivity closes itself once the reset is done, which leaves this screen
        // underneath.
        ResetPasswordActivity.start(this, ResetPasswordActivity.ResetType.EMAIL, email);
    }

    @Override
    public void forgotPhoneNumberPassword(String phoneNumber)
    {
        ResetPasswordActivity.start(this, ResetPasswordActivity.ResetType.PHONE, phoneNumber);
    }

    /** The phone number is known: the password step signs in with it. */
    @Override
    public void signInWithPassword(String identifier)
    {
        Bundle args = new Bundle();
        args.putString("data.key", identifier);
        // Stored under "data.key", the key the other steps also use for the user's e-mail or
        // number.
        showFragment(new SignInWithPasswordFragment(), args);
    }

    /** The sign-up form is filled: the code step sends a code to userData. */
    @Override
    public void userGeneratedCode(String userData, SignUpType type)
    {
        Bundle args = new Bundle();
        args.putString("data.key", userData);
        // The type travels as its enum name, as in ResetPasswordActivity.
        args.putString("data.type.key", type.name());
        showFragment(new SignUpUserCodeFragment(), args);
    }

    /** The code was right: the user chooses a password. */
    @Override
    public void createPassword(String userName, String userData, String code)
    {
        Bundle args = new Bundle();
        args.putString("name.key", userName);
        args.putString("data.key", userData);
        args.putString("pin.key", code);
        showFragment(new CreatePasswordFragment(), args);
    }

    /** The password is chosen: registration goes on with the profile form. */
    @Override
    public void editProfile(String name, String userData, String password, String profileData)
    {
        SignUpType type = userData != null && userData.contains("@") ? SignUpType.EMAIL : SignUpType.MSISDN;
        // profileLauncher brings ProfileActivity's answer back to onProfileResult.
        ProfileActivity.openProfile(this, userData, password, name, type, profileLauncher);
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed while a Google or Facebook sign-in is pending, so the user cannot
        // leave mid-request.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }
}
