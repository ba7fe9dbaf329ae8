/*
 * Ties each navigation drawer item id to the activity it opens; screens report their own page
 * through getMenuPageActivity, and findByMenuId maps a clicked item id back to its page.
 */
package com.draveno.view.menu;

import android.app.Activity;

import com.draveno.R;
import com.draveno.view.about.AboutActivity;
import com.draveno.view.alarms.AlarmsActivity;
import com.draveno.view.entities.EntityDetailPersonProfileActivity;
import com.draveno.view.persons.PersonsActivity;

/**
 * The pages of the navigation drawer: the drawer entry of each page and the screen it opens.
 */
public enum MenuPagesEnum {
    PERSONS_PAGE(R.id.nav_persons, PersonsActivity.class),
    ENTITY_DETAIL_PAGE(R.id.nav_my_activity, EntityDetailPersonProfileActivity.class),
    ALARMS_PAGE(R.id.nav_alarms, AlarmsActivity.class),
    ABOUT_PAGE(R.id.nav_about, AboutActivity.class);

    private final int menuId;
    private final Class<? extends Activity> activityClass;

    MenuPagesEnum(int menuId, Class<? extends Activity> activityClass) {
        this.menuId = menuId;
        this.activityClass = activityClass;
    }

    public int getMenuId() {
        return menuId;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    /**
     * Scans the pages in declaration order and returns the first whose id matches, or null when
     * none does, so callers must handle null.
     */
    public static MenuPagesEnum findByMenuId(int menuId) {
        for (MenuPagesEnum page : values()) {
            if (page.menuId == menuId) {
                return page;
            }
        }
        return null;
    }
}
