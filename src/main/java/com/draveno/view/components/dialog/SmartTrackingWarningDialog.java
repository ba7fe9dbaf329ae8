/*
 * Shows a modal warning. Its continue button asks the injected SmartPositionService for the
 * entity's positions from dateFrom to one day later, reporting to the given callback, and its
 * cancel button removes the activity's loading mask. The builder copies its fields into a new
 * dialog and then injects the service through the application's component, so the activity must be
 * set before build and the service exists only after build. The builder checks none of its fields;
 * dateFrom must be set before continue is pressed.
 */
package com.draveno.view.components.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.services.SmartPositionService;
import com.draveno.services.tasks.PositionsAsyncTask;
import com.draveno.view.components.mask.LoadingMask;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Warns that the entity uses smart tracking, so its positions may be incomplete. If the user goes
 * on, the positions of the day that starts at dateFrom are downloaded anyway and reported to the
 * callback; otherwise the loading mask of the activity is hidden.
 * It is built with the builder from initService().
 */
public class SmartTrackingWarningDialog {

    @Inject
    SmartPositionService smartPositionService;

    private Activity activity;
    private PositionsAsyncTask.OnPositionsTaskDone onPositionsTaskDone;
    private Long entityId;
    private String entityValue;
    private DateTime dateFrom;

    private SmartTrackingWarningDialog() {
    }

    public static SmartTrackingWarningDialogBuilder initService() {
        return new SmartTrackingWarningDialogBuilder();
    }

    /**
     * Each call builds and shows a new alert and returns at once; the choice arrives later through
     * a button.
     */
    public void showSmartTrackingDialog() {
        // Not cancelable, so back or an outside tap cannot close it without one of the two buttons
        // running, and the mask is not left up.
        new AlertDialog.Builder(activity, R.style.MaterialDesign_AlertDialog)
                .setTitle(R.string.smart_tracking_warning_title)
                .setMessage(R.string.smart_tracking_warning_message)
                .setPositiveButton(R.string.application_general_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The range is dateFrom to dateFrom plus one day, e.g. one midnight to the
                        // next when dateFrom is a day start; plusDays is called on dateFrom, so it
                        // must not be null.
                        smartPositionService.downloadPositions(onPositionsTaskDone, entityId, dateFrom, dateFrom.plusDays(1), entityValue);
                    }
                })
                .setNegativeButton(R.string.application_general_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new LoadingMask for the same activity still removes the mask shown
                        // earlier, since hide looks the mask up among the activity's views.
                        LoadingMask.newInstance(activity).hide();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static class SmartTrackingWarningDialogBuilder {

        private Activity activity;
        private PositionsAsyncTask.OnPositionsTaskDone onPositionsTaskDone;
        private Long entityId;
        private String entityValue;
        private DateTime dateFrom;

        public SmartTrackingWarningDialogBuilder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public SmartTrackingWarningDialogBuilder withOnPositionsTaskDone(PositionsAsyncTask.OnPositionsTaskDone onPositionsTaskDone) {
            this.onPositionsTaskDone = onPositionsTaskDone;
            return this;
        }

        public SmartTrackingWarningDialogBuilder withEntityId(Long entityId) {
            this.entityId = entityId;
            return this;
        }

        public SmartTrackingWarningDialogBuilder withEntityValue(String entityValue) {
            this.entityValue = entityValue;
            return this;
        }

        public SmartTrackingWarningDialogBuilder withDateFrom(DateTime dateFrom) {
            this.dateFrom = dateFrom;
            return this;
        }

        /**
         * activity must be set: its application supplies the component that injects
         * smartPositionService into the new dialog.
         */
        public SmartTrackingWarningDialog build() {
            SmartTrackingWarningDialog dialog = new SmartTrackingWarningDialog();
            dialog.activity = activity;
            dialog.onPositionsTaskDone = onPositionsTaskDone;
            dialog.entityId = entityId;
            dialog.entityValue = entityValue;
            dialog.dateFrom = dateFrom;
            ((TelefleetApplication) activity.getApplication()).getAppComponent()
                    .smartTrackingComponent(new PositionModule())
                    .inject(dialog);
            return dialog;
        }
    }
}
