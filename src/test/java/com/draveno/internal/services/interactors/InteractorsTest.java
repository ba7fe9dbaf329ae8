package com.draveno.internal.services.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draveno.TestRetrofit;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.Person;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.webservices.dto.AlarmDTO;
import com.draveno.webservices.dto.DetailedPositionDTO;
import com.draveno.webservices.dto.PersonDTO;
import com.draveno.webservices.dto.TransportationEntityDTO;
import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;

import java.util.List;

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

    private static final DateTime DAY = new DateTime(2026, 12, 10, 0, 0, DateTimeZone.UTC);

    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    private Retrofit retrofit;

    @Before
    public void setUp() {
        retrofit = TestRetrofit.build("manager", "fleet-manager");
    }

    @Test
    public void personsAndTheirDayAreComputedFromTheData() {
        PersonInteractorImpl persons = new PersonInteractorImpl(retrofit);

        assertEquals(3, persons.getPersons().toList().toBlocking().single().size());
        assertEquals("Alice Martin", persons.getLightInfo(101L).toBlocking().single().getName());
        assertTrue(persons.getInfo(null, DAY).isEmpty().toBlocking().single());

        PersonDTO alice = persons.getInfo(101L, DAY.plusHours(15)).toBlocking().single();
        assertEquals(5, alice.getActivities().size());
        assertEquals(47000, alice.getSummary().getDistance(), 0.1);
        assertEquals(75 * 60000L, (long) alice.getSummary().getDrivingDuration());
        assertEquals("00:45:00", alice.getActivities().get(1).getDuration());
        assertEquals(new DateTime(2026, 12, 10, 12, 30, DateTimeZone.UTC), alice.getDetails().getGpsDate());
    }

    @Test
    public void vehiclesPositionsAndAlarmsAreComputedFromTheRequest() {
        VehicleInteractorImpl vehicles = new VehicleInteractorImpl(retrofit);
        PositionInteractorImpl positions = new PositionInteractorImpl(retrofit);

        assertEquals("Van AB-123-CD", vehicles.getLightInfo(201L).toBlocking().single().getName());
        TransportationEntityDTO van = vehicles.getInfo(201L, DAY).toBlocking().single();
        assertEquals(2, van.getActivities().size());
        assertEquals(2, van.getAssociations().size());
        assertTrue(vehicles.getLightInfo(null).isEmpty().toBlocking().single());

        DetailedPositionDTO last = positions.getLastPosition(101L, DAY).toBlocking().single();
        assertEquals(new DateTime(2026, 12, 10, 12, 30, DateTimeZone.UTC), last.getGpsDate());
        List<DetailedPositionDTO> window = positions.getPositions(101L, DAY.plusHours(8), DAY.plusHours(9), "PERSON").toList().toBlocking().single();
        assertEquals(3, window.size());
        assertTrue(positions.getLastPosition(null, DAY).isEmpty().toBlocking().single());

        List<AlarmDTO> alarms = new AlarmInteractorImpl(retrofit).getAlarms(DAY.plusDays(1)).toList().toBlocking().single();
        assertEquals(1, alarms.size());
        assertEquals("Truck EF-456-GH", alarms.get(0).getEntityName());
    }

    @Test
    public void commentsAreStoredAndUpdated() {
        CommentInteractorImpl comments = new CommentInteractorImpl(retrofit);
        Person alice = new Person(101L, "Alice Martin", null, null);
        DetailedActivity driving = new PersonInteractorImpl(retrofit).getInfo(101L, DAY).toBlocking().single().getActivities().get(1);

        ActivityCommentDto added = comments.addComment(alice, driving, "Fuel stop").toBlocking().single();
        assertEquals("manager", added.getAuthor());
        comments.updateComment(alice, driving, added.getId(), "Fuel and lunch stop").toBlocking().single();

        List<ActivityCommentDto> stored = comments.getComments(alice, driving).toList().toBlocking().single();
        assertEquals(2, stored.size());
        assertEquals("Fuel and lunch stop", stored.get(1).getContent());
        assertEquals(2, (int) new PersonInteractorImpl(retrofit).getInfo(101L, DAY).toBlocking().single().getActivities().get(1).getCommentCount());
    }

    @Test
    public void privateProSwitchChangesTheStoredStateOrIsRefused() {
        PrivateActivityManagementInteractorImpl privatePro = new PrivateActivityManagementInteractorImpl(retrofit);
        PersonInteractorImpl persons = new PersonInteractorImpl(retrofit);
        Interval morning = new Interval(DAY.plusHours(7), DAY.plusHours(9));

        privatePro.toPrivate(101L, morning).toBlocking().single();
        List<DetailedActivity> activities = persons.getInfo(101L, DAY).toBlocking().single().getActivities();
        assertEquals("PRIVATE", activities.get(0).getStatus());
        assertEquals("PRIVATE", activities.get(1).getStatus());
        assertEquals("STOPPED", activities.get(2).getStatus());
        privatePro.toProfessional(101L, morning).toBlocking().single();
        assertEquals("STAND_BY", persons.getInfo(101L, DAY).toBlocking().single().getActivities().get(0).getStatus());

        assertFalse(privatePro.getState(201L).toBlocking().single().isPrivateState());
        privatePro.toPrivate(201L).toBlocking().single();
        assertTrue(privatePro.getState(201L).toBlocking().single().isPrivateState());

        assertTrue(privatePro.toPrivate(null, morning).isEmpty().toBlocking().single());
        try {
            privatePro.toPrivate(202L, morning).toBlocking().single();
            fail();
        } catch (HttpClientErrorException e) {
            assertEquals("Private/pro switching is not allowed for Truck EF-456-GH", e.getStatusText());
        }
    }

    @Test
    public void userRolesNeedTheRightPassword() {
        assertEquals(101L, (long) new UserInteractorImpl(TestRetrofit.build("alice", "alice-drives")).getUser().toBlocking().single().getPersonId());
        try {
            new UserInteractorImpl(TestRetrofit.build("alice", "wrong")).getUser().toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
