/*
 * Handles taps in two list holders picked by type: 0 starts an upload for a content category, and
 * any other value toggles a feed category card in the wizard. Each tap on a card flips its look,
 * the model's subscription flag and the holder's selected flag, and the listener is told about the
 * model before its flag changes.
 */
package app.ui.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewTypeUploadAdapter;
import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.ContentTypeCategoryModel;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.utils.AnimUtils;

public final class UploadClickListener implements View.OnClickListener {
    public final Object data;
    public final RecyclerView.ViewHolder holder;
    public final int type;

    /**
     *
     * @param holder the holder
     * @param data the data
     * @param type the type
     */
    public UploadClickListener(RecyclerView.ViewHolder holder, Object data, int type) {
        this.type = type;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                NewTypeUploadAdapter.UploadHolder holder = (NewTypeUploadAdapter.UploadHolder) this.holder;
                onUploadClick(holder, (ContentTypeCategoryModel) data);
                break;
            default:
                FeedWizardHolder wizardHolder = (FeedWizardHolder) this.holder;
                onCardClick(wizardHolder, (FeedModel) data);
                break;
        }
    }

    private void onCardClick(FeedWizardHolder holder, FeedModel feedModel) {
        // Colours follow the state before the tap: selected true gives the inverted background
        // with the plain text colour, and false gives the normal background with the selected text
        // colour.
        holder.card.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(),
                holder.selected ? R.drawable.card_category_inverted : R.drawable.card_category));
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                holder.selected ? R.color.onboarding_category_text_color
                : R.color.onboarding_category_text_color_selected));
        AnimUtils.bounce(holder.itemView);
        // onItemClick sees feedModel with its subscribe flag not yet flipped.
        holder.listener.onItemClick(feedModel);
        // The model flag and the holder flag are flipped separately, so they stay matched only if
        // they matched before the tap.
        feedModel.setIsSubscribe(!feedModel.isSubscribe());
        holder.selected ^= true;
    }

    private void onUploadClick(NewTypeUploadAdapter.UploadHolder holder, ContentTypeCategoryModel category) {
        // Title and name are passed exactly as the category holds them.
        holder.listener.uploadNewContent(category.getTitle(), category.getName());
    }
}
