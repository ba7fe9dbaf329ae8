/*
 * Builds the about screen: after injection it wires the toolbar and navigation drawer, shows the
 * installed version name, and makes two label views open the terms of use and privacy policy pages
 * in an external viewer. The drawer's item listener and the menu update both receive the injected
 * preferences helper, so injection has to run before the drawer is set up. A back press first
 * closes an open drawer and leaves the screen only when the drawer is already closed.
 */
package com.draveno.view.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lannotix.android.design.floatinginlinelabel.FloatingInlineLabelView;
import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.view.components.NavigationViewHelper;
import com.draveno.view.components.adapter.NavigationDrawerAdapter;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Activity for about page.
 *
 * <p>Shows the application version and links to the terms of use and the privacy policy.
 */
public class AboutActivity extends AppCompatActivity {
    /**
     * Format pattern whose %s receives the base address; the path is appended directly, so the
     * base must end with a slash.
     */
    private static final String PRIVACY_POLICY_URL = "%sui/pdf/privacy_policy";
    /**
     * Same pattern as the privacy policy address, differing only in the last path segment.
     */
    private static final String TERMS_AND_CONDITIONS_URL = "%sui/pdf/terms_and_conditions";

    private static final List<String> AVAILABLE_LANGUAGES = Arrays.asList("en", "fr");

    /**
     * Set by prepareInjection and null before it runs, which is why onCreate injects before
     * building the navigation listener and menu entries that read it.
     */
    @Inject
    PreferencesHelper preferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Must run before the drawer setup below; calling it later would pass a null preferences
        // helper to the navigation listener and the menu update.
        prepareInjection();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon in the toolbar and opens or closes the drawer when it is
        // tapped; the two strings describe the open and close actions for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toggle icon with the drawer's current open or closed state, which matters
        // when the activity is recreated with the drawer open.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationDrawerAdapter(this, preferencesHelper, drawer));
        NavigationViewHelper.updateMenuEntries(navigationView, preferencesHelper, this);

        prepareVersion();
        prepareTermsUse();
        preparePrivacyPolicy();
    }

    /**
     * The cast requires the application object to be the app's own application class, otherwise a
     * ClassCastException is thrown here.
     */
    private void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent().aboutComponent().inject(this);
    }

    private void prepareVersion() {
        // Starts from the unknown-version text so the label still shows something if the package
        // lookup below throws.
        String version = getString(R.string.about_unknown_version);
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, with the activity's class name as tag, and the fallback
            // text is kept.
            Log.w(getLocalClassName(), e.getMessage());
        }
        AppCompatTextView versionView = (AppCompatTextView) findViewById(R.id.about_version);
        // The about_version resource is used as a format pattern, so it must contain a placeholder
        // that receives the version text.
        versionView.setText(String.format(getString(R.string.about_version), version));
    }

    @SuppressWarnings("UnusedDeclaration")
    private void prepareWebSite() {
        FloatingInlineLabelView webSiteView = (FloatingInlineLabelView) findViewById(R.id.about_contact_web_site);
        String url = getString(R.string.about_contact_web_site_url);
        prepareUrlViews(webSiteView, url);
    }

    private void prepareTermsUse() {
        FloatingInlineLabelView termsUseView = (FloatingInlineLabelView) findViewById(R.id.about_legal_terms_use);
        // The base address fills %s, giving the base followed by ui/pdf/terms_and_conditions.
        String url = String.format(TERMS_AND_CONDITIONS_URL, "https://app.example/");
        prepareUrlViews(termsUseView, url);
    }

    private void preparePrivacyPolicy() {
        FloatingInlineLabelView privacyPolicyView = (FloatingInlineLabelView) findViewById(R.id.about_legal_privacy_policy);
        String url = String.format(PRIVACY_POLICY_URL, "https://app.example/");
        prepareUrlViews(privacyPolicyView, url);
    }

    /**
     * Each click tests the captured url against the platform WEB_URL pattern and opens it with
     * ACTION_VIEW only on a full match; a non-matching url makes the click do nothing.
     */
    private void prepareUrlViews(FloatingInlineLabelView contactWebSite, final String url) {
        contactWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    private void prepareConfidentiality() {
        FloatingInlineLabelView confidentialityView = (FloatingInlineLabelView) findViewById(R.id.about_legal_confidentiality);
        confidentialityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentLicense = new Intent(AboutActivity.this, AboutConfidentialityActivity.class);
                startActivity(intentLicense);
            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    private void prepareLicenses() {
        FloatingInlineLabelView legalLicensesView = (FloatingInlineLabelView) findViewById(R.id.about_legal_licenses);
        legalLicensesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentLicense = new Intent(AboutActivity.this, AboutLicenseActivity.class);
                startActivity(intentLicense);
            }
        });
    }


    /**
     * Check if drawer layout is open and close it if it is. If no {@link DrawerLayout} is opened,
     * simply delegate this event to super.
     *
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // The drawer is found again by id on each press; it is the same view set up in onCreate.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // START is the layout-direction-aware leading edge, so the check also holds in
        // right-to-left layouts.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * getLocaleLanguage
     * @return {@link String} current locale language
     */
    private String getLocaleLanguage() {
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = getResources().getConfiguration().locale.getLanguage();
        }

        if (!AVAILABLE_LANGUAGES.contains(language)) {
            language = AVAILABLE_LANGUAGES.get(0);
        }

        return language;
    }
}
