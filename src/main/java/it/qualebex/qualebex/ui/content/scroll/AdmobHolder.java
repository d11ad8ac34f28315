/*
 * Shows a native ad row in the content scroll. bind accepts any ScrollItem: only an AdmobItem that
 * carries an ad makes the row visible with the ad's body text. Any other item hides the row and
 * clears the text.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import it.qualebex.qualebex.R;

public class AdmobHolder extends ItemHolder
{
    public static final int TYPE = newType();

    public final TextView bodyView;

    public AdmobHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_ad);
        bodyView = itemView.findViewById(R.id.content_ad_body);
    }

    // the kept slot stays empty until an ad lands in it
    public void bind(ScrollPresenter.ScrollItem item)
    {
        NativeAd ad = item instanceof AdmobItem ? ((AdmobItem) item).nativeAd : null;
        itemView.setVisibility(ad != null ? View.VISIBLE : View.GONE);
        bodyView.setText(ad != null ? ad.getBody() : "");
    }

    /**
     * The scroll item that carries the ad. A null nativeAd is treated like a missing ad and leaves
     * the row hidden.
     */
    public static class AdmobItem extends ScrollPresenter.ScrollItem
    {
        public final NativeAd nativeAd;

        public AdmobItem(NativeAd nativeAd)
        {
            this.nativeAd = nativeAd;
        }
    }
}
