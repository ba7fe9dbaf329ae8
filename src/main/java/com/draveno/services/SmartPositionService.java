package com.draveno.services;

import android.app.Activity;

import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.exceptions.SmartTrackingConfigurationException;
import com.draveno.services.interactors.PositionInteractor;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.managers.VehicleManager;
import com.draveno.services.tasks.PositionsAsyncTask;

import org.joda.time.DateTime;

/**
 * Downloads the positions of an entity for the maps, unless the entity uses smart tracking: its
 * positions may then be incomplete and the user is to be warned first.
 */
public class SmartPositionService {

    private static final String ENTITY_TYPE_PERSON = "PERSON";

    private final PositionInteractor positionInteractor;
    private final PositionActivityManager positionActivityManager;
    private final PersonManager personManager;
    private final VehicleManager vehicleManager;

    public SmartPositionService(PositionInteractor positionInteractor, PositionActivityManager positionActivityManager,
                                PersonManager personManager, VehicleManager vehicleManager) {
        this.positionInteractor = positionInteractor;
        this.positionActivityManager = positionActivityManager;
        this.personManager = personManager;
        this.vehicleManager = vehicleManager;
    }

    /**
     * Starts the download of the positions between the two dates, which reports to the callback.
     *
     * @throws SmartTrackingConfigurationException when the entity uses smart tracking; nothing is
     *                                             downloaded then.
     */
    public void isSmartTrackingProperlyConfigured(Activity activity, PositionsAsyncTask.OnPositionsTaskDone callback,
                                                  Long entityId, DateTime dateFrom, DateTime dateTo, String entityType)
            throws SmartTrackingConfigurationException {
        // Any type other than "PERSON", null included, is looked up as a vehicle.
        AbstractBaseEntity entity = ENTITY_TYPE_PERSON.equals(entityType)
                ? personManager.findUnique(entityId, false)
                : vehicleManager.findUnique(entityId, false);
        // An entity that is not stored locally, or has no details, is downloaded as usual; only a
        // set smart tracking flag stops the download.
        if (entity != null && entity.getDetails() != null && entity.getDetails().isSmartTracking()) {
            throw new SmartTrackingConfigurationException();
        }
        downloadPositions(callback, entityId, dateFrom, dateTo, entityType);
    }

    /**
     * Called directly, this skips the smart tracking check and downloads at once.
     */
    public void downloadPositions(PositionsAsyncTask.OnPositionsTaskDone callback, Long entityId, DateTime dateFrom,
                                  DateTime dateTo, String entityType) {
        // A new task each time, since an AsyncTask instance can be executed only once.
        new PositionsAsyncTask(positionInteractor, positionActivityManager, callback, entityId, dateFrom, dateTo, entityType)
                .execute();
    }
}
