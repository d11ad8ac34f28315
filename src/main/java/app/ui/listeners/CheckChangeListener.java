/*
 * Reacts to a checkbox or switch toggle in one of two list rows, picked by type: 0 for a product
 * content switch row and any other value for an edit-zone subscription row. The holder and data
 * are cast per branch, so they must match the type given at construction. For the content switch,
 * the input's text and hint trade places, so the typed value is kept while the field is locked.
 * For the zone row, a disabled option is forced back to its stored check state and a toast tells
 * the user why.
 */
package app.ui.listeners;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;
import it.qualebex.qualebex.dataModels.NewContent;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final RecyclerView.ViewHolder holder;
    public final Object data;
    public final int type;

    /**
     *
     * @param holder the holder
     * @param data the data
     * @param type the type
     */
    public CheckChangeListener(RecyclerView.ViewHolder holder, Object data, int type) {
        this.type = type;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 0:
                NewProductAdapter.ContentSwitchHolder holder = (NewProductAdapter.ContentSwitchHolder) this.holder;
                onContentSwitchChange(holder, (NewContent) data, isChecked);
                break;
            default:
                EditZoneHolder editZoneHolder = (EditZoneHolder) this.holder;
                onEditZoneCheckChange(buttonView, editZoneHolder, (SubscriptionOption) data, isChecked);
                break;
        }
    }

    private void onEditZoneCheckChange(CompoundButton buttonView, EditZoneHolder holder, SubscriptionOption option, boolean isChecked) {
        if (!option.isDisabled()) {
            // Only a change to checked notifies the listener; unchecking an enabled option sends
            // no event.
            if (isChecked) {
                holder.listener.onRowClick(option);
            }
        } else {
            // Disabled options keep their previous state
            buttonView.setChecked(option.isChecked());
            Toast.makeText(holder.itemView.getContext(),
                    holder.itemView.getContext().getString(R.string.edit_zone_dialog_info), Toast.LENGTH_SHORT).show();
        }
    }

    private void onContentSwitchChange(NewProductAdapter.ContentSwitchHolder holder, NewContent newContent, boolean isChecked) {
        // When checked, this value is overwritten by the literal "true" below, so in practice it
        // only sets "false" on the unchecked path.
        newContent.setValue(String.valueOf(isChecked));
        if (isChecked) {
            // Focus, touch focus and clicks are turned off together so neither keyboard nor cursor
            // can reach the field while the switch is on.
            holder.valueInput.setFocusable(false);
            holder.valueInput.setFocusableInTouchMode(false);
            holder.valueInput.setClickable(false);
            EditText input = holder.valueInput;
            // The typed text is kept in the hint before clearing, so switching off can restore it:
            // text "12" becomes hint "12" with empty text, and the description is then set to
            // "12".
            input.setHint(input.getText());
            holder.valueInput.setText("");
            newContent.setValue("true");
            newContent.setDescription(holder.valueInput.getHint().toString());
            holder.listener.onHideKeyboard();
        } else {
            holder.valueInput.setFocusable(true);
            holder.valueInput.setFocusableInTouchMode(true);
            holder.valueInput.setClickable(true);
            EditText input = holder.valueInput;
            // Reverses the on branch: the value kept in the hint goes back into the text and the
            // hint is cleared.
            input.setText(input.getHint());
            holder.valueInput.setHint("");
            // Removing before adding keeps exactly one copy of errorListener attached, since a
            // TextWatcher added twice would run twice.
            holder.valueInput.removeTextChangedListener(holder.errorListener);
            holder.valueInput.addTextChangedListener(holder.errorListener);
            // Reports the restored text so the listener sees the value again under this content's
            // id.
            holder.listener.onTextChange(holder.valueInput, newContent.getContentId());
        }
    }
}
