/*
 * Writes the date chosen in a date picker into the profile form's birth-date field. It then
 * updates the fragment's changed-fields flags so the form knows whether the date differs from the
 * stored profile.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Callback for date picker.
 */
public final class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final UserProfileFragment fragment;
    /**
     * Shared Calendar that is changed in place. Only year, month and day are set, so its other
     * fields keep their earlier values.
     */
    public final Calendar calendar;
    public final SimpleDateFormat dateFormat;

    public BirthDateSetListener(
            UserProfileFragment fragment,
            Calendar calendar,
            SimpleDateFormat dateFormat
    ) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months and Calendar.MONTH are both zero-based, so they are passed through
        // unchanged. For example, year 1990, month 4, day 7 gives 7 May 1990.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The displayed text uses the caller's dateFormat, and the change check below compares
        // against that same text.
        fragment.birthDateText.setText(dateFormat.format(calendar.getTime()));

        // Index 5 of changedFields is the birth-date flag. It is set when the formatted text
        // differs, ignoring case, from userModel.getYear().
        if (fragment.userModel != null) {
            fragment.changedFields[5] = !fragment.birthDateText
                    .getText()
                    .toString()
                    .equalsIgnoreCase(fragment.userModel.getYear());
            fragment.updateChangedFields(fragment.changedFields);
        }
    }
}
