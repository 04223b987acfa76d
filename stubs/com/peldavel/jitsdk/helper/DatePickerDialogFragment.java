// Stand-in for the JIT SDK's DatePickerDialogFragment: a date picker dialog opened on the date given
// in the arguments "Year", "Month" and "Day".
package com.peldavel.jitsdk.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public DatePickerDialogFragment() {
    }

    public DatePickerDialogFragment(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        return new DatePickerDialog(getActivity(), listener, arguments.getInt("Year"), arguments.getInt("Month"), arguments.getInt("Day"));
    }
}
