/*
 * Keeps a NewContent's value in step with a switch. It also swaps the holder's text field between
 * two states: locked, where its text is parked in the hint, and editable, where the hint text is
 * moved back into the field. The holder's valueField, errorListener and listener are the ones the
 * holder itself carries.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

public final class ContentSwitchListener implements CompoundButton.OnCheckedChangeListener {
	public final NewEventAdapter.ContentSwitchHolder holder;

	public final NewContent content;

	public ContentSwitchListener(NewEventAdapter.ContentSwitchHolder holder, NewContent content) {
		this.holder = holder;
		this.content = content;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		content.setValue(String.valueOf(isChecked));
		if (isChecked) {
			holder.valueField.setFocusable(false);
			holder.valueField.setFocusableInTouchMode(false);
			holder.valueField.setClickable(false);
			// Keep the typed text as hint while the field is locked
			holder.valueField.setHint(holder.valueField.getText());
			holder.valueField.setText("");
			content.setValue("true");
			// The description takes the text just moved into the hint; for example, typed "Free"
			// becomes the hint and then the description, and the field is left empty.
			content.setDescription(holder.valueField.getHint().toString());
			holder.listener.onHideKeyboard();
		} else {
			holder.valueField.setFocusable(true);
			holder.valueField.setFocusableInTouchMode(true);
			holder.valueField.setClickable(true);
			holder.valueField.setText(holder.valueField.getHint());
			holder.valueField.setHint("");
			// Removing errorListener before adding it again keeps a single registration when the
			// switch is turned off more than once.
			holder.valueField.removeTextChangedListener(holder.errorListener);
			holder.valueField.addTextChangedListener(holder.errorListener);
			// The listener is given the field with its restored text, under the content's id.
			holder.listener.onTextChange(holder.valueField, content.getContentId());
		}
	}
}
