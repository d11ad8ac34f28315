/*
 * Edits the premium subscriber's newsletter settings. onCreate shows the loading view, asks
 * getNewsletterShow for the PremiumProfile, and fills the e-mail field and consent box from it. A
 * TextWatcher keeps newsletterEmail equal to the trimmed field text, including text the server
 * fills in. The product id from the intent is shown in a formatted string, and the skip button
 * closes without sending anything.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl;
import it.qualebex.qualebex.dataModels.PremiumProfile;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.CoreController.ParsedResponse;
import it.qualebex.network.uielements.CoreActivity;

/**
 * The premium subscriber's profile: the subscribed product, the e-mail the newsletter goes to
 * and the newsletter consent. Save (ClickHandler kind 0) sends them and closes.
 */
public class PremiumProfileActivity extends CoreActivity
{
    public static final int REQUEST_CODE = 7301;
    /**
     * Extra read in onCreate; without it the product line is formatted with an empty string.
     */
    public static final String PRODUCT_ID = "product_id";

    public PremiumUserCtrl premiumCtrl;
    public View loadingView;
    public EditText emailInput;
    public CheckBox newsletterCheck;
    /**
     * The account's own e-mail from the server, used when no newsletter e-mail is stored.
     */
    public String accountEmail;
    /**
     * Starts empty, so before loading or typing it is "" rather than null.
     */
    public String newsletterEmail = "";

    public static void editPremiumProfile(Context context, String productId)
    {
        Intent intent = new Intent(context, PremiumProfileActivity.class);
        intent.putExtra(PRODUCT_ID, productId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_profile);
        // The action bar is hidden; the layout's own skip and save buttons drive the screen.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        premiumCtrl = new PremiumUserCtrl(this);
        loadingView = findViewById(R.id.progress_container);
        emailInput = findViewById(R.id.premium_profile_email);
        newsletterCheck = findViewById(R.id.premium_profile_newsletter_check);
        QualeBexTextView productView = findViewById(R.id.premium_profile_product);
        String productId = getIntent().getStringExtra(PRODUCT_ID);
        productView.setText(getString(R.string.premium_profile_product, productId == null ? "" : productId));

        loadingView.setOnTouchListener(new PremiumProfileTouchListener(this));
        findViewById(R.id.toolbar_skip_btn).setOnClickListener(v -> finish());
        findViewById(R.id.premium_profile_save).setOnClickListener(new ClickHandler(this, 0));
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newsletterEmail = s.toString().trim();
            }
        });

        // The loading view stays up until either answer arrives.
        loadingView.setVisibility(View.VISIBLE);
        premiumCtrl.getNewsletterShow(new ParsedResponse<PremiumProfile>() {
            @Override
            public void onSuccess(PremiumProfile profile) {
                loadingView.setVisibility(View.GONE);
                accountEmail = profile.getUserEmail();
                // A stored non-empty newsletter e-mail wins; otherwise the account e-mail is used,
                // and if both are missing the field is set to "".
                String email = profile.getNewsletterEmail() != null && !profile.getNewsletterEmail().isEmpty() ? profile.getNewsletterEmail() : accountEmail;
                emailInput.setText(email == null ? "" : email);
                newsletterCheck.setChecked(profile.isNewsletterSubscribed());
            }

            @Override
            public void onError(String message) {
                loadingView.setVisibility(View.GONE);
                // The generic server_error text is shown instead of the server's message, and the
                // fields keep their current contents.
                Toast.makeText(PremiumProfileActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
