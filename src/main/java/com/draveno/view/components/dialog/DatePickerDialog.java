package com.draveno.view.components.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draveno.R;
import com.draveno.exceptions.FailureException;

import org.joda.time.DateTime;

/**
 * Dialog to set the date (a new one or an update of an existing one).
 * It is not meant to be instantiated with the build but with the builder class after configuring it.
 */
public class DatePickerDialog extends DialogFragment
{
    private static final String TAG = "Date Picker Dialog";
    private static final String CURRENT_DATE = "currentDate";
    private static final String MIN_DATE = "minDate";
    private static final String MAX_DATE = "maxDate";

    private Context context;

    private OnDateDialogSetListener listener;

    private DateTime currentDate;
    private DateTime maxDate;
    private DateTime minDate;

    /**
     * The title is stored but not applied to the picker dialog in this class.
     */
    private int title;

    /**
     * Create a new instance to a date picker dialog, from its builder.
     *
     * @param builder     the date picker dialog builder to use to build the dialog.
     *
     * @return the new instance of a date picker dialog, built from its builder.
     */
    private static DatePickerDialog newInstance(DatePickerDialogBuilder builder)
    {
        // The fragment is filled through setters; the dates are kept in its arguments and a
        // fragment listener as its target, so that onCreate can fill a recreated fragment again.
        final DatePickerDialog dialog = new DatePickerDialog();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(CURRENT_DATE, builder.getCurrentDate());
        arguments.putSerializable(MIN_DATE, builder.getMinDate());
        arguments.putSerializable(MAX_DATE, builder.getMaxDate());
        dialog.setArguments(arguments);
        if (builder.getListener() instanceof Fragment)
        {
            dialog.setTargetFragment((Fragment) builder.getListener(), 0);
        }

        dialog.setContext(builder.getContext());
        dialog.setListener(builder.getListener());
        dialog.setCurrentDate(builder.getCurrentDate());
        dialog.setMinDate(builder.getMinDate());
        dialog.setMaxDate(builder.getMaxDate());
        dialog.setTitle(builder.getTitleResource());

        return dialog;
    }

    /**
     * Entry point of the DatePickerDialogBuilder.
     * <p/>
     * We must always use this function to create a new instance of the builder.
     *
     * @return a new date picker dialog builder with its default configuration.
     */
    public static DatePickerDialogBuilder with()
    {
        return new DatePickerDialogBuilder();
    }

    /**
     * Show the date picker dialog to the user, with the dialog tag. We can use this tag to find the dialog in the
     * fragment manager.
     *
     * @param fragmentManager the fragment manager to use to perform the show.
     */
    @SuppressWarnings("SameParameterValue")
    public void show(FragmentManager fragmentManager)
    {
        // The fixed tag lets callers find the dialog in the fragment manager.
        super.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recreated after a rotation or a process restore: the host gives the context, and the
        // listener unless a fragment listener was kept as the target.
        if (savedInstanceState != null && getArguments() != null)
        {
            setContext(getActivity());
            setListener((OnDateDialogSetListener) (getTargetFragment() != null ? getTargetFragment() : getActivity()));
            setCurrentDate((DateTime) getArguments().getSerializable(CURRENT_DATE));
            setMinDate((DateTime) getArguments().getSerializable(MIN_DATE));
            setMaxDate((DateTime) getArguments().getSerializable(MAX_DATE));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Without a current date no picker can be opened, so an error dialog with a quit button is
        // returned instead; build() always sets a current date, so this branch only runs when the
        // fragment is created outside the builder.
        if (currentDate != null)
        {
            // The picker counts months from 0 while Joda counts from 1, so the month is shifted
            // down by one; for example 15 March (month 3) opens the picker on month 2.
            final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, R.style.MaterialDesign_AlertDialog, null,
                                                                                         currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate
                                                                                                 .getDayOfMonth());

            // The dialog cannot be closed by touching outside it or with back, so the user must
            // choose OK or Cancel. The fragment's own flag is cleared too, as DialogFragment sets
            // it on the dialog once created.
            dialog.setCancelable(false);
            setCancelable(false);

            // The month from the DateTime object starts to 1 -> Jan
            // Month in the android DatePicker starts to 0 -> Jan
            // So we must avoid to set 0 -> 12 (Dec of last year) then to save the year + 1 ...
            // The best is to create a new object to avoid any issue
            if (maxDate != null)
            {
                // The max date is rebuilt from a fresh DateTime so only its year, month and day
                // are kept, with the time of day taken from now; this copy replaces the field, so
                // a later call works on the rebuilt value.
                maxDate = new DateTime()
                        .withDate(maxDate.getYear(), maxDate.getMonthOfYear(), maxDate.getDayOfMonth()
                                 );
                dialog.getDatePicker().setMaxDate(maxDate.getMillis());
            }

            if (minDate != null)
            {
                // The min date is passed with its own time of day, unlike the max date, which is
                // rebuilt first.
                dialog.getDatePicker().setMinDate(minDate.getMillis());
            }

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.application_general_ok),
                             new DialogInterface.OnClickListener()
                             {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int which)
                                 {
                                     // The picked date carries the time of day of the moment of
                                     // the click, not the start of the day.
                                     final DateTime date = getDatePickerDate(dialog.getDatePicker());

                                     // The listener is never null on this path when the dialog
                                     // comes from build(), which rejects a null listener.
                                     listener.onSetNewDate(date);
                                 }
                             }
                            );
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.application_general_cancel),
                             new DialogInterface.OnClickListener()
                             {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int which)
                                 {
                                     dialog.cancel();
                                 }
                             }
                            );

            return dialog;

        }

        // This path uses the hosting activity rather than the stored context, and it calls show()
        // before returning the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.error))
                .setPositiveButton(getActivity().getResources().getString(R.string.quit), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    /**
     * Build a DateTime object from a DatePicker object.
     *
     * @param datePicker the date picker to transform in a date time.
     *
     * @return the date time built from the date picker.
     */
    private DateTime getDatePickerDate(DatePicker datePicker)
    {
        // The month is shifted back up by one; for example picker month 11 gives Joda month 12
        // (December).
        return new DateTime()
                .withDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }

    /**
     * To set the context of the dialog.
     *
     * @param context the context to set.
     */
    private void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * To set the listener of the dialog.
     *
     * @param listener the listener to set.
     */
    private void setListener(OnDateDialogSetListener listener)
    {
        this.listener = listener;
    }

    /**
     * To set the current date of the dialog.
     *
     * @param currentDate the current date to set.
     */
    private void setCurrentDate(DateTime currentDate)
    {
        this.currentDate = currentDate;
    }

    /**
     * To set the min date of the dialog.
     *
     * @param minDate the min date to set.
     */
    private void setMinDate(DateTime minDate)
    {
        this.minDate = minDate;
    }

    /**
     * To set the max date of the dialog.
     *
     * @param maxDate the max date to set.
     */
    private void setMaxDate(DateTime maxDate)
    {
        this.maxDate = maxDate;
    }

    /**
     * To set the title of the dialog.
     *
     * @param title the title to set.
     */
    private void setTitle(int title)
    {
        this.title = title;
    }

    /**
     * This callback is to get a new Date after the dialog set is clicked.
     */
    public interface OnDateDialogSetListener
    {
        void onSetNewDate(DateTime newDate);
    }

    /**
     * Builder for DatePickerDialog.
     * <p/>
     * This builder has a fluent interface, please ensure your IDE support the feature.
     * <p/>
     * You need to define at least a context and a Listener, this listener will be notified when the date is set.
     * <p/>
     * It is advised to define the current date you are working for else this parameter will be set to
     * the current date of the phone.
     * <p/>
     * You can find a date picker dialog builder by calling <code>DatePickerDialog.with()</code>
     */
    public static class DatePickerDialogBuilder
    {
        private Context context;

        private OnDateDialogSetListener listener;

        private DateTime   currentDate;
        private DateTime   maxDate;
        private DateTime   minDate;
        private Integer titleResource;

        /**
         * To set the context of the dialog.
         *
         * @param context the context to set.
         *
         * @return the builder to use to continue the configuration of the dialog.
         */
        public DatePickerDialogBuilder context(Context context)
        {
            this.context = context;
            return this;
        }

        /**
         * To set the listener of the dialog.
         *
         * @param listener the listener to set.
         *
         * @return the builder to use to continue the configuration of the dialog.
         */
        public DatePickerDialogBuilder listener(OnDateDialogSetListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * To set the current date of the dialog.
         *
         * @param currentDate the current date to set.
         *
         * @return the builder to use to continue the configuration of the dialog.
         */
        public DatePickerDialogBuilder currentDate(DateTime currentDate)
        {
            this.currentDate = currentDate;
            return this;
        }

        /**
         * To set the max date of the dialog.
         *
         * @param maxDate the max date to set.
         *
         * @return the builder to use to continue the configuration of the dialog.
         */
        public DatePickerDialogBuilder maxDate(DateTime maxDate)
        {
            this.maxDate = maxDate;
            return this;
        }

        /**
         * To set the min date of the dialog.
         *
         * @param minDate the min date to set.
         *
         * @return the builder to use to continue the configuration of the dialog.
         */
        public DatePickerDialogBuilder minDate(DateTime minDate)
        {
            this.minDate = minDate;
            return this;
        }

        /**
         * To set the title of the dialog.
         *
         * @param titleResource the title resource to set.
         *
         * @return the builder to use to continue the configuration of the dialog.
         */
        public DatePickerDialogBuilder title(Integer titleResource)
        {
            this.titleResource = titleResource;
            return this;
        }

        /**
         * To build the dialog, from the dialog builder configuration.
         * <p/>
         * All required parameters must be set else an exception will be thrown.
         *
         * @return a new DatePickerDialog instance based on the builder configuration.
         *
         * @throws FailureException if one of the required parameters was not set, the exception message should explain
         * what exactly is missing.
         */
        public DatePickerDialog build() throws FailureException
        {
            // Context and listener are mandatory; every other value falls back to a default below.
            if (context == null)
            {
                throw new FailureException("context can't be null!");
            }
            if (listener == null)
            {
                throw new FailureException("listener can't be null");
            }

            if (currentDate == null)
            {
                // The default current date is today at local midnight.
                currentDate = DateTime.now().withTimeAtStartOfDay();
            }
            if (titleResource == null)
            {
                // Without a title, the generic choose-date string is used.
                titleResource = R.string.application_general_choose_date;
            }

            return newInstance(this);
        }

        public Context getContext()
        {
            return context;
        }

        public OnDateDialogSetListener getListener()
        {
            return listener;
        }

        public DateTime getCurrentDate()
        {
            return currentDate;
        }

        public DateTime getMaxDate()
        {
            return maxDate;
        }

        public DateTime getMinDate()
        {
            return minDate;
        }

        public Integer getTitleResource()
        {
            return titleResource;
        }
    }
}
