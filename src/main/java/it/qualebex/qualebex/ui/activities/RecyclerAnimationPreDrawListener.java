/*
 * One-shot pre-draw listener registered by FeedWizardResponseListener: just before the wizard's
 * recycler draws, it removes itself and starts the item animation, so the animation runs once per
 * registration and the frame still draws.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.ViewTreeObserver;

import it.qualebex.qualebex.ui.utils.AnimUtils;

/**
 * Sets animation on recycler view before pre draw
 */
public final class RecyclerAnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final FeedWizardResponseListener wizardListener;

    public RecyclerAnimationPreDrawListener(FeedWizardResponseListener wizardListener) {
        this.wizardListener = wizardListener;
    }

    @Override
    public boolean onPreDraw() {
        wizardListener.activity.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
        AnimUtils.animateRecyclerItems(wizardListener.activity.recyclerView);
        return true;
    }
}
