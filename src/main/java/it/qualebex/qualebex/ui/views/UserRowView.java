/*
 * Inflates a settings row of icon, title and radio into itself. It reads android:src and
 * android:text from the layout's attributes and applies them through the same setters callers use.
 * The radio mark is made visible by the first setRadioChecked call, and clicks are taken on the
 * whole row.
 */
package it.qualebex.qualebex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import it.qualebex.qualebex.R;

/**
 * A settings row: an icon, a title and a radio mark. Its title and icon come from
 * android:text and android:src in a layout, or from the setters.
 */
public class UserRowView extends LinearLayout
{
    /** android:src and android:text, in ascending order as obtainStyledAttributes wants. */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public final ImageView iconView;
    public final QualeBexTextView titleView;
    public final RadioButton radio;

    public UserRowView(Context context)
    {
        this(context, null);
    }

    public UserRowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_row, this, true);
        iconView = findViewById(R.id.user_row_icon);
        titleView = findViewById(R.id.user_row_title);
        radio = findViewById(R.id.user_row_radio);
        if (attrs != null) {
            // The attribute array must be sorted by id, so index 0 is src and index 1 is text.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            int icon = a.getResourceId(0, 0);
            CharSequence title = a.getText(1);
            // The TypedArray is recycled before use of its values, which were already copied into
            // locals.
            a.recycle();
            if (title != null) titleView.setText(title);
            // setIcon is used so the icon view becomes visible; a missing src leaves its layout
            // visibility unchanged.
            if (icon != 0) setIcon(icon);
        }
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setIcon(int icon)
    {
        iconView.setImageResource(icon);
        iconView.setVisibility(VISIBLE);
    }

    /** The whole row reports the click. */
    public void setOnSectionClickListener(View.OnClickListener listener)
    {
        setOnClickListener(listener);
    }

    /** Checking shows the radio mark. */
    public void setRadioChecked(boolean checked)
    {
        // The radio mark is shown on any call, even with false, so after the first call it stays
        // visible.
        radio.setVisibility(VISIBLE);
        radio.setChecked(checked);
    }

    public boolean isRadioChecked()
    {
        return radio.isChecked();
    }
}
