/*
 * Builds a search field and a list inside the given container and keeps two lists: data, the full
 * set last passed to setData, and rows, the part of it that matches the field's text. Every text
 * change and every setData call runs filter, which rebuilds rows and refreshes the adapter. The
 * adapter always puts a close row first and the matching rows after it. showHide is the one
 * visibility switch: the close row and a tapped row both go through it, and hiding empties the
 * field, so the next opening starts from the full list.
 */
package it.qualebex.qualebex.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataHolder.BottomSheetSearchHolder;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetCloseHolder;
import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;

import java.util.ArrayList;
import java.util.Locale;

public class BottomSearchSheetDialog implements BottomSheetSearchHolder.OnItemClickListener, BottomSheetCloseHolder.OnItemCloseListener
{
    /**
     * A searchable list shown in the screen's bottom-sheet container: a search field that filters
     * the rows and a list whose tapped row goes to the listener, after which the sheet hides. The
     * screen's content is dimmed while the sheet shows.
     */
    private final LinearLayout container;
    /**
     * Dimmed while the sheet shows; may be null, and then nothing is dimmed.
     */
    private final View content;
    private final BottomSearchSheetListener listener;
    private final EditText searchField;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * rows is what the list shows; data is the unfiltered copy it is rebuilt from.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private final ArrayList<String> data = new ArrayList<>();

    public BottomSearchSheetDialog(Activity activity, LinearLayout container, int hint, View content, BottomSearchSheetListener listener)
    {
        this.container = container;
        this.content = content;
        this.listener = listener;

        searchField = new EditText(activity);
        searchField.setHint(hint);
        searchField.setSingleLine(true);
        container.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Position 0 is always the close row, so a row's type follows from its position
                // alone.
                return position == 0 ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                BottomSearchSheetDialog sheet = BottomSearchSheetDialog.this;
                return type == 0 ? new BottomSheetCloseHolder(parent, sheet) : new BottomSheetSearchHolder(parent, sheet);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Data rows start at position 1, so position 3 shows rows.get(2); the close row
                // needs no binding.
                if (position > 0) ((BottomSheetSearchHolder) holder).bind(rows.get(position - 1));
            }

            @Override
            public int getItemCount() {
                // One more than the matches, so the close row stays even when nothing matches.
                return rows.size() + 1;
            }
        });
        // Height 0 with weight 1 lets the list take the container's height left below the search
        // field.
        container.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // Starts hidden, so the first showHide opens it.
        container.setVisibility(View.GONE);
    }

    public void setData(ArrayList<String> values)
    {
        data.clear();
        // Copies the values, so later changes to the caller's list don't reach the sheet until
        // setData is called again.
        data.addAll(values);
        // Reapplies the current query, so new data arrives already filtered.
        filter(searchField.getText().toString());
    }

    /** Rows that contain the query, ignoring case. */
    private void filter(String query)
    {
        // Lowercasing uses Locale.ROOT, so matching doesn't change with the device's language. For
        // example, " Ro " becomes "ro" and keeps "Roma" and "Verona" but not "Milano". An empty or
        // all-space query keeps every row.
        String q = query.trim().toLowerCase(Locale.ROOT);
        rows.clear();
        for (String value : data) {
            if (q.isEmpty() || value.toLowerCase(Locale.ROOT).contains(q)) {
                rows.add(value);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(String text)
    {
        // Hides first, which clears the field and refilters, then hands the tapped text to the
        // listener.
        showHide();
        listener.onSearchResult(text);
    }

    @Override
    public void onItemClose()
    {
        showHide();
    }

    public void showHide()
    {
        // A visible sheet hides and a hidden one shows.
        boolean show = container.getVisibility() != View.VISIBLE;
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        if (content != null) {
            content.setAlpha(show ? 0.4f : 1f);
        }
        if (!show) {
            // Setting the text fires afterTextChanged, so the rows go back to the full list for
            // the next opening.
            searchField.setText("");
        }
    }
}
