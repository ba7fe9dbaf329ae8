/*
 * Answers role questions by delegating to PreferencesHelper, so each result reflects the role set
 * stored at the moment of the call.
 */
package com.draveno.internal.services.managers;

import com.draveno.helpers.PreferencesHelper;
import com.draveno.services.managers.UserRoleManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the user's roles that the login stored.
 */
@Singleton
public class UserRoleManagerImpl implements UserRoleManager {

    private final PreferencesHelper preferencesHelper;

    @Inject
    public UserRoleManagerImpl(PreferencesHelper preferencesHelper) {
        this.preferencesHelper = preferencesHelper;
    }

    @Override
    public boolean hasLightSubscription() {
        return preferencesHelper.hasRole(PreferencesHelper.ROLE_LIGHT_SUBSCRIPTION);
    }

    @Override
    public boolean hasPersonActivityProfile() {
        // Same check as hasRole with the person activity profile constant, through the helper's
        // dedicated method.
        return preferencesHelper.storedHasPersonActivityProfile();
    }

    @Override
    public boolean hasPrivateProMasterSwitchRole() {
        return preferencesHelper.hasRole(PreferencesHelper.ROLE_PRIVATE_PRO_MASTER_SWITCH);
    }
}
