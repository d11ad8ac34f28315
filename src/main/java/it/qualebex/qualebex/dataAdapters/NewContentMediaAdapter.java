/*
 * Shows the upload's attached file paths in a RecyclerView, followed by one extra tile at the end
 * for adding more. The adapter owns the path list in items. addItems appends paths and notifies
 * only the inserted range. setEditing flips the shared isEditable flag and rebinds every row, so
 * each media holder receives the flag in bind. The row type depends only on position: the index
 * equal to items.size() is the add tile, and every lower index is a path.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.SwitchClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataHolder.NewContentMediaHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The media attached to an upload (file paths), followed by the "add media" tile. A long press
 * on an item enters edit mode (remove buttons); the add tile leaves it and opens the picker.
 */
public class NewContentMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Implemented by the host; onDialogPicker takes a picker mode such as PICK_PHOTOS or PICK_ALL.
     */
    public interface NewContentUploadListener
    {
        void onDialogPicker(int pickerMode);
    }

    /** Picker modes: photos only, or photos, videos and files. */
    public static final int PICK_PHOTOS = 0, PICK_ALL = 1;

    /** The attached paths. */
    public static class MediaItems extends ArrayList<String>
    {
        public int getSize() { return size(); }
    }

    /**
     * View types for path rows and the trailing tile; they are a separate set from the public
     * picker modes even though the values match.
     */
    private static final int MEDIA = 0, ADD = 1;

    public final MediaItems items = new MediaItems();
    public final int pickerMode;
    /**
     * Read by onBindViewHolder for every path row; change it through setEditing so the visible
     * rows are rebound.
     */
    public boolean isEditable;
    private final NewContentUploadListener listener;

    public NewContentMediaAdapter(NewContentUploadListener listener, int pickerMode)
    {
        this.listener = listener;
        this.pickerMode = pickerMode;
    }

    public void addItems(List<String> paths)
    {
        // The old size is captured before appending: with 3 paths and 2 new ones, start is 3,
        // positions 3 and 4 are inserted, and the add tile moves from 3 to 5.
        int start = items.size();
        items.addAll(paths);
        notifyItemRangeInserted(start, paths.size());
    }

    public void setEditing(boolean editing)
    {
        // Skips the full rebind when the mode does not change.
        if (isEditable != editing) {
            isEditable = editing;
            notifyDataSetChanged();
        }
    }

    /**
     * One more than the number of paths, for the add tile, so an empty list still shows 1 row.
     */
    @Override
    public int getItemCount() { return items.size() + 1; }

    /**
     * With 2 paths, position 2 is the last position and gets ADD; positions 0 and 1 get MEDIA.
     */
    @Override
    public int getItemViewType(int position) { return position == items.size() ? ADD : MEDIA; }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ADD) {
            return new AddMediaHolder(inflater.inflate(R.layout.row_upload_add_media, parent, false), this, listener);
        }
        return new NewContentMediaHolder(inflater.inflate(R.layout.row_upload_media, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The add tile has nothing to bind; its click listener is set once, in its constructor.
        if (holder instanceof NewContentMediaHolder) {
            ((NewContentMediaHolder) holder).bind(items.get(position), isEditable);
        }
    }

    /** The "add media" tile. */
    public static class AddMediaHolder extends RecyclerView.ViewHolder
    {
        /** The adapter of this tile. */
        public final NewContentMediaAdapter adapter;

        public AddMediaHolder(View itemView, NewContentMediaAdapter adapter, NewContentUploadListener listener)
        {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(new SwitchClickListener(this, listener, 0));
        }
    }
}
