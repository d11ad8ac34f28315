/*
 * Loads the bookmarks once, in onCreate, through SettingsCtrl. It reuses the settings list layout
 * with its own title and empty text, adding one inflated row per item. Each row shows the item's
 * title and opens its url in ContentActivity; a failed load only shows a toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.SettingsCtrl;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contents saved by this user (or device); a tap opens the content.
 */
public class BookmarksActivity extends CoreActivity
{
    public static void start(Context context) {
        context.startActivity(new Intent(context, BookmarksActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        setTitle(R.string.bookmarks_title);
        final ViewGroup list = findViewById(R.id.settings_list);
        final TextView empty = findViewById(R.id.settings_list_empty);
        empty.setText(R.string.bookmarks_empty);
        new SettingsCtrl(this).getBookmarks(new CoreController.ParsedResponse<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                // The empty text shows only when the answer has no items.
                empty.setVisibility(result.length() == 0 ? View.VISIBLE : View.GONE);
                for (int i = 0; i < result.length(); i++) {
                    final JSONObject item = result.optJSONObject(i);
                    TextView row = (TextView) LayoutInflater.from(BookmarksActivity.this)
                            .inflate(R.layout.item_settings_row, list, false);
                    // optString gives "" for a missing title, so the row is left blank instead of
                    // failing.
                    row.setText(item.optString("title"));
                    // item is captured per row, so each row opens its own url, read when tapped.
                    row.setOnClickListener(v -> ContentActivity.openUrl(item.optString("url"), 9, v.getContext()));
                    list.addView(row);
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(BookmarksActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
