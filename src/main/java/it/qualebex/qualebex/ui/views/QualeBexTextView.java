/*
 * Text view whose fitText trims a text to a box. It lays the text out with this view's paint at
 * the padded width. If the layout is taller than the padded height, it keeps the lines that fit,
 * then drops characters until the kept text plus an ellipsis fits. It returns the result without
 * setting it on the view, and reports to the listener whether cutting happened.
 */
package it.qualebex.qualebex.ui.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view. {@link #fitText} cuts a text to the lines that fit a size, telling the
 * {@link OnCroppedListener} whether it was cut.
 */
public class QualeBexTextView extends AppCompatTextView
{
    public interface OnCroppedListener
    {
        void onCrop(boolean isCropped, CharSequence text);
    }

    private static final String ELLIPSIS = "\u2026";

    private OnCroppedListener onCroppedListener;

    public QualeBexTextView(Context context)
    {
        super(context);
    }

    public QualeBexTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QualeBexTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCroppedListener(OnCroppedListener listener)
    {
        this.onCroppedListener = listener;
    }

    /**
     * The longest start of text, ended with an ellipsis when cut, whose lines fit width x height
     * with this view's paint and padding.
     */
    public CharSequence fitText(CharSequence text, int width, int height)
    {
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // On this early return the text comes back as given and the listener is not called.
        if (text == null || innerWidth <= 0 || innerHeight <= 0) return text;
        TextPaint paint = getPaint();
        StaticLayout layout = layout(text, paint, innerWidth);
        boolean cropped = false;
        CharSequence result = text;
        if (layout.getHeight() > innerHeight) {
            cropped = true;
            int lines = 0;
            while (lines < layout.getLineCount() && layout.getLineBottom(lines) <= innerHeight) lines++;
            int end = lines > 0 ? layout.getLineEnd(lines - 1) : 0;
            String cut = text.subSequence(0, end).toString().trim();
            // The ellipsis can push the last kept line to wrap, so characters are removed one at a
            // time and the layout is retried. If nothing fits, the result is the ellipsis alone.
            while (!cut.isEmpty() && layout(cut + ELLIPSIS, paint, innerWidth).getHeight() > innerHeight) {
                cut = cut.substring(0, cut.length() - 1).trim();
            }
            result = cut + ELLIPSIS;
        }
        // The listener receives the original text, not the cut one, together with the cut flag.
        if (onCroppedListener != null) onCroppedListener.onCrop(cropped, text);
        return result;
    }

    private static StaticLayout layout(CharSequence text, Paint paint, int width)
    {
        return StaticLayout.Builder.obtain(text, 0, text.length(), (TextPaint) paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
    }
}
