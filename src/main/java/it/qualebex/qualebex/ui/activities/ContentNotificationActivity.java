/*
 * Shows one notification's content. start packs the title, content id, comment id, header string
 * resource and link into the intent. onCreate reads them back to fill the header and title, then
 * places a CommentsFragment for that content, passing it the comment id to highlight.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;

/**
 * A reply or like notification: the content's title (a tap opens the content) and its comments,
 * with the comment the notification points to highlighted.
 */
public class ContentNotificationActivity extends CoreActivity
{
    public static final int REQUEST_CODE = 4302;
    public static final String TITLE = "notification_title";
    public static final String CONTENT_ID = "notification_content_id";
    public static final String COMMENT_ID = "notification_comment_id";
    public static final String HEADER = "notification_header";
    public static final String LINK = "notification_link";

    public ContentId contentId;

    /**
     * Every value travels as an intent extra under the keys above; contentId goes in as a
     * Serializable and is read back with a cast.
     */
    public static void start(Context context, String title, ContentId contentId, String commentId, int header, String link)
    {
        Intent intent = new Intent(context, ContentNotificationActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT_ID, contentId);
        intent.putExtra(COMMENT_ID, commentId);
        intent.putExtra(HEADER, header);
        intent.putExtra(LINK, link);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_notification);
        // Null when the extra is missing; the comments list is then never added, and
        // R.string.response serves as the header when no header extra was passed.
        contentId = (ContentId) getIntent().getSerializableExtra(CONTENT_ID);
        ((TextView) findViewById(R.id.notification_header)).setText(getIntent().getIntExtra(HEADER, R.string.response));
        TextView title = findViewById(R.id.notification_content_title);
        title.setText(getIntent().getStringExtra(TITLE));
        title.setOnClickListener(new MultiActionClickListener(this, contentId, 0));
        findViewById(R.id.notification_back).setOnClickListener(v -> finish());
        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores the one already placed, and adding again would stack a second list.
        if (savedInstanceState == null && contentId != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.notification_comments, CommentsFragment.newInstance(contentId.getId(), getIntent().getStringExtra(COMMENT_ID)))
                    .commit();
        }
    }
}
