/*
 * Drives SmartPositionService against the fleet server rule. The service checks whether smart
 * tracking suits an entity and, if it does, downloads positions in the background. The test class
 * is itself the task listener: its two callbacks record a TaskResult, which awaitResult polls for
 * while running the main looper. A small Dagger component built from the app's AppModule and
 * PositionModule supplies the service, the person store and the position store. Before each test,
 * setUp stores the login and loads persons 101 and 102 into the person store.
 */
package com.draveno.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.draveno.TelefleetApplication;
import com.draveno.di.AppModule;
import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.SmartTrackingConfigurationException;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.tasks.PositionsAsyncTask;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.view.components.dialog.SmartTrackingWarningDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import javax.inject.Singleton;

import dagger.Component;

@RunWith(RobolectricTestRunner.class)
public class SmartPositionServiceTest implements PositionsAsyncTask.OnPositionsTaskDone {

    private static final DateTime DAY = new DateTime(2026, 12, 10, 0, 0, DateTimeZone.UTC);

    @Rule
    public final FleetServerRule fleetServer = new FleetServerRule();

    private final TelefleetApplication application = (TelefleetApplication) RuntimeEnvironment.getApplication();
    private final PreferencesHelper preferencesHelper = new PreferencesHelper(application);
    private SmartPositionService smartPositionService;
    private PositionActivityManager positionActivityManager;
    /**
     * Set only by the listener callbacks; it stays null until the download task ends.
     */
    private TaskResult result;

    @Before
    public void setUp() {
        // Credentials are stored before the service runs, so the download uses this login. The
        // refused-download test overwrites them with a different password.
        preferencesHelper.storeCredentials("manager", "fleet-manager");
        // One component supplies the service and the stores, so the service and the assertions go
        // through the instances it provides.
        TestComponent component = DaggerSmartPositionServiceTest_TestComponent.builder()
                .appModule(new AppModule(application))
                .build();
        smartPositionService = component.smartPositionService();
        positionActivityManager = component.positionActivityManager();
        for (long personId : new long[]{101L, 102L}) {
            // first() blocks until the first info for each person arrives and keeps only that one.
            component.personManager().add(personId, component.personInteractor().getInfo(personId, DAY).toBlocking().first());
        }
    }

    @Test
    public void configuredTrackingStoresTheDayPositions() throws Exception {
        // Person 101 passes the check, so the call returns normally and the download runs in the
        // background; its end arrives through onPositionsTaskSuccess.
        smartPositionService.isSmartTrackingProperlyConfigured(null, this, 101L, DAY, DAY.plusDays(1), "PERSON");

        assertEquals(TaskResult.OK, awaitResult());
        // Six positions for that day end up in the store, the same count the manager test finds
        // for this window.
        assertEquals(6, positionActivityManager.find(101L, DAY, DAY.plusDays(1), "PERSON").size());
    }

    @Test
    public void smartTrackingIsRefusedThenTheWarningDialogDownloadsAnyway() {
        // For person 102 the check throws instead of starting a download, and nothing is stored
        // over two days.
        assertThrows(SmartTrackingConfigurationException.class, () -> smartPositionService
                .isSmartTrackingProperlyConfigured(null, this, 102L, DAY, DAY.plusDays(1), "PERSON"));
        assertTrue(positionActivityManager.find(102L, DAY, DAY.plusDays(2), "PERSON").isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The warning dialog is the path that downloads anyway: its positive button starts the
        // task for 102 from the following day, reporting to this test.
        SmartTrackingWarningDialog.initService()
                .withActivity(activity)
                .withOnPositionsTaskDone(this)
                .withEntityId(102L)
                .withEntityValue("PERSON")
                .withDateFrom(DAY.plusDays(1))
                .build()
                .showSmartTrackingDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(TaskResult.OK, awaitResult());
    }

    @Test
    public void aRefusedDownloadReportsItsTaskResult() throws Exception {
        // With the other password, the task ends through onPositionsTaskFailed with UNAUTHORIZED
        // and stores nothing.
        preferencesHelper.storeCredentials("manager", "wrong");

        smartPositionService.isSmartTrackingProperlyConfigured(null, this, 101L, DAY, DAY.plusDays(1), "PERSON");

        assertEquals(TaskResult.UNAUTHORIZED, awaitResult());
        assertTrue(positionActivityManager.find(101L, DAY, DAY.plusDays(1), "PERSON").isEmpty());
    }

    /**
     * Polls up to 200 times, running pending main-looper work and then sleeping 25 ms, so it waits
     * at most about five seconds. The sleep gives the background thread time to post its result.
     * Returns null when no callback came in time.
     */
    private TaskResult awaitResult() {
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        return result;
    }

    @Override
    public void onPositionsTaskSuccess() {
        result = TaskResult.OK;
    }

    @Override
    public void onPositionsTaskFailed(TaskResult taskResult) {
        result = taskResult;
    }

    /**
     * The app's own modules, joined as the app joins them, with access to what the service uses.
     */
    @Singleton
    @Component(modules = {AppModule.class, PositionModule.class})
    interface TestComponent {

        // Each accessor exposes a binding the two app modules already provide; the interface
        // declares no bindings of its own.
        SmartPositionService smartPositionService();

        PersonManager personManager();

        PersonInteractor personInteractor();

        PositionActivityManager positionActivityManager();
    }
}
