package it.qualebex.qualebex.ui.listener;

/** The host of the onboarding pager: the buttons of its pages. */
public interface OnBoardingEventListener
{
    /** Confirm on the first page. */
    void onContinue();

    /** Confirm on the notifications page. */
    void enableNotification();

    /** Skip on the notifications page. */
    void onSkipButton();
}
