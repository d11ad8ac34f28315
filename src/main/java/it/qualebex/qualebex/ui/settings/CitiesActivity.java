/*
 * Lists the apps for other cities by name. onCreate sets up the list with an empty CitiesAdapter,
 * then asks SettingsCtrl for the apps as a JSON array. On success each element becomes a CityApp
 * appended to the adapter; on failure the error message is shown as a toast. Each row holder keeps
 * its adapter and passes itself to MultiActionClickListener2 with action 4 as the tap handler.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.MultiActionClickListener2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.SettingsCtrl;
import it.qualebex.qualebex.core.models.CityApp;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The group's apps of other cities; a tap opens the app's store page (MultiActionClickListener2).
 */
public class CitiesActivity extends CoreActivity
{
    /**
     * Takes no extras; everything the screen shows is fetched in onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CitiesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_recycler);
        setTitle(R.string.cities_title);
        // Final so that the anonymous callback below can fill it.
        final CitiesAdapter adapter = new CitiesAdapter(this);
        RecyclerView list = findViewById(R.id.settings_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The request runs once per creation; a recreated screen fetches again into a new adapter.
        new SettingsCtrl(this).getCityApps(new CoreController.ParsedResponse<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                // Each element goes through CityApp.fromJson. optJSONObject gives null for an
                // element that is not a JSON object.
                for (int i = 0; i < result.length(); i++) {
                    adapter.cities.add(CityApp.fromJson(result.optJSONObject(i)));
                }
                // One full refresh after the loop rather than one per item.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                // The controller's message is shown as it is.
                Toast.makeText(CitiesActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class CitiesAdapter extends RecyclerView.Adapter<CitiesAdapter.CityViewHolder>
    {
        /**
         * The context the adapter was built with; onCreate passes the activity.
         */
        public final Context activity;
        public final List<CityApp> cities = new ArrayList<>();

        public CitiesAdapter(Context activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout's root must be a TextView, because onBindViewHolder casts itemView to
            // one and sets the city name on it.
            return new CityViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(cities.get(position).name);
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        public static class CityViewHolder extends RecyclerView.ViewHolder
        {
            public final CitiesAdapter adapter;

            /**
             * Keeps its adapter so that code handed the holder can reach the cities list and the
             * context.
             */
            public CityViewHolder(CitiesAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                itemView.setOnClickListener(new MultiActionClickListener2(this, 4));
            }
        }
    }
}
