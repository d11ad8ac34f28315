/*
 * open packs the receiver's id and name and the item id into extras. onCreate reads them back,
 * shows the name, and keeps the ids, the message input, a KeyboardUtil and a FeedCtrl in public
 * fields. The four tappable views (message area, send, close and overlay) each get a listener
 * built with this activity and a case number, and the screen's behaviour lives in those listeners.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.ui.listeners.ActionClickListener2;
import app.ui.listeners.ActionClickListener4;
import app.ui.listeners.NavigationClickListener;
import app.ui.listeners.OptionClickListener;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;

/**
 * A message to a user, about one of their items (Contact seller).
 */
public class ContactUserActivity extends CoreActivity
{
    public static final String RECEIVER_ID = "receiver_id";
    public static final String RECEIVER_NAME = "receiver_name";
    public static final String ITEM_ID = "item_id";

    public String receiverId;
    public String itemId;
    public EditText messageInput;
    public KeyboardUtil keyboardHelper;
    public FeedCtrl messageController;
    /** A tap on the overlay closes the screen. */
    public boolean finishOnDismiss = true;

    public static void open(Context context, String userId, String userName, String itemId)
    {
        context.startActivity(new Intent(context, ContactUserActivity.class)
                .putExtra(RECEIVER_ID, userId).putExtra(RECEIVER_NAME, userName).putExtra(ITEM_ID, itemId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_user);
        // getStringExtra gives null when the screen was started without open's extras.
        receiverId = getIntent().getStringExtra(RECEIVER_ID);
        itemId = getIntent().getStringExtra(ITEM_ID);
        ((QualeBexTextView) findViewById(R.id.contact_user_name)).setText(getIntent().getStringExtra(RECEIVER_NAME));
        messageInput = findViewById(R.id.contact_message_input);
        keyboardHelper = new KeyboardUtil(this);
        messageController = new FeedCtrl(this);
        findViewById(R.id.contact_message_area).setOnClickListener(new NavigationClickListener(this, 1));
        findViewById(R.id.contact_send).setOnClickListener(new OptionClickListener(this, 2));
        findViewById(R.id.contact_close).setOnClickListener(new ActionClickListener2(this, 1));
        findViewById(R.id.contact_overlay).setOnClickListener(new ActionClickListener4(this, 2));
    }
}
