/*
 * Checks the app's date picker dialog wrapper. Its builder needs both a context and a listener
 * before build. Once shown on a fragment manager, it hosts a platform date picker whose zero-based
 * months reach the listener as Joda months 1 to 12.
 */
package com.draveno.view.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.draveno.exceptions.FailureException;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    private DateTime pickedDate;

    @Test
    public void builderRefusesAMissingContextOrListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DatePickerDialog.OnDateDialogSetListener listener = newDate -> pickedDate = newDate;

        // A builder given only a listener, and one given only a context, must each fail at build
        // with FailureException.
        assertThrows(FailureException.class, () -> DatePickerDialog.with().listener(listener).build());
        assertThrows(FailureException.class, () -> DatePickerDialog.with().context(activity).build());
    }

    @Test
    public void pickerMonthsCountFromZeroAndTheListenerGetsJodaMonths() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DatePickerDialog.with()
                .context(activity)
                .listener(newDate -> pickedDate = newDate)
                .currentDate(new DateTime(2026, 3, 15, 0, 0))
                .build()
                .show(activity.getSupportFragmentManager());
        // Showing commits a fragment transaction, and idling the main looper lets it run so the
        // dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The current date is in March, Joda month 3, which the platform picker holds as 2.
        assertEquals(2, dialog.getDatePicker().getMonth());

        // Month 11 on the picker is December, so the listener should receive Joda month 12 and day
        // 24.
        dialog.getDatePicker().updateDate(2026, 11, 24);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(12, pickedDate.getMonthOfYear());
        assertEquals(24, pickedDate.getDayOfMonth());
    }
}
