package com.melvanex.answerlite.homescreen_activities.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Picks the report's start date, opening at today: ReportFragment shows it as d/M/yyyy and
 * exports with it as yyyy-M-d.
 */
public class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        set(day + "/" + (month + 1) + "/" + year, year + "-" + (month + 1) + "-" + day);
    }

    /** Puts the picked date, as shown and as sent, where ReportFragment reads it. */
    void set(String shown, String sent) {
        ReportFragment.startDateText.setText(shown);
        ReportFragment.startDate = sent;
    }
}
