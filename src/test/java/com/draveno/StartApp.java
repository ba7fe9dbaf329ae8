/*
 * Launches the app's first screen under Robolectric, waits for it to settle and dumps its visible
 * texts and list items. It can then fill and submit the sign-in form and print whichever screen
 * follows. launch() waits for the loading mask to go, then 1.5 s more; print() walks the view tree
 * depth first. FleetServerRule provides the server whose URL is printed first.
 */
package com.draveno;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.draveno.stubs.fleetserver.FleetServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app here: the fleet server stand-in on a free localhost port, then the launcher
 * activity under Robolectric, and prints what the screen shows. With -Dlogin=... -Dpassword=... it
 * signs in and prints the home screen too. Not a test: surefire runs it only when named,
 * mvn -B -q test -Dtest=StartApp -Dlogin=manager -Dpassword=fleet-manager
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * As a JUnit Rule it wraps start(); its getUrl() is printed before anything launches.
     */
    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    @Test
    public void start() throws Exception {
        System.out.println("Fleet server stand-in on " + fleetServer.getUrl());
        // Resolves the launcher activity the way a home screen would, so the manifest decides
        // which screen comes first.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(launcher);

        String login = System.getProperty("login");
        // Without the login property, only the first screen is printed.
        if (login != null) {
            ((EditText) activity.findViewById(R.id.login_loginEdit)).setText(login);
            ((EditText) activity.findViewById(R.id.login_passwordEdit)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.login_button).performClick();
            // Waiting stops as soon as the activity is finishing or its loading mask is gone.
            Screens.waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.loading_mask) == null);
            // Robolectric records started intents instead of opening them, so the next screen is
            // taken from the shadow and launched by hand.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // When no activity was started, the latest toast text is printed ("null" if there was
            // none), followed by the current screen.
            if (next == null) {
                System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
                print(activity.getWindow().getDecorView(), "");
            } else {
                launch(next);
            }
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component, because getComponent() is dereferenced
        // without a null check.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen counts as loaded once no view with the loading_mask id can be found.
        Screens.waitFor(() -> activity.findViewById(R.id.loading_mask) == null);
        // A further 1.5 s, still pumping the looper through waitFor, lets work posted after the
        // mask disappears run before printing.
        long settled = System.currentTimeMillis() + 1500;
        Screens.waitFor(() -> System.currentTimeMillis() > settled);
        System.out.println("== " + screen.getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        return activity;
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Uses the text, else the hint in parentheses, else nothing; for example, an empty
            // field with the hint Login prints "(Login)".
            String text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() != null ? "(" + textView.getHint() + ")" : "";
            // Empty results are dropped so that TextViews with nothing to show add no lines.
            if (!text.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        // Adapter views are listed through their adapter items' toString() and their child views
        // are not walked, so rows that are not laid out still appear.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(indent + "  item: " + list.getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
