/*
 * Hosts two screens in one container: SettingsFollowFragment first, then the EditFollowFragment
 * for the feed type that the settings report through FollowListener. The editor goes on the back
 * stack, so back returns to the settings.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.EditFollowFragment;
import it.qualebex.qualebex.ui.feed.SettingsFollowFragment;

/**
 * The content manager: the follow settings, then the editor of the picked feed type.
 */
public class EditFollowActivity extends CoreActivity implements SettingsFollowFragment.FollowListener
{
    public static void start(Context context)
    {
        context.startActivity(new Intent(context, EditFollowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_follow);
        // Close goes through back handling, so from an editor it first returns to the settings and
        // only closes the activity from there.
        findViewById(R.id.edit_follow_close).setOnClickListener(v -> onBackPressed());
        // Added only on first creation; after a recreation the manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.edit_follow_container, new SettingsFollowFragment()).commit();
        }
    }

    @Override
    public void showEditFollow(FeedModel.FeedType type)
    {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.edit_follow_container, EditFollowFragment.newInstance(type))
                .addToBackStack(type.name()).commit();
    }
}
