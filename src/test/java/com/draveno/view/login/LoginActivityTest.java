/*
 * Tests the login screen against the stub fleet server. It checks the empty-field errors and how
 * typing clears them, the accent colour of the focused field's icon, the toast for wrong
 * credentials, and which home screen each account reaches. signIn fills both fields on a fresh
 * activity and clicks the button. Server replies arrive asynchronously, so the credential tests
 * wait with Screens.waitFor.
 */
package com.draveno.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.draveno.R;
import com.draveno.Screens;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.view.entities.EntityDetailPersonProfileActivity;
import com.draveno.view.persons.PersonsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    @Test
    public void emptyFieldsShowErrorsThatTypingClears() {
        LoginActivity activity = signIn("", "");

        TextInputLayout loginLayout = activity.findViewById(R.id.login_loginLayout);
        TextInputLayout passwordLayout = activity.findViewById(R.id.login_passwordLayout);
        assertEquals(activity.getString(R.string.login_error_empty_login), loginLayout.getError().toString());
        assertEquals(activity.getString(R.string.login_error_empty_password), passwordLayout.getError().toString());

        ((EditText) activity.findViewById(R.id.login_loginEdit)).setText("a");
        // Typing into the login field clears only its own error, and the password error stays.
        assertNull(loginLayout.getError());
        assertEquals(activity.getString(R.string.login_error_empty_password), passwordLayout.getError().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFocusedFieldsIconTakesTheAccentColour() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText login = activity.findViewById(R.id.login_loginEdit);
        EditText password = activity.findViewById(R.id.login_passwordEdit);

        password.requestFocus();

        // Focus moved to the password field, so its icon takes the accent colour while the login
        // icon keeps the neutral one.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), iconColour(password));
        assertEquals(ContextCompat.getColor(activity, R.color._CACACA), iconColour(login));
    }

    @Test
    public void wrongCredentialsShowTheError() throws Exception {
        LoginActivity activity = signIn("manager", "wrong");

        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.task_result_unauthorized), ShadowToast.getTextOfLatestToast());
        // A failed login shows the unauthorized message and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void goodCredentialsOpenTheHomeScreenOfTheUser() throws Exception {
        LoginActivity manager = signIn("manager", "fleet-manager");
        Screens.waitFor(manager::isFinishing);
        // The manager account lands on the persons list.
        assertEquals(PersonsActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        LoginActivity alice = signIn("alice", "alice-drives");
        Screens.waitFor(alice::isFinishing);
        Intent home = shadowOf(alice).getNextStartedActivity();
        // The driver account opens her own profile, person 101, and the profile role is saved in
        // preferences.
        assertEquals(EntityDetailPersonProfileActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(101L, home.getLongExtra("entityId", -1));
        assertTrue(new PreferencesHelper(alice).storedHasPersonActivityProfile());
    }

    private static LoginActivity signIn(String login, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_loginEdit)).setText(login);
        ((EditText) activity.findViewById(R.id.login_passwordEdit)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    private static int iconColour(EditText field) {
        // Index 2 of the compound drawables is the end icon.
        Drawable icon = field.getCompoundDrawables()[2];
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 24, 24);
        icon.draw(new Canvas(bitmap));
        // Draws the icon into a 24 by 24 bitmap and takes one pixel inside it as the icon's
        // colour.
        return bitmap.getPixel(12, 16);
    }
}
