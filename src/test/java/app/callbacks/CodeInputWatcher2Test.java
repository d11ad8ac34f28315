/*
 * Robolectric test that pastes an eight-digit code into the first of six boxes and expects
 * CodeInputWatcher2 to place one digit per box.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.appcompat.widget.AppCompatEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeInputWatcher2Test {
    @Test
    public void pastedCodeSpreadsOverTheBoxes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppCompat widgets need an AppCompat theme on their context.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatEditText[] boxes = new AppCompatEditText[6];
        for (int i = 0; i < boxes.length; i++) boxes[i] = new AppCompatEditText(activity);
        // Only the first box gets the watcher, so the spread comes from that one listener.
        boxes[0].addTextChangedListener(new CodeInputWatcher2(0, boxes));
        // Eight digits for six boxes: the expected result puts 1 to 6 in the boxes and drops 7 and
        // 8.
        boxes[0].setText("12345678");
        StringBuilder seen = new StringBuilder();
        for (AppCompatEditText box : boxes) seen.append(box.getText()).append(',');
        // Each box adds a trailing comma, so six boxes give six commas.
        assertEquals("1,2,3,4,5,6,", seen.toString());
    }
}
