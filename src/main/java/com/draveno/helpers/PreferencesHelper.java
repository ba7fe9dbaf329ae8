/*
 * Wraps one private SharedPreferences file behind typed getters and setters, so every key and its
 * default live in one place. Writes go through apply(), which updates the in-memory copy at once
 * and saves to disk in the background, so a read right after a store sees the new value. Roles are
 * kept as a string set and checked by membership. Numbers that were never stored read back as -1.
 */
package com.draveno.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

/**
 * What the application keeps between runs: the credentials and roles stored at login, and the
 * user's map and navigation settings.
 */
@Singleton
public class PreferencesHelper {

    /**
     * Role names matched exactly, case included, against the stored role set.
     */
    public static final String ROLE_LIGHT_SUBSCRIPTION = "LIGHT_SUBSCRIPTION";
    public static final String ROLE_PERSON_ACTIVITY_PROFILE = "PERSON_ACTIVITY_PROFILE";
    public static final String ROLE_PRIVATE_PRO_MASTER_SWITCH = "PRIVATE_PRO_MASTER_SWITCH";
    public static final String ROLE_PRIVATE_PRO_ACTIVITY_SWITCH = "PRIVATE_PRO_ACTIVITY_SWITCH";
    public static final String ROLE_ACTIVITY_COMMENTS = "ACTIVITY_COMMENTS";

    private static final String PREFERENCES_NAME = "telefleet";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ROLES = "roles";
    private static final String KEY_PERSON_ID = "person_id";
    private static final String KEY_MAP_TYPE = "map_type";
    private static final String KEY_ZOOM_AFTER_REFRESH = "zoom_after_refresh";
    private static final String KEY_ALARM_DATE_REFRESH = "alarm_date_refresh";
    private static final String KEY_NAVIGATION_MODE = "navigation_mode";

    /**
     * Used when no map type was ever stored, so a first run shows the normal map.
     */
    private static final int DEFAULT_MAP_TYPE = GoogleMap.MAP_TYPE_NORMAL;
    private static final String DEFAULT_NAVIGATION_MODE = "d";

    private final SharedPreferences preferences;

    @Inject
    public PreferencesHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this application.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void storeCredentials(String login, String password) {
        // Both values go in one edit and are applied together, so a reader never sees a new login
        // paired with the old password.
        preferences.edit().putString(KEY_LOGIN, login).putString(KEY_PASSWORD, password).apply();
    }

    /**
     * Returns null when no login was stored.
     */
    public String storedLogin() {
        return preferences.getString(KEY_LOGIN, null);
    }

    public String storedPassword() {
        return preferences.getString(KEY_PASSWORD, null);
    }

    public void storePersonId(Long personId) {
        // A null id is saved as -1, the same value storedPersonId returns when nothing was saved,
        // so callers cannot tell the two cases apart.
        preferences.edit().putLong(KEY_PERSON_ID, personId == null ? -1 : personId).apply();
    }

    public long storedPersonId() {
        return preferences.getLong(KEY_PERSON_ID, -1);
    }

    public void storeRoles(Collection<String> roles) {
        // The roles are copied into a new HashSet because putStringSet takes a Set; duplicates
        // collapse, order is lost, and a null collection throws in the HashSet constructor.
        preferences.edit().putStringSet(KEY_ROLES, new HashSet<>(roles)).apply();
    }

    public boolean hasRole(String role) {
        // With no stored roles, the empty default makes every check false instead of failing on
        // null.
        Set<String> roles = preferences.getStringSet(KEY_ROLES, Collections.<String>emptySet());
        return roles.contains(role);
    }

    /**
     * Shortcuts for single role checks; each is hasRole with one of the role constants.
     */
    public boolean storedHasPersonActivityProfile() {
        return hasRole(ROLE_PERSON_ACTIVITY_PROFILE);
    }

    public boolean hasPrivateProActivitySwitchRole() {
        return hasRole(ROLE_PRIVATE_PRO_ACTIVITY_SWITCH);
    }

    public boolean hasActivityCommentsRole() {
        return hasRole(ROLE_ACTIVITY_COMMENTS);
    }

    public int storedMapType() {
        return preferences.getInt(KEY_MAP_TYPE, DEFAULT_MAP_TYPE);
    }

    public void storeMapType(int mapType) {
        preferences.edit().putInt(KEY_MAP_TYPE, mapType).apply();
    }

    public boolean storedZoomAfterRefreshMapEnabled() {
        // Defaults to true, so zooming after a refresh is on until a value is stored.
        return preferences.getBoolean(KEY_ZOOM_AFTER_REFRESH, true);
    }

    public DateTime storedAlarmDateRefresh() {
        long millis = preferences.getLong(KEY_ALARM_DATE_REFRESH, -1);
        // -1 marks "no stored date" and becomes null; a real instant exactly one millisecond
        // before the epoch would also read back as null.
        return millis == -1 ? null : new DateTime(millis);
    }

    public void storeAlarmDateRefresh(DateTime refreshDate) {
        // refreshDate must not be null. Only its epoch milliseconds are saved, so its time zone is
        // dropped and the value read back uses the default zone.
        preferences.edit().putLong(KEY_ALARM_DATE_REFRESH, refreshDate.getMillis()).apply();
    }

    public String storedNavigationMode() {
        return preferences.getString(KEY_NAVIGATION_MODE, DEFAULT_NAVIGATION_MODE);
    }
}
