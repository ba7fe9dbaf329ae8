/*
 * Runs each interactor against the server from FleetServerRule through the app's own Retrofit
 * built by AppRetrofit, blocking on the returned Observables to check their values. The tests
 * cover empty Observables for null ids, how dates select positions and details, a comment
 * add-then-update round trip, private/pro switching with a refusal raised as an exception, and a
 * 401 for a wrong password.
 */
package com.draveno.internal.services.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draveno.di.AppRetrofit;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.Person;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.webservices.dto.PersonDTO;
import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.web.client.HttpClientErrorException;

import retrofit2.HttpException;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class InteractorsTest {

    /**
     * A fixed UTC midnight that every request is offset from, so results depend on neither the
     * machine's time zone nor the current day.
     */
    private static final DateTime DAY = new DateTime(2026, 12, 10, 0, 0, DateTimeZone.UTC);

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * object.
     */
    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    private Retrofit retrofit;

    @Before
    public void setUp() {
        // The credentials are stored before Retrofit is built, so every request in a test goes out
        // signed in with that account.
        retrofit = AppRetrofit.build("manager", "fleet-manager");
    }

    @Test
    public void personsAreListedAndReadWithTheirDayAndSummary() {
        PersonInteractorImpl persons = new PersonInteractorImpl(retrofit);

        // The persons Observable emits one person per element, and first() checks only the first
        // of them.
        assertEquals("Alice Martin", persons.getPersons().toBlocking().first().getName());
        assertEquals("Bruno Petit", persons.getLightInfo(102L).toBlocking().single().getName());
        // A null id must produce an empty Observable, not an error.
        assertTrue(persons.getInfo(null, DAY).isEmpty().toBlocking().single());

        // Asking at 15:00 returns details whose GPS date is 12:30 the same day.
        PersonDTO alice = persons.getInfo(101L, DAY.plusHours(15)).toBlocking().single();
        assertEquals(new DateTime(2026, 12, 10, 12, 30, DateTimeZone.UTC), alice.getDetails().getGpsDate());
        assertNotNull(alice.getSummary());
    }

    @Test
    public void vehiclesPositionsAndAlarmsAreReadForTheAskedDay() {
        VehicleInteractorImpl vehicles = new VehicleInteractorImpl(retrofit);
        PositionInteractorImpl positions = new PositionInteractorImpl(retrofit);

        // getLightInfo and getInfo must report the same name for the same unit.
        assertEquals("Van AB-123-CD", vehicles.getLightInfo(201L).toBlocking().single().getName());
        assertEquals("Van AB-123-CD", vehicles.getInfo(201L, DAY).toBlocking().single().getName());
        assertTrue(vehicles.getLightInfo(null).isEmpty().toBlocking().single());

        // Asking at midnight still returns the 12:30 fix, so the date here selects a day rather
        // than acting as a cut-off.
        assertEquals(new DateTime(2026, 12, 10, 12, 30, DateTimeZone.UTC), positions.getLastPosition(101L, DAY).toBlocking().single().getGpsDate());
        // The first emitted position lies exactly at the range start, 08:00, so the start bound is
        // inclusive.
        assertEquals(DAY.plusHours(8), positions.getPositions(101L, DAY.plusHours(8), DAY.plusHours(9), "PERSON").toBlocking().first().getGpsDate());
        assertTrue(positions.getLastPosition(null, DAY).isEmpty().toBlocking().single());

        // Alarms are requested for the following day; single() also asserts that exactly one alarm
        // is emitted.
        assertEquals("Truck EF-456-GH", new AlarmInteractorImpl(retrofit).getAlarms(DAY.plusDays(1)).toBlocking().single().getEntityName());
    }

    @Test
    public void commentsAreAddedUpdatedAndListed() {
        CommentInteractorImpl comments = new CommentInteractorImpl(retrofit);
        Person alice = new Person(101L, "Alice Martin", null, null);
        // The comment goes on index 1 of the day's activities, so that list must hold at least two
        // entries.
        DetailedActivity driving = new PersonInteractorImpl(retrofit).getInfo(101L, DAY).toBlocking().single().getActivities().get(1);

        // The add returns the stored comment with its server id, which the update below then
        // addresses.
        ActivityCommentDto added = comments.addComment(alice, driving, "Fuel stop").toBlocking().single();
        assertEquals("Fuel stop", added.getContent());
        comments.updateComment(alice, driving, added.getId(), "Fuel and lunch stop").toBlocking().single();

        // last() expects the updated text on the final comment that getComments emits.
        assertEquals("Fuel and lunch stop", comments.getComments(alice, driving).toBlocking().last().getContent());
    }

    @Test
    public void privateProSwitchesAreSentAndARefusalBecomesAnError() {
        PrivateActivityManagementInteractorImpl privatePro = new PrivateActivityManagementInteractorImpl(retrofit);
        Interval morning = new Interval(DAY.plusHours(7), DAY.plusHours(9));

        // An accepted switch reports status code 0.
        assertEquals(0, privatePro.toPrivate(101L, morning).toBlocking().single().getStatus().getCode());
        assertEquals(0, privatePro.toProfessional(101L, morning).toBlocking().single().getStatus().getCode());
        // This toPrivate overload takes only an entity id, and the state read straight afterwards
        // must then be private.
        privatePro.toPrivate(201L).toBlocking().single();
        assertTrue(privatePro.getState(201L).toBlocking().single().isPrivateState());

        // A null id yields an empty Observable here too, as in the other interactors.
        assertTrue(privatePro.toPrivate(null, morning).isEmpty().toBlocking().single());
        try {
            // The server refuses the switch for this entity; the refusal must surface as an
            // HttpClientErrorException whose status text is the server's message.
            privatePro.toPrivate(202L, morning).toBlocking().single();
            fail();
        } catch (HttpClientErrorException e) {
            assertEquals("Private/pro switching is not allowed for Truck EF-456-GH", e.getStatusText());
        }
    }

    @Test
    public void userRolesNeedTheRightPassword() {
        // A second Retrofit signed in with another account, whose user must map to person 101.
        assertEquals(101L, (long) new UserInteractorImpl(AppRetrofit.build("alice", "alice-drives")).getUser().toBlocking().single().getPersonId());
        try {
            // A wrong password must surface as Retrofit's HttpException with code 401, not as an
            // empty result.
            new UserInteractorImpl(AppRetrofit.build("alice", "wrong")).getUser().toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
