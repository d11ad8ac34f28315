/*
 * Two static helpers: one calls the coroutines flow noImpl helper and then returns a new
 * KotlinNothingValueException, and the other sets a text view's color from a color resource
 * resolved through another view's Context.
 */
package app.callbacks;

import android.view.View;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.ui.views.QualeBexTextView;

import kotlin.KotlinNothingValueException;

import kotlinx.coroutines.flow.FlowKt;

public final class TextColorUtilsKt {
    public static KotlinNothingValueException throwNoImpl() {
        FlowKt.noImpl();
        return new KotlinNothingValueException();
    }

    /**
     * The color resource is resolved with view's Context, not with textView's, so view must be
     * able to supply a Context.
     */
    public static void setTextColorFromResource(View view, int res, QualeBexTextView textView) {
        textView.setTextColor(ContextCompat.getColor(view.getContext(), res));
    }
}
