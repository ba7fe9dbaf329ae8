/*
 * The background step subscribes to the interactor's position stream and collects it into one
 * list, keeping either that list or the failure as mapped by TaskResultUtils. The main-thread step
 * then stores the list and calls the success callback, or passes on the failure result. AsyncTask
 * makes the fields written in the background visible to onPostExecute.
 */
package com.draveno.services.tasks;

import android.os.AsyncTask;

import com.draveno.domain.model.TaskResult;
import com.draveno.services.interactors.PositionInteractor;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.utils.TaskResultUtils;
import com.draveno.webservices.dto.DetailedPositionDTO;

import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Action1;

/**
 * Downloads the positions of an entity between two dates, stores them in the
 * PositionActivityManager and tells the caller how it went.
 */
public class PositionsAsyncTask extends AsyncTask<Void, Void, TaskResult> {

    private final PositionInteractor positionInteractor;
    private final PositionActivityManager positionActivityManager;
    private final OnPositionsTaskDone callback;
    private final Long entityId;
    private final DateTime dateFrom;
    private final DateTime dateTo;
    private final String entityType;

    /**
     * Stays null on failure, and is read only when the result is OK.
     */
    private List<DetailedPositionDTO> positions;
    /**
     * Starts as OK and only the error handler changes it, so a stream that ends without error
     * reports OK.
     */
    private TaskResult taskResult = TaskResult.OK;

    public PositionsAsyncTask(PositionInteractor positionInteractor, PositionActivityManager positionActivityManager,
                              OnPositionsTaskDone callback, Long entityId, DateTime dateFrom, DateTime dateTo,
                              String entityType) {
        this.positionInteractor = positionInteractor;
        this.positionActivityManager = positionActivityManager;
        this.callback = callback;
        this.entityId = entityId;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.entityType = entityType;
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        // The stream must finish on this thread before subscribe returns, because taskResult is
        // returned right after it.
        positionInteractor.getPositions(entityId, dateFrom, dateTo, entityType)
                .toList()
                .subscribe(new Action1<List<DetailedPositionDTO>>() {
                    @Override
                    public void call(List<DetailedPositionDTO> detailedPositions) {
                        // toList gathers every emission into one list, so this runs once; an empty
                        // stream gives an empty list, not null.
                        positions = detailedPositions;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // For example, a 401 HTTP error becomes UNAUTHORIZED and an IOException
                        // becomes NO_CONNECTION.
                        taskResult = TaskResultUtils.getTaskResult(throwable);
                    }
                });
        return taskResult;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (result == TaskResult.OK) {
            // The positions are stored before the callback runs, so a callback that reads the
            // manager finds them.
            positionActivityManager.add(entityId, entityType, positions);
            callback.onPositionsTaskSuccess();
        } else {
            callback.onPositionsTaskFailed(result);
        }
    }

    /**
     * Passed in by the starter, such as SmartPositionService; onPostExecute calls one of the two
     * methods.
     */
    public interface OnPositionsTaskDone {

        void onPositionsTaskSuccess();

        void onPositionsTaskFailed(TaskResult taskResult);
    }
}
