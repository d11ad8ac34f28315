/*
 * Receives the range confirmed in a material date-range picker and writes it into the calendar row
 * of the new-event form. It finds that row's view holder by its CALENDAR tag, sets the formatted
 * range as the row's text, clears the row's input error, and asks the fragment to re-check its
 * confirm button.
 */
package app.callbacks;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date range picker positive action callback.
 */
public final class CalendarDateRangeListener implements MaterialPickerOnPositiveButtonClickListener {

    public final NewEventUploadFragment fragment;

    public CalendarDateRangeListener(NewEventUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveButtonClick(Object data) {
        // The picker delivers a Pair of epoch milliseconds, and the unchecked cast relies on it
        // being a range picker.
        Pair<Long, Long> selection = (Pair<Long, Long>) data;
        Long startDate = selection.first, endDate = selection.second;
        // Every exception in this block is swallowed, including a failed cast when the tagged
        // view's holder has another type. In that case the form is left unchanged.
        try {
            NewEventAdapter.ContentCalendarHolder holder = (NewEventAdapter.ContentCalendarHolder) fragment.getNewContentRecycler()
                    .findContainingViewHolder(fragment.getNewContentRecycler().findViewWithTag(NewContent.ContentType.CALENDAR));

            // Null when no view with the CALENDAR tag is currently attached to the recycler.
            if (holder != null) {
                // The picker's days are UTC midnights, so they are formatted in UTC.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // A one-day range prints a single date, such as 05/03/2024. A longer range prints
                // both dates, such as 05/03/2024 - 09/03/2024.
                holder.setFormEdit(startDate.equals(endDate) ?
                        String.format("%s", dateFormat.format(startDate)) :
                        String.format("%s - %s", dateFormat.format(startDate), dateFormat.format(endDate)));
                holder.resetInputError();
                fragment.checkEnableConfirmBtn();
            }
        }
        catch (Exception ignored) { }
    }
}
