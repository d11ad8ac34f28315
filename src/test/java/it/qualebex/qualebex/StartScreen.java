/*
 * Starts whichever activity the manifest marks as launcher, follows at most one hand-off to a next
 * activity, then prints that screen's visible texts and renders its decor view to a PNG. The
 * launch intent comes from the package manager, so the test follows the manifest without naming
 * the class. visibleTexts walks the view tree depth-first, collecting trimmed, non-blank text from
 * shown TextViews. It also serves as a readiness signal while the launcher waits.
 */
package it.qualebex.qualebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command of the README: starts the server stand-in, launches the manifest's launcher
 * activity as the host does, prints the visible texts of the first screen the user gets and saves
 * a picture of it as target/start-screen.png (native graphics, set by ServerTest).
 */
public class StartScreen extends ServerTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // The component name is resolved by reflection; asSubclass throws ClassCastException if
        // the manifest names something that is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The launcher fetches its guest token and start message, then shows its own page
        // (onboarding) or hands over to the next screen.
        final Activity first = activity;
        // Stops on any of three signs: an activity start was queued, the launcher is finishing, or
        // more than one visible text shows that it drew its own page. peek leaves the intent
        // queued, and the result is ignored, so after 15 s the test goes on anyway.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || first.isFinishing()
                || visibleTexts(first.getWindow().getDecorView()).size() > 1, 15000);
        // getNextStartedActivity consumes the queued intent; only this first hand-off is followed.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            // A fixed 3 s pump, because the condition never holds, so the next screen's requests
            // get their answers before the screen is read.
            waitFor(() -> false, 3000);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== First screen: " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(root)) System.out.println(text);

        File out = new File("target/start-screen.png");
        out.getParentFile().mkdirs();
        // Before layout the decor view can measure 0 by 0, and createBitmap rejects zero sizes,
        // hence the minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== Picture: " + out.getAbsolutePath());
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors' visibility, so a hidden group prunes its whole
        // subtree.
        if (!view.isShown()) return;
        // A TextView whose global visible rect is empty, because it is clipped or scrolled fully
        // off screen, is skipped.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
