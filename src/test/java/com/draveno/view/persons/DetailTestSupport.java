package com.draveno.view.persons;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draveno.TelefleetApplication;
import com.draveno.di.modules.association.AssociationModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.input.InputModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;

/**
 * What the detail screen tests share: the app's own services (to log in and to store an entity as
 * the lists do before opening its detail), the start intent, and waiting for the downloads.
 */
public final class DetailTestSupport {

    public static final DateTime DAY = new DateTime(2026, 12, 10, 12, 0);

    private DetailTestSupport() {
    }

    public static PersonDetailsStatusFragment services() {
        PersonDetailsStatusFragment services = new PersonDetailsStatusFragment();
        ((TelefleetApplication) RuntimeEnvironment.getApplication()).getAppComponent()
                .personDetailStatusComponent(new PersonModule(), new VehicleModule(), new UserModule(), new PositionModule(),
                        new InputModule(), new PrivateProModule(), new ResourceModule(), new GooglePlayModule(), new AssociationModule())
                .inject(services);
        return services;
    }

    public static void login(String... roles) {
        PersonDetailsStatusFragment services = services();
        services.preferencesHelper.storeCredentials("manager", "fleet-manager");
        services.preferencesHelper.storeRoles(Arrays.asList(roles));
    }

    public static void storePerson(long id) {
        PersonDetailsStatusFragment services = services();
        services.personManager.add(id, services.personInteractor.getLightInfo(id).toBlocking().single());
    }

    public static void storeVehicle(long id) {
        PersonDetailsStatusFragment services = services();
        services.vehicleManager.add(id, services.vehicleInteractor.getLightInfo(id).toBlocking().single());
    }

    public static Intent detailIntent(Class<?> screen, long id, DateTime date) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("entityId", id).putExtra("selectedDate", date);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
