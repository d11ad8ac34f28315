/*
 * Loads the editorial categories from the server and shows them as cards, each selected when its
 * category is not disabled. Loading first fetches a token, then GETs editorial/categories, filling
 * the shared categories list and counting the selected cards. CategoryHolder taps call
 * onCategoryClick, which flips a category's disabled flag and keeps selectedCount in step. Done
 * posts the ids of all disabled categories to editorial/prefs and closes only when the server
 * accepts them. Any failure shows a toast and leaves the screen open.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.ui.listeners.OptionClickListener2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataHolder.CategoryHolder;
import it.qualebex.network.CoreController.ParsedResponse;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editorial preferences: the categories of contents, as cards; a selected card is a category the
 * user wants. Done saves the ones turned off; Skip (OptionClickListener2 default) tracks and closes.
 */
public class EditorialPrefsActivity extends CoreActivity implements CategoryHolder.OnCategoryClickListener
{
    public QualeBexAnalytics analytics;
    public UICtrl ctrl;
    /**
     * The number of categories not disabled. For example, five loaded with two disabled gives 3,
     * and turning off a wanted one drops it to 2.
     */
    public int selectedCount;
    /**
     * Shared by loading, tapping, saving and the adapter. The adapter reads it directly, so a
     * change here shows only after a notify.
     */
    public final List<Dislike> categories = new ArrayList<>();

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, EditorialPrefsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editorial_prefs);
        // The action bar is hidden, and the layout's own skip and save buttons stand in for it.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        analytics = QualeBexAnalytics.getInstance(this);
        ctrl = new UICtrl(this);
        final RecyclerView recyclerView = findViewById(R.id.editorial_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final CategoryAdapter adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.editorial_skip).setOnClickListener(new OptionClickListener2(this, 7));
        findViewById(R.id.editorial_save).setOnClickListener(v -> save());

        // The category request needs a token, so it starts only from this success callback.
        ctrl.getToken(new ParsedResponse<String>() {
            @Override
            public void onSuccess(String token) {
                ctrl.rest.arrayRequest(Request.Method.GET, APICtrl.getApiUrl("editorial/categories"), token, null, new CoreResponseListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray rows) {
                        // The list and the count are reset before filling, so a second load
                        // replaces the data instead of doubling it.
                        categories.clear();
                        selectedCount = 0;
                        for (int i = 0; i < rows.length(); i++) {
                            Dislike category = Dislike.fromJson(rows.optJSONObject(i));
                            categories.add(category);
                            // The count is worked out from the loaded data. For example, rows with
                            // disabled false, true, false give 2.
                            if (!category.isDisabled()) selectedCount++;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed load leaves the list empty, and the screen shows no cards.
                        Toast.makeText(EditorialPrefsActivity.this, R.string.error_loading, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(String message) {
                // A failed token lookup never reaches the category request and shows the same
                // message as a failed load.
                Toast.makeText(EditorialPrefsActivity.this, R.string.error_loading, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategoryClick(Dislike category)
    {
        // called with the state from before the tap: a wanted category is being turned off
        boolean wasWanted = !category.isDisabled();
        // Setting disabled to the old wanted state is the toggle: wanted becomes disabled, and
        // disabled becomes wanted.
        category.setDisabled(wasWanted);
        selectedCount += wasWanted ? -1 : 1;
    }

    /** Saves the categories turned off, then closes. */
    private void save()
    {
        // Only disabled categories are sent. If all are wanted, the body is {"disabled": []}.
        JSONArray disabled = new JSONArray();
        for (Dislike category : categories) {
            if (category.isDisabled()) disabled.put(category.getId());
        }
        JSONObject body = new JSONObject();
        try {
            body.put("disabled", disabled);
        } catch (JSONException ignored) {
        }
        ctrl.rest.objectRequest(Request.Method.POST, APICtrl.getApiUrl("editorial/prefs"), ctrl.getToken(), body, new CoreResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The screen closes only after the server accepts. On error it stays open with the
                // choices kept, so Done can be pressed again.
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditorialPrefsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An inner class, so it reads the activity's categories list directly, and each card it binds
     * reports taps back to the activity.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder>
    {
        @Override
        public int getItemCount()
        {
            return categories.size();
        }

        @NonNull
        @Override
        public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The activity is passed as the holder's OnCategoryClickListener, which is how taps
            // reach onCategoryClick.
            return new CategoryHolder(parent, EditorialPrefsActivity.this);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryHolder holder, int position)
        {
            Dislike category = categories.get(position);
            // A card is shown as selected exactly when its category is not disabled.
            holder.bind(category, !category.isDisabled());
        }
    }
}
