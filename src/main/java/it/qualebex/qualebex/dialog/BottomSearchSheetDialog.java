package it.qualebex.qualebex.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;

import java.util.ArrayList;
import java.util.Locale;

public class BottomSearchSheetDialog
{
    /**
     * A searchable list shown in the screen's bottom-sheet container: a search field that filters
     * the rows and a list whose tapped row goes to the listener, after which the sheet hides. The
     * screen's content is dimmed while the sheet shows.
     */
    private final LinearLayout container;
    private final View content;
    private final BottomSearchSheetListener listener;
    private final EditText searchField;
    private final ArrayAdapter<String> adapter;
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

        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String value = adapter.getItem(position);
            showHide();
            if (value != null) {
                this.listener.onSearchResult(value);
            }
        });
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
        container.setVisibility(View.GONE);
    }

    public void setData(ArrayList<String> values)
    {
        data.clear();
        data.addAll(values);
        filter(searchField.getText().toString());
    }

    /** Rows that contain the query, ignoring case. */
    private void filter(String query)
    {
        String q = query.trim().toLowerCase(Locale.ROOT);
        adapter.clear();
        for (String value : data) {
            if (q.isEmpty() || value.toLowerCase(Locale.ROOT).contains(q)) {
                adapter.add(value);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void showHide()
    {
        boolean show = container.getVisibility() != View.VISIBLE;
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        if (content != null) {
            content.setAlpha(show ? 0.4f : 1f);
        }
        if (!show) {
            searchField.setText("");
        }
    }
}
