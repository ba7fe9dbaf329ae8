/*
 * Wires an activity's login and password fields. It looks both fields up by id and gives each a
 * tinted end icon. It recolours that icon as the field gains or loses focus, clears the field's
 * layout error once enough text is typed, and hides the keyboard on the password field's done
 * action. The activity's content view must already hold both fields before setup() is called,
 * because initViews() finds them through findViewById and every later step uses what it returns.
 * The icon resource ids are kept in fields so the focus listener can redraw the same icon in a new
 * colour.
 */
package com.draveno.view.login;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.draveno.R;
import com.lannotix.android.design.base.utils.ThemeUtils;
import com.lannotix.android.design.base.utils.ViewUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Centralizes behaviour and state from view assigned to login.
 */

public class LoginStateHelper {

    /**
     * Used for view lookups, drawable, colour and theme resolution, and the focus listener's tint
     * calls. It is never replaced after construction.
     */
    private final AppCompatActivity appCompatActivity;

    /**
     * Minimum text length at which FieldTextWatcher clears a shown error. With 1, typing a single
     * character is enough.
     */
    public final static int LOGIN_MIN_CHAR = 1;
    public final static int PASSWORD_MIN_CHAR = 1;

    private TextInputEditText loginEditText;
    private TextInputEditText passwordEditText;

    /**
     * Drawable resource ids, stored so FieldFocusListener can re-tint the same icon later.
     */
    private int loginDrawable;
    private int passwordDrawable;

    public LoginStateHelper(final AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Must run after the activity's layout is inflated. Calling it twice would add a second text
     * watcher to each field, while the focus and editor listeners would simply be replaced.
     */
    public void setup() {
        initViews();
    }

    private void initViews() {
        loginEditText = (TextInputEditText) appCompatActivity.findViewById(R.id.login_loginEdit);
        passwordEditText = (TextInputEditText) appCompatActivity.findViewById(R.id.login_passwordEdit);


        // Changing color of drawables
        loginDrawable = R.drawable.account;
        passwordDrawable = R.drawable.lock;

        // Both icons start in R.color._CACACA, the same colour FieldFocusListener restores when
        // focus is lost.
        setupDrawable(loginEditText, R.color._CACACA, loginDrawable);
        setupDrawable(passwordEditText, R.color._CACACA, passwordDrawable);

        loginEditText.setOnFocusChangeListener(new FieldFocusListener(loginEditText, loginDrawable));
        loginEditText.addTextChangedListener(new FieldTextWatcher(loginEditText, LOGIN_MIN_CHAR));

        passwordEditText.setOnFocusChangeListener(new FieldFocusListener(passwordEditText, passwordDrawable));
        passwordEditText.addTextChangedListener(new FieldTextWatcher(passwordEditText, PASSWORD_MIN_CHAR));

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // The "done" action is consumed here, so the keyboard is hidden explicitly.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ViewUtils.hideKeyboard(view);
                    return true;
                }
                // Other actions return false, so they are left to the framework's default
                // handling.
                return false;
            }
        });
    }

    /**
     * Builds a freshly wrapped, tinted icon on each call. SRC_IN keeps the drawable's shape from
     * its alpha and fills it with the given colour. colorId must be a colour resource id, not a
     * colour value.
     */
    private void setupDrawable(final TextInputEditText textInputEditText, final int colorId, final int drawableId) {
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(appCompatActivity, drawableId));
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(appCompatActivity, colorId));
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);

        // Only the end slot receives the icon; the start, top and bottom slots are set to null.
        textInputEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, wrappedDrawable, null);
    }

    /**
     * Clears the error of the parent {@link TextInputLayout} once enough characters are typed.
     */
    private class FieldTextWatcher implements TextWatcher {
        private TextInputEditText inputEditText;
        private int minChar;

        public FieldTextWatcher(final TextInputEditText inputEditText, final int minChar) {
            this.inputEditText = inputEditText;
            this.minChar = minChar;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // doesn't apply
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // doesn't apply
        }

        @Override
        public void afterTextChanged(Editable s) {
            // verify current {@link TextInputEditText} grandparent is a {@link TextInputLayout}: the
            // layout puts the field in its input frame, whose parent it is.
            ViewParent viewParent = inputEditText.getParent().getParent();
            // If the field is not inside a TextInputLayout, no error is cleared at all.
            if (viewParent instanceof TextInputLayout) {

                TextInputLayout textInputLayout = (TextInputLayout) viewParent;

                // Clears only when an error is already shown. For example, with minChar 1, typing
                // "a" into a field in error gives length 1 >= 1 and removes the message. Emptying
                // the field later does not bring the error back.
                if (hasError(textInputLayout) && s.length() >= minChar) {
                    textInputLayout.setError(null);
                }
            }
        }

        private boolean hasError(final TextInputLayout textInputLayout) {
            // An error set to an empty string counts as no error, so nothing is cleared for it.
            return textInputLayout.getError() != null && !StringUtils.isEmpty(textInputLayout.getError().toString());
        }
    }

    /**
     * Tints the field icon according to its focus.
     */
    private class FieldFocusListener implements View.OnFocusChangeListener {

        private TextInputEditText view;
        private int drawable;
        public FieldFocusListener(TextInputEditText view, int drawable) {
            this.view = view;
            this.drawable = drawable;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The focused colour is the theme's colorPrimary when the app's package name
                // equals this fixed value, and colorAccent otherwise. ThemeUtils resolves the
                // attribute to a resource id, which setupDrawable then reads as a colour.
                if (this.view.getContext().getPackageName().equals("com.smartflotte"))
                    setupDrawable(view, ThemeUtils.getThemedResId(appCompatActivity, R.attr.colorPrimary), drawable);
                else
                    setupDrawable(view, ThemeUtils.getThemedResId(appCompatActivity, R.attr.colorAccent), drawable);

            } else {
                // Losing focus returns the icon to the colour initViews gave it.
                setupDrawable(view, R.color._CACACA, drawable);
            }
        }
    }
}
