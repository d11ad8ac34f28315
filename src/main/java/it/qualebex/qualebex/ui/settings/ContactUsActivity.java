/*
 * Two buttons: one starts a mail to the newsroom address and the other opens the website. Both go
 * through the platform's intent resolution.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import it.qualebex.qualebex.R;
import it.qualebex.network.uielements.CoreActivity;

/**
 * Contact us: write to the newsroom or open the website.
 */
public class ContactUsActivity extends CoreActivity
{
    public static final String NEWSROOM_MAIL = "redazione@app.example";
    public static final String SITE_URL = "https://www.local-daily.example/";

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(R.string.contact_us_title);
        // ACTION_SENDTO with a mailto URI is matched only by apps that send mail. The chooser,
        // given no title, asks the user to pick one each time.
        findViewById(R.id.contact_mail).setOnClickListener(v ->
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + NEWSROOM_MAIL)), null)));
        // ACTION_VIEW on a web URI goes to whichever app handles web links, usually a browser.
        findViewById(R.id.contact_site).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE_URL))));
    }
}
