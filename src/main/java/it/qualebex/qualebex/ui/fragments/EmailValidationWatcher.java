/*
 * Keeps a text view's activated state in step with an edited field: after each edit, the whole
 * text is checked as an email address and the result turns the view's activated state on or off.
 */
package it.qualebex.qualebex.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.RegexUtil;

public final class EmailValidationWatcher implements TextWatcher {

    public final QualeBexTextView view;

    public EmailValidationWatcher(QualeBexTextView view) {
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on the full text after every edit, so emptying the field or making it invalid
        // deactivates the view again.
        view.setActivated(RegexUtil.isValidEmail(s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //not implemented
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //not implemented
    }
}
