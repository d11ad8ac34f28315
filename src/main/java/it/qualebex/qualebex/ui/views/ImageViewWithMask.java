/*
 * Clips an image view to the shape of a drawable. onDraw renders the normal image into an
 * offscreen bitmap and draws the mask into a second bitmap. It then combines them with DST_IN,
 * which keeps each image pixel scaled by the mask's alpha, and copies the result to the screen.
 */
package it.qualebex.qualebex.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * An image view drawn through a mask drawable: only where the mask is opaque does the image show
 * (avatars use a round mask).
 */
public class ImageViewWithMask extends AppCompatImageView
{
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mask;

    public ImageViewWithMask(Context context)
    {
        super(context);
        init();
    }

    public ImageViewWithMask(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // DST_IN keeps the destination (the image) only where the source (the mask) has alpha.
        // Transparent mask pixels therefore erase the image.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int maskRes)
    {
        // A resource id of 0 clears the mask, and onDraw then falls back to a plain draw.
        mask = maskRes != 0 ? ContextCompat.getDrawable(getContext(), maskRes) : null;
        invalidate();
    }

    public Drawable getMask()
    {
        return mask;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The plain path is needed at zero size because a bitmap cannot be created with zero width
        // or height.
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // Two full-size ARGB bitmaps are allocated on every draw with a mask.
        Bitmap content = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas contentCanvas = new Canvas(content);
        super.onDraw(contentCanvas);
        Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(new Canvas(maskBitmap));
        // The mask is drawn over the image in the offscreen bitmap, so the screen canvas never
        // sees the unmasked pixels.
        contentCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.drawBitmap(content, 0, 0, null);
    }
}
