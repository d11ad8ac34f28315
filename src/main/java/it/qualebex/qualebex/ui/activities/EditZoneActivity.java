/*
 * Shows the zone options in a list. onCreate asks FeedCtrl for them with a
 * SubscriptionOptionsListener, and rows report taps back through OnRowClickListener. onRowClick
 * makes the tapped zone the only checked one and stores it in the session.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.ContentClickListener;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit zone: the zones the news feed can be limited to, the stored one checked.
 */
public class EditZoneActivity extends CoreActivity implements EditZoneHolder.OnRowClickListener
{
    /** The zone rows. */
    public static class EditZoneAdapter extends RecyclerView.Adapter<EditZoneHolder>
    {
        /**
         * The adapter's own list: setData copies the given rows' references in, so later changes
         * to the caller's list don't show up here.
         */
        private final List<SubscriptionOption> options = new ArrayList<>();
        private final EditZoneHolder.OnRowClickListener listener;

        public EditZoneAdapter(EditZoneHolder.OnRowClickListener listener)
        {
            this.listener = listener;
        }

        /**
         * Replaces every row and redraws the whole list; an empty list leaves no rows.
         */
        public void setData(List<SubscriptionOption> data)
        {
            options.clear();
            options.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy, so check changes made through it appear after the
         * next notify.
         */
        public List<SubscriptionOption> getOptions() { return options; }

        @NonNull
        @Override
        public EditZoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new EditZoneHolder(parent, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull EditZoneHolder holder, int position)
        {
            holder.bind(options.get(position));
        }

        @Override
        public int getItemCount()
        {
            return options.size();
        }
    }

    /**
     * Receives the zone picked in onRowClick.
     */
    public QualeBexSession session;
    public EditZoneAdapter adapter;
    public FeedCtrl feedCtrl;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, EditZoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_zone);
        session = QualeBexSession.getInstance(this);
        feedCtrl = new FeedCtrl(this);
        adapter = new EditZoneAdapter(this);
        RecyclerView list = findViewById(R.id.edit_zone_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.edit_zone_user_follows).setOnClickListener(new ContentClickListener(this, 3));
        findViewById(R.id.edit_zone_close).setOnClickListener(v -> finish());
        feedCtrl.getSubscriptionOptions(new SubscriptionOptionsListener(this));
    }

    /** The picked zone becomes the stored one. */
    @Override
    public void onRowClick(SubscriptionOption option)
    {
        // Compares by identity, so exactly the tapped instance is checked and every other row
        // unchecked; e.g. tapping the second of three leaves only the second checked.
        for (SubscriptionOption o : adapter.getOptions()) o.setChecked(o == option);
        session.setSubscriptionOptions(option, this);
        // Any row may have lost its check, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }
}
