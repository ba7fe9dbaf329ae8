/*
 * Declares the subscription and role checks for the user.
 */
package com.draveno.services.managers;

public interface UserRoleManager {

    boolean hasLightSubscription();

    boolean hasPersonActivityProfile();

    boolean hasPrivateProMasterSwitchRole();
}
