/*
 * Supplies the pages of a ViewPager onboarding flow from a list of OnBoarding items, one page per
 * item. Each page is a newly inflated layout that is attached to the container and also returned
 * as the page key. That lets isViewFromObject match pages by identity and lets destroyItem remove
 * the page directly.
 */
package it.qualebex.qualebex.dataAdapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.OnBoarding;
import it.qualebex.qualebex.ui.listener.OnBoardingEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;

import app.ui.listeners.OnBoardingClickListener;

import app.ui.handlers.ContentClickListener;

public class OnBoardingAdapter extends PagerAdapter {

    /**
     * Read by index in instantiateItem, and its size is the page count.
     */
    public final ArrayList<OnBoarding> onBoardings;
    public final OnBoardingEventListener eventListener;

    public OnBoardingAdapter(ArrayList<OnBoarding> onBoardings, @NonNull OnBoardingEventListener eventListener) {
        this.onBoardings = onBoardings;
        this.eventListener = eventListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return onBoardings.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        View onbView;
        // Page 0 uses view_onboarding and every later page uses view_notification_onboarding.
        // Inflating with a null parent and adding it on the next line attaches the view exactly
        // once.
        onbView = LayoutInflater.from(container.getContext()).inflate((position == 0) ? R.layout.view_onboarding : R.layout.view_notification_onboarding, null);
        container.addView(onbView);

        ((QualeBexTextView)onbView.findViewById(R.id.onboarding_title)).setText(onBoardings.get(position).getTitle());
        ((QualeBexTextView)onbView.findViewById(R.id.onboarding_desc)).setText(onBoardings.get(position).getDescription());
        // The listener gets this adapter and the page index, so a press can be tied to the page it
        // came from.
        onbView.findViewById(R.id.onboarding_confirm_btn_container).setOnClickListener(new OnBoardingClickListener(this, position));
        ((QualeBexTextView)onbView.findViewById(R.id.onboarding_confirm_btn)).setText(onBoardings.get(position).getConfirmBtnText());

        // On the first page the skip text goes into the logo description field rather than a skip
        // control.
        if(position == 0){
            ((QualeBexTextView)onbView.findViewById(R.id.onboarding_logo_desc)).setText(onBoardings.get(position).getSkipBtnText());
        }

        if(position == 1){
            ((QualeBexTextView)onbView.findViewById(R.id.onboarding_skip)).setText(onBoardings.get(position).getSkipBtnText());

            // The skip control is given index 2 rather than the current position 1.
            onbView.findViewById(R.id.onboarding_skip).setOnClickListener(new ContentClickListener(this, 2));

            ImageView img = onbView.findViewById(R.id.onboarding_img);
            Drawable imgDraw = onBoardings.get(position).getImage();
            // Visibility changes only when a drawable exists; otherwise the image keeps the
            // layout's setting.
            if(imgDraw != null){
                img.setVisibility(View.VISIBLE);
                img.setImageDrawable(imgDraw);
            }
        }

        return onbView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the page view itself as the key.
        return (view == object);
    }
}
