/*
 * Builds one of three billing screens from the fragment arguments: a newsletter email form, a
 * three-page sign-up gallery, or a premium offer page whose layout is picked by a version string.
 * onCreateView reads the navigation mode, layout version, product parameters and dark mode flag,
 * inflates the matching layout, and fills the offer views from the product parameters and their
 * product list, hiding any text view whose value is missing. onAttach stores the host as the event
 * listener when it implements the listener interface. Both onCreateView and onResume read that
 * listener; onResume uses it to show or hide the sign-in container each time the screen comes
 * back.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import app.callbacks.EmailSubmitListener;
import app.callbacks.TextColorUtilsKt;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.qualebex.ui.activities.PayBillingActivity;
import it.qualebex.qualebex.ui.listener.PaySubscriptionEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.PrivacyHelper;
import it.qualebex.network.uielements.CoreFragment;

import java.util.ArrayList;
import java.util.List;

import app.ui.listeners.ContentActionClickListener;
import app.ui.listeners.ContentClickListener;
import app.ui.listeners.DialogClickListener;
import app.ui.listeners.DispatchClickListener;
import app.ui.listeners.FragmentClickListener;
import app.ui.listeners.MultiActionClickListener2;
import app.ui.listeners.ActionClickListener;

import app.clicklisteners.FollowActionClickListener;
import app.clicklisteners.ItemActionClickListener;

import app.privacy.PrivacyClickListener;

import app.ui.handlers.SupportClickListener;
import app.ui.handlers.WizardClickListener;

import org.jsoup.Jsoup;

public class PayBillingFragment extends CoreFragment {

    /**
     * This is the base gallery index; the sign-up gallery opens one page after it.
     */
    public static final int DEFAULT_PAGE = 0;
    /**
     * This holds the host activity when it implements the interface, and null otherwise. It is set
     * in onAttach, which the fragment lifecycle runs before onCreateView.
     */
    public PaySubscriptionEventListener eventListener;
    /**
     * This is null when there are no arguments, and that sends onCreateView to the offer page.
     */
    public PayBillingActivity.BillingNavigation navigation;

    /**
     * The offer page reads the first two entries, which feed the first and second call-to-action
     * button.
     */
    public List<PremiumProduct> productList;
    public AppCompatImageView headerImage;
    public QualeBexTextView ctaButton1;
    public QualeBexTextView ctaButton2;
    public QualeBexTextView privacyView;
    public QualeBexTextView privacyLink2;
    public QualeBexTextView titleView;
    public QualeBexTextView offerSubtitle;
    public QualeBexTextView descView;
    public RecyclerView offerRecycler;
    public QualeBexTextView offerInfoTitle;
    public QualeBexTextView ctaInfo1;
    public QualeBexTextView ctaInfo2;
    public QualeBexTextView kicker1;
    public QualeBexTextView kicker2;
    public View signContainer;
    public QualeBexTextView restoreButton;
    public QualeBexTextView contentSubMatchButton;
    public View divider;
    /**
     * This selects the offer layout: "v2", "v3", or anything else for the default.
     */
    public String layoutVersion;
    public ProductParameters productParameters;

    /**
     * Only the "v3" layout sets this to true, and it makes the offer bullets white.
     */
    public boolean useBackgroundImage;
    /**
     * This picks which of two tints the header SVG gets.
     */
    public boolean darkMode;
    public boolean subscribed;

    /**
     * Holds one offer bullet row. The row is inflated without being attached to the parent,
     * because the RecyclerView attaches it itself.
     */
    public static final class OfferViewHolder extends RecyclerView.ViewHolder {
        public final QualeBexTextView infoView;

        public OfferViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_billing_offer, parent, false));
            infoView = itemView.findViewById(R.id.pay_billing_offer_info);
        }
    }

    /**
     * Shows a list of bullet strings. Callers fill items and set whiteText, then call
     * notifyDataSetChanged themselves.
     */
    public static final class OfferAdapter extends RecyclerView.Adapter<OfferViewHolder> {

        public final ArrayList<String> items = new ArrayList<>();
        public boolean whiteText;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a recycled holder is only ever reused for the
            // same position.
            return position;
        }

        @NonNull
        @Override
        public OfferViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            return new OfferViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final OfferViewHolder holder, int position) {

            final String text = items.get(position);

            // whiteText can only switch the text to white; when it is false, the row keeps the
            // colour from its layout.
            if (whiteText) {
                TextColorUtilsKt.setTextColorFromResource(holder.itemView, android.R.color.white, holder.infoView);
            }

            holder.infoView.setText(text);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Pages come from two parallel lists: page i shows images[i] with descriptions[i]. getCount
     * follows images alone, so descriptions needs at least as many entries as images.
     */
    public static final class BillingGalleryAdapter extends PagerAdapter {

        public final ArrayList<Drawable> images = new ArrayList<>();
        public final ArrayList<String> descriptions = new ArrayList<>();

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough to match a view to its key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The page is inflated with no parent and then added by hand, because it must already
            // be in the container when it is returned.
            View galleryRoot = LayoutInflater.from(container.getContext()).inflate(R.layout.view_billing_gallery_item, null);
            container.addView(galleryRoot);

            Drawable image = images.get(position);

            AppCompatImageView imageView = galleryRoot.findViewById(R.id.image_gallery);
            imageView.setImageDrawable(image);
            QualeBexTextView billingInfo = galleryRoot.findViewById(R.id.pay_billing_info);
            billingInfo.setText(descriptions.get(position));

            return galleryRoot;
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }

    /**
     * Which layout is built depends on navigation. NEWSLETTER gets the email form, any other
     * non-PAY mode gets the gallery, and PAY or a null mode gets the offer page.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentRoot = null;

        // Without arguments every field keeps its default. The offer page is then inflated and
        // returned early, because productParameters is null.
        if (getArguments() != null) {
            // The argument must hold the exact name of a constant, because valueOf throws on a
            // missing or unknown name.
            navigation = PayBillingActivity.BillingNavigation.valueOf(getArguments().getString("billing_navigation_key"));
            layoutVersion = getArguments().getString("layout_version_key");
            productParameters = getArguments().getParcelable("product_key");

            darkMode = getArguments().getBoolean("dark_mode_key", false);
            subscribed = getArguments().getBoolean("subscribed_key", false);
            // productList is null whenever productParameters is null; the offer code reads it only
            // after the null check on productParameters.
            productList = productParameters != null ? productParameters.getProductList() : null;
        }

        if (navigation != null && !navigation.equals(PayBillingActivity.BillingNavigation.PAY)) {

            if (navigation.equals(PayBillingActivity.BillingNavigation.NEWSLETTER)) {

                fragmentRoot = inflater.inflate(R.layout.fragment_billing_newsletter, container, false);

                LinearLayout toolbarSkipBtn = fragmentRoot.findViewById(R.id.toolbar_skip_btn);
                toolbarSkipBtn.setOnClickListener(new FragmentClickListener(this, 2));

                QualeBexTextView billingBtn = fragmentRoot.findViewById(R.id.pay_billing_btn);
                EditText email = fragmentRoot.findViewById(R.id.pay_billing_profile_email);
                // The watcher activates the submit button only while the field holds a valid email
                // address; the submit listener gets both the button and the field.
                email.addTextChangedListener(new EmailValidationWatcher(billingBtn));

                billingBtn.setOnClickListener(new EmailSubmitListener(this, billingBtn, email));

                QualeBexTextView billingSkipBtn = fragmentRoot.findViewById(R.id.pay_billing_skip_btn);
                billingSkipBtn.setOnClickListener(new SupportClickListener(this, 7));


            } else {
                fragmentRoot = inflater.inflate(R.layout.fragment_billing_sign, container, false);

                LinearLayout toolbarSkipBtn = fragmentRoot.findViewById(R.id.toolbar_skip_btn);
                toolbarSkipBtn.setOnClickListener(new ActionClickListener(this,4));

                ViewPager pager = fragmentRoot.findViewById(R.id.pager);
                PageIndicatorView pageIndicatorView = fragmentRoot.findViewById(R.id.gallery_indicators);
                pageIndicatorView.setViewPager(pager);
                // The count is fixed at 3, which matches the three images and three descriptions
                // added below.
                pageIndicatorView.setCount(3);

                BillingGalleryAdapter billingGalleryAdapter = new BillingGalleryAdapter();
                pager.setAdapter(billingGalleryAdapter);

                // Images and descriptions are added in the same order, so each page pairs an image
                // with its own text.
                ArrayList<Drawable> images = new ArrayList<>();
                images.add(ContextCompat.getDrawable(fragmentRoot.getContext(), R.drawable.subscription_no_adv));
                images.add(ContextCompat.getDrawable(fragmentRoot.getContext(), R.drawable.subscription_newsletter));
                images.add(ContextCompat.getDrawable(fragmentRoot.getContext(), R.drawable.subscription_favourites));

                ArrayList<String> items = new ArrayList<>();
                items.add(fragmentRoot.getContext().getString(R.string.billing_gallery_info_1));
                items.add(fragmentRoot.getContext().getString(R.string.billing_gallery_info_2));
                items.add(fragmentRoot.getContext().getString(R.string.billing_gallery_info_3));

                // The adapter is already attached to the pager, so the lists are refilled in
                // place. notifyDataSetChanged is what makes the pager build the pages, and the
                // page can be picked only after that.
                billingGalleryAdapter.images.clear();
                billingGalleryAdapter.images.addAll(images);
                billingGalleryAdapter.descriptions.clear();
                billingGalleryAdapter.descriptions.addAll(items);
                billingGalleryAdapter.notifyDataSetChanged();
                // DEFAULT_PAGE + 1 is index 1, so the gallery opens on the middle of its pages 0
                // to 2.
                pager.setCurrentItem(DEFAULT_PAGE + 1);

                QualeBexTextView billingBtn = fragmentRoot.findViewById(R.id.pay_billing_btn);
                QualeBexTextView billingSkipBtn = fragmentRoot.findViewById(R.id.pay_billing_skip_btn);

                billingBtn.setOnClickListener(new ContentClickListener(this, 3));
                billingSkipBtn.setOnClickListener(new DispatchClickListener(this, 7));
            }
        } else {

            // "v1", a missing version and any unrecognised one share the default layout.
            switch (String.valueOf(layoutVersion)) {
                case "v1":
                default:
                    useBackgroundImage = false;
                    fragmentRoot = inflater.inflate(R.layout.fragment_pay_billing, container, false);
                    break;
                case "v2":
                    useBackgroundImage = false;
                    fragmentRoot = inflater.inflate(R.layout.fragment_pay_billing_scroll, container, false);
                    break;
                case "v3":
                    // This is the only branch that turns useBackgroundImage on, which later makes
                    // the offer bullets white.
                    useBackgroundImage = true;
                    fragmentRoot = inflater.inflate(R.layout.fragment_pay_billing_bkg_img, container, false);
                    break;
            }

            // Not every layout contains every view, so lookups can return null; the optional views
            // are null-checked before use below.
            LinearLayout toolbarSkipBtn = fragmentRoot.findViewById(R.id.toolbar_skip_btn);
            if (toolbarSkipBtn != null) {
                toolbarSkipBtn.setOnClickListener(new WizardClickListener(this, 5));
            }

            ctaButton1 = fragmentRoot.findViewById(R.id.pay_billing_btn_1);
            ctaButton2 = fragmentRoot.findViewById(R.id.pay_billing_btn_2);

            titleView = fragmentRoot.findViewById(R.id.pay_billing_title);
            offerSubtitle = fragmentRoot.findViewById(R.id.pay_billing_offer_sub_title);
            descView = fragmentRoot.findViewById(R.id.pay_billing_desc);
            headerImage = fragmentRoot.findViewById(R.id.pay_billing_img);
            offerRecycler = fragmentRoot.findViewById(R.id.pay_billing_offer_recycler);
            offerInfoTitle = fragmentRoot.findViewById(R.id.pay_billing_offer_info_title);

            ctaButton1 = fragmentRoot.findViewById(R.id.pay_billing_btn_1);
            ctaInfo1 = fragmentRoot.findViewById(R.id.pay_billing_btn_1_info);

            ctaButton2 = fragmentRoot.findViewById(R.id.pay_billing_btn_2);
            ctaInfo2 = fragmentRoot.findViewById(R.id.pay_billing_btn_2_info);

            kicker1 = fragmentRoot.findViewById(R.id.pay_billing_offer_kicker_1);
            kicker2 = fragmentRoot.findViewById(R.id.pay_billing_offer_kicker_2);

            restoreButton = fragmentRoot.findViewById(R.id.pay_billing_restore_btn);
            contentSubMatchButton = fragmentRoot.findViewById(R.id.content_sub_match_btn);

            divider = fragmentRoot.findViewById(R.id.pay_billing_divider);

            privacyView = fragmentRoot.findViewById(R.id.pay_billing_offer_privacy);
            privacyLink2 = fragmentRoot.findViewById(R.id.pay_billing_privacy_2);

            signContainer = fragmentRoot.findViewById(R.id.pay_billing_sign_container);

            // Without product parameters the layout stays as it is, with no offer to show.
            if (productParameters == null) return fragmentRoot;
            // Each value is shown in its view, or the view is hidden when the value is null, empty
            // or the literal "null".
            setTextOrHide(productParameters.getTitle(), titleView);
            setTextOrHide(productParameters.getDescription(), offerSubtitle);
            // The content is HTML. Jsoup parses it and wholeText returns its text with the tags
            // dropped and the whitespace kept.
            setTextOrHide(Jsoup.parse(productParameters.getContent()).wholeText(), descView);

            setTextOrHide(productParameters.getProductInside().getTitle(), offerInfoTitle);

            // This image value is handed to the SVG loader for the header, but only when the
            // current layout has a header image view.
            String productInfoCTA = productParameters.getProductInside().getImage();

            if (productInfoCTA != null && headerImage != null) {
                // darkMode selects one of two opaque ARGB tint values.
                int tintColor = darkMode ? 0xFFD1CDC7 : 0xFF5F584E;
                ImageLoader.loadSvg(productInfoCTA, tintColor, headerImage);
            }

            List<String> productBullets = productParameters.getProductInside()
                    .getBulletPoints();

            // Bullets appear only when the product has at least one and the layout has the
            // recycler; otherwise the recycler is hidden.
            if (productBullets != null && !productBullets.isEmpty() && offerRecycler != null) {
                OfferAdapter offerAdapter = new OfferAdapter();
                offerRecycler.setAdapter(offerAdapter);

                Context context = offerRecycler.getContext();

                ArrayList<String> textList = new ArrayList<>();
                textList.add(context.getString(R.string.premium_offer_desc_1));
                textList.add(context.getString(R.string.premium_offer_desc_2));
                textList.add(context.getString(R.string.premium_offer_desc_3));

                List<String> data = productBullets;

                // a "-" placeholder bullet switches to the default offer descriptions
                for (String s : productBullets) {
                    // One "-" anywhere is enough, and the product's other bullets are dropped. For
                    // example, ["A", "-", "B"] shows the three default texts instead.
                    if (s.equals("-")) {
                        data = textList;
                        break;
                    }
                }

                // whiteText is set before notifyDataSetChanged so that the very first bind already
                // uses it.
                offerAdapter.whiteText = useBackgroundImage;
                offerAdapter.items.clear();
                offerAdapter.items.addAll(data);
                offerAdapter.notifyDataSetChanged();

                offerRecycler.setVisibility(View.VISIBLE);
            } else if (offerRecycler != null) {
                offerRecycler.setVisibility(View.GONE);
            }

            // The first product drives the first kicker, button and caption. With an empty list,
            // those views stay as the layout defines them.
            PremiumProduct productCTA1 = null;
            if (!productList.isEmpty()) {
                productCTA1 = productList.get(0);
            }

            if (productCTA1 != null) {
                setTextOrHide(productCTA1.getKicker(), kicker1);
                setTextOrHide(productCTA1.getCta(), ctaButton1);
                // The listener is given the product itself, so a click acts on that specific
                // product.
                ctaButton1.setOnClickListener(new ItemActionClickListener(this, productCTA1, 4));
                setTextOrHide(productCTA1.getCtaCaption(), ctaInfo1);
            }

            PremiumProduct productCTA2 = null;
            // The second button needs at least two products. With only one, the second kicker,
            // button, caption and divider are left untouched.
            if (!productList.isEmpty() && productList.size() >= 2) {
                productCTA2 = productList.get(1);
            }

            if (productCTA2 != null) {
                setTextOrHide(productCTA2.getKicker(), kicker2);
                setTextOrHide(productCTA2.getCta(), ctaButton2);
                ctaButton2.setOnClickListener(new FollowActionClickListener(this, productCTA2, 3));
                setTextOrHide(productCTA2.getCtaCaption(), ctaInfo2);
                // The divider follows the second caption, which setTextOrHide has just shown or
                // hidden. It is visible only when that caption has text.
                if (divider != null) {
                    if (ctaInfo2.getVisibility() == View.VISIBLE) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                }
            }

            if (privacyView != null) {
                PrivacyHelper.setPremiumPrivacyLink(privacyView);
            }

            if (privacyLink2 != null) {
                privacyLink2.setOnClickListener(new PrivacyClickListener(this, 2));
            }
            if (restoreButton != null) {
                restoreButton.setOnClickListener(new ContentActionClickListener(this, 4));
            }
            // This button gets a listener only when the host implements the event listener, which
            // onAttach set earlier.
            if (contentSubMatchButton != null && eventListener != null) {
                contentSubMatchButton.setOnClickListener(new MultiActionClickListener2(this, 2));
            }
        }

        return fragmentRoot;
    }

    /**
     * A null view means the layout lacks it, so the method does nothing. The literal "null" counts
     * as missing: a value of "null" hides the view instead of showing the word.
     */
    public final void setTextOrHide(String text, TextView textView) {
        if (textView == null) {
            return;
        }
        if (text == null || text.isEmpty() || text.equals("null")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public PayBillingActivity.BillingNavigation getNavigation() {
        return navigation;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host that doesn't implement the interface throws ClassCastException here. The
            // listener then stays null, and every view that depends on it is skipped.
            eventListener = (PaySubscriptionEventListener) context;
        } catch (Exception e) {
            eventListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the container hides once the user has signed in and returns.
        // signContainer is only looked up in the offer layouts, and needs the host's listener.
        if (signContainer != null && eventListener != null) {
            if (!eventListener.isLogged()) {
                signContainer.setVisibility(View.VISIBLE);
                signContainer.setOnClickListener(new DialogClickListener(this, 2));
            } else {
                signContainer.setVisibility(View.GONE);
            }
        }
    }
}
