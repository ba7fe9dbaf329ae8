package com.draveno.services.tasks;

import com.draveno.domain.model.TaskResult;

/**
 * The download of a vehicle's light info; the screens that start it listen to its end.
 */
public final class VehicleLightInfoAsyncTask {

    /**
     * Never instantiated; only the nested listener interface is used.
     */
    private VehicleLightInfoAsyncTask() {
    }

    public interface OnVehicleLightInfoTaskDone {

        void onVehicleLightInfoTaskDoneTaskSuccess();

        void onVehicleLightInfoTaskDoneTaskFailed(TaskResult taskResult);
    }
}
