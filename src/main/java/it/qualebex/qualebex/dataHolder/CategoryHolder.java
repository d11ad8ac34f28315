/*
 * Draws one Dislike category as a card in a picker, with colors that show whether it is selected.
 * The card gets a click listener built from the holder and the category. It reuses the feed wizard
 * layout and hides that layout's follow and subscribe controls.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.CategoryVideoClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public class CategoryHolder extends RecyclerView.ViewHolder
{
    /** A category card of the editorial-preferences picker; a tap toggles it (CategoryVideoClickListener kind 0). */
    public interface OnCategoryClickListener
    {
        /** Told with the category's state from before the tap. */
        void onCategoryClick(Dislike category);
    }

    public final OnCategoryClickListener listener;
    public final View card;
    public final QualeBexTextView title;
    /**
     * Set on each bind and public, so code that holds the holder can read the state the card was
     * drawn with.
     */
    public boolean selected;

    public CategoryHolder(ViewGroup parent, OnCategoryClickListener listener)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_wizard, parent, false));
        this.listener = listener;
        card = itemView.findViewById(R.id.wizard_card);
        title = itemView.findViewById(R.id.wizard_title);
        // Both are hidden only at creation. bind never shows them again, so every recycled card
        // stays without them.
        itemView.findViewById(R.id.wizard_follow_btn).setVisibility(View.GONE);
        itemView.findViewById(R.id.wizard_subscribe).setVisibility(View.GONE);
    }

    /** A selected card is a category the user wants (not disabled). */
    public void bind(Dislike category, boolean isSelected)
    {
        selected = isSelected;
        title.setText(category.getName());
        // Selected cards use card_category and the selected text color; unselected ones use the
        // inverted drawable and the plain color. Both steps read the same flag, so they always
        // switch together.
        card.setBackground(ContextCompat.getDrawable(itemView.getContext(), selected ? R.drawable.card_category : R.drawable.card_category_inverted));
        title.setTextColor(ContextCompat.getColor(itemView.getContext(), selected ? R.color.onboarding_category_text_color_selected : R.color.onboarding_category_text_color));
        // Rebuilt on each bind, so a recycled card's click refers to the category it now shows.
        card.setOnClickListener(new CategoryVideoClickListener(this, category, 0));
    }
}
