package com.draveno.internal.services.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draveno.TestRetrofit;
import com.draveno.domain.model.Person;
import com.draveno.internal.services.interactors.AlarmInteractorImpl;
import com.draveno.internal.services.interactors.PersonInteractorImpl;
import com.draveno.internal.services.interactors.PositionInteractorImpl;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.webservices.dto.InputDTO;

import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    private static final DateTime DAY = new DateTime(2026, 12, 10, 0, 0, DateTimeZone.UTC);

    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    @Test
    public void personsKeepTheirDetailsOnlyWhenAskedAndShareTheirAssociations() {
        Retrofit retrofit = TestRetrofit.build("manager", "fleet-manager");
        PersonManagerImpl persons = new PersonManagerImpl();
        PersonInteractorImpl interactor = new PersonInteractorImpl(retrofit);
        persons.add(101L, interactor.getInfo(101L, DAY).toBlocking().single());
        persons.add(102L, interactor.getLightInfo(102L).toBlocking().single());
        persons.inputManager.add(Collections.singletonList(new InputDTO("Ignition", "On", null, 0)), 101L);

        assertTrue(persons.findUnique(101L, false).getAssociations().isEmpty());
        Person alice = persons.findUnique(101L, true);
        assertEquals(5, alice.getActivities().size());
        assertEquals("Ignition", alice.getInputs().get(0).getLabel());
        assertNull(persons.findUnique(103L, true));

        assertEquals(202L, (long) persons.associationManager.findDriver(102L).getId());
        persons.associationManager.update(201L, true);
        assertTrue(alice.getAssociations().get(0).isMasterSwitchActivated());
        assertTrue(persons.associationManager.findUnique(201L).isMasterSwitchActivated());
    }

    @Test
    public void alarmsAreSearchedAndPositionsCutToTheirWindow() {
        Retrofit retrofit = TestRetrofit.build("manager", "fleet-manager");
        AlarmManagerImpl alarms = new AlarmManagerImpl();
        alarms.add(new AlarmInteractorImpl(retrofit).getAlarms(DAY).toList().toBlocking().single());

        assertEquals(3, alarms.count());
        assertEquals(3, alarms.find("").size());
        assertEquals(1, alarms.find("speed").size());
        assertEquals(2, alarms.find("saint-denis").size());
        assertEquals("Bruno Petit", alarms.findUnique(3L).getEntityName());

        PositionActivityManagerImpl positions = new PositionActivityManagerImpl();
        positions.add(101L, "PERSON", new PositionInteractorImpl(retrofit).getPositions(101L, DAY, DAY.plusDays(2), "PERSON").toList().toBlocking().single());
        assertEquals(6, positions.find(101L, DAY, DAY.plusDays(1), "PERSON").size());
        assertEquals(2, positions.find(101L, DAY.plusHours(8), DAY.plusHours(8).plusMinutes(45), "PERSON").size());
        assertTrue(positions.find(101L, DAY, DAY.plusDays(1), "UNIT").isEmpty());
    }
}
