/*
 * Handles a click on an edit-zone row: an enabled subscription option goes to the holder's
 * listener, while a disabled one only shows a short toast with the edit-zone info text.
 */
package app.clicklisteners;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;

import java.util.Objects;

public final class EditZoneRowClickListener implements View.OnClickListener {

	public final EditZoneHolder holder;
	public final SubscriptionOption option;

	public EditZoneRowClickListener(EditZoneHolder holder, SubscriptionOption option) {
		this.holder = holder;
		this.option = option;
	}

	@Override
	public final void onClick(View v) {
		// Only the holder is null-checked; a null option fails with NullPointerException at
		// isDisabled.
		Objects.requireNonNull(holder);
		if (!option.isDisabled())
			holder.listener.onRowClick(option);
		else
			Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.edit_zone_dialog_info), Toast.LENGTH_SHORT).show();
	}
}
