/*
 * An immutable holder of one onboarding page's texts, button labels and image, set once through
 * the constructor with no checks.
 */
package it.qualebex.qualebex.dataModels;

import android.graphics.drawable.Drawable;

/**
 * Has no logic: every value is read back exactly as it was passed to the constructor.
 */
public class OnBoarding
{
    /** One onboarding page: its texts, the labels of its two buttons, and an optional image. */
    private final String title;
    private final String description;
    private final String confirmBtnText;
    private final String skipBtnText;
    private final Drawable image;

    public OnBoarding(String title, String description, String confirmBtnText, String skipBtnText, Drawable image)
    {
        this.title = title;
        this.description = description;
        this.confirmBtnText = confirmBtnText;
        this.skipBtnText = skipBtnText;
        this.image = image;
    }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getConfirmBtnText() { return confirmBtnText; }

    public String getSkipBtnText() { return skipBtnText; }

    /** Null when the page has no image. */
    public Drawable getImage() { return image; }
}
