// Stand-in for the JIT SDK's DatePickerDialogFragment: a date picker dialog opened on the date given
// in the arguments "Year", "Month" and "Day".
package com.peldavel.jitsdk.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public DatePickerDialogFragment() {
    }

    public DatePickerDialogFragment(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        Bundle arguments = getArguments();
        if (arguments != null) {
            year = arguments.getInt("Year", year);
            month = arguments.getInt("Month", month);
            day = arguments.getInt("Day", day);
        }
        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }
}
