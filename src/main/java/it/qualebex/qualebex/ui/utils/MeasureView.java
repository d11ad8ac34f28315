/*
 * A FrameLayout that reports its size once. setOnMeasureListener stores a listener and asks for a
 * layout. The next measure with a width above zero passes the measured width and height to the
 * listener and then drops it.
 */
package it.qualebex.qualebex.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that tells its listener its measured size.
 */
public class MeasureView extends FrameLayout
{
    public interface OnMeasureListener
    {
        void onMeasure(int width, int height);
    }

    private OnMeasureListener onMeasureListener;

    public MeasureView(Context context)
    {
        super(context);
    }

    public MeasureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The listener is told once, at the next measure. */
    public void setOnMeasureListener(OnMeasureListener listener)
    {
        this.onMeasureListener = listener;
        // Forces a new measure pass even when nothing has changed, so the listener is told soon.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        OnMeasureListener listener = onMeasureListener;
        // A zero width counts as not laid out yet, and the listener waits for a later pass.
        if (listener != null && getMeasuredWidth() > 0) {
            // Cleared before the call, so the same listener is never told twice, and one set from
            // inside the callback is kept for the next measure.
            onMeasureListener = null;
            listener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
