/*
 * Checks the app-wide in-memory stores for persons, associations, alarms and positions against
 * data served by the fleet server rule. Each test builds a Retrofit client for the manager login,
 * pulls data through the real interactors, blocks on their observables, and feeds the results into
 * a store. That store is read by reflection from a screen the app component has just injected, so
 * it is the instance the screens get, not a fresh one. Assertions then read everything back
 * through the stores' find methods.
 */
package com.draveno.internal.services.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draveno.TelefleetApplication;
import com.draveno.di.AppRetrofit;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.Person;
import com.draveno.internal.services.interactors.AlarmInteractorImpl;
import com.draveno.internal.services.interactors.PersonInteractorImpl;
import com.draveno.internal.services.interactors.PositionInteractorImpl;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.view.alarms.AlarmsListFragment;
import com.draveno.view.persons.PersonDetailsMapFragment;
import com.draveno.webservices.dto.InputDTO;

import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    /**
     * Midnight UTC of the seeded day; the position windows below are taken as offsets from it.
     */
    private static final DateTime DAY = new DateTime(2026, 12, 10, 0, 0, DateTimeZone.UTC);

    /**
     * JUnit rule that puts the fleet server in place around each test; the interactors' requests
     * read its data.
     */
    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    /** The app-wide stores, as the app's component injects them into a screen. */
    private static <T> T injected(Object screen, String field) {
        // Reads a private field by reflection, so the test gets the store the component injected.
        // The cast to T is unchecked and only fails where the value is used as the wrong type.
        return ReflectionHelpers.getField(screen, field);
    }

    /**
     * Builds a person detail screen and injects it from the application component with the four
     * modules it needs. The screen is never attached to an activity; it only holds the injected
     * stores.
     */
    private static PersonDetailsMapFragment personScreen() {
        PersonDetailsMapFragment screen = new PersonDetailsMapFragment();
        ((TelefleetApplication) RuntimeEnvironment.getApplication()).getAppComponent()
                .personDetailComponent(new PersonModule(), new GooglePlayModule(), new UserModule(), new PositionModule()).inject(screen);
        return screen;
    }

    @Test
    public void personsKeepTheirDetailsOnlyWhenAskedAndShareTheirAssociations() {
        Retrofit retrofit = AppRetrofit.build("manager", "fleet-manager");
        PersonManagerImpl persons = injected(personScreen(), "personManager");
        PersonInteractorImpl interactor = new PersonInteractorImpl(retrofit);
        // Person 101 is stored from the full info call for the day and 102 from the light info
        // call, so the two entries come from different endpoints.
        persons.add(101L, interactor.getInfo(101L, DAY).toBlocking().single());
        persons.add(102L, interactor.getLightInfo(102L).toBlocking().single());
        // An input row is added for 101 through the person store's own input manager; the lookup
        // with true below is expected to join it back onto the person.
        persons.inputManager.add(Collections.singletonList(new InputDTO("Ignition", "On", null, 0)), 101L);

        // With false the person comes back without associations; with true the activities and
        // inputs stored for it are filled in.
        assertTrue(persons.findUnique(101L, false).getAssociations().isEmpty());
        Person alice = persons.findUnique(101L, true);
        assertEquals(5, alice.getActivities().size());
        assertEquals("Ignition", alice.getInputs().get(0).getLabel());
        // An id that was never added gives null rather than an exception.
        assertNull(persons.findUnique(103L, true));

        // findDriver for 102 resolves to the entity with id 202 from the served associations.
        assertEquals(202L, (long) persons.associationManager.findDriver(102L).getId());
        // After updating association 201, the change is seen both through the person fetched
        // earlier and through the association manager. That shows the two hold one shared
        // association object.
        persons.associationManager.update(201L, true);
        assertTrue(alice.getAssociations().get(0).isMasterSwitchActivated());
        assertTrue(persons.associationManager.findUnique(201L).isMasterSwitchActivated());
    }

    @Test
    public void alarmsAreSearchedAndPositionsCutToTheirWindow() {
        Retrofit retrofit = AppRetrofit.build("manager", "fleet-manager");
        AlarmsListFragment alarmsScreen = new AlarmsListFragment();
        ((TelefleetApplication) RuntimeEnvironment.getApplication()).getAppComponent()
                .alarmListComponent(new UserModule(), new AlarmModule(), new GooglePlayModule()).inject(alarmsScreen);
        AlarmManagerImpl alarms = injected(alarmsScreen, "alarmManager");
        // The alarms observable emits one alarm at a time, so toList gathers them and the store
        // receives the whole list in one add.
        alarms.add(new AlarmInteractorImpl(retrofit).getAlarms(DAY).toList().toBlocking().single());

        assertEquals(3, alarms.count());
        // The empty query matches all three alarms; the two search terms narrow the result to one
        // and two.
        assertEquals(3, alarms.find("").size());
        assertEquals(1, alarms.find("speed").size());
        assertEquals(2, alarms.find("saint-denis").size());
        assertEquals("Bruno Petit", alarms.findUnique(3L).getEntityName());

        // Positions fetched over two days are stored under person 101 and the PERSON kind, in the
        // store taken from a newly injected person screen.
        PositionActivityManagerImpl positions = injected(personScreen(), "positionActivityManager");
        positions.add(101L, "PERSON", new PositionInteractorImpl(retrofit).getPositions(101L, DAY, DAY.plusDays(2), "PERSON").toList().toBlocking().single());
        // Of those positions, six fall in the first day and two in the 45-minute window starting
        // eight hours in. The same id under UNIT finds none, so the kind is part of the lookup
        // key.
        assertEquals(6, positions.find(101L, DAY, DAY.plusDays(1), "PERSON").size());
        assertEquals(2, positions.find(101L, DAY.plusHours(8), DAY.plusHours(8).plusMinutes(45), "PERSON").size());
        assertTrue(positions.find(101L, DAY, DAY.plusDays(1), "UNIT").isEmpty());
    }
}
