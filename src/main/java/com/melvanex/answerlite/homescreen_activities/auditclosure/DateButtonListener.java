/*
 * Opens a date picker on today's date when the date field is tapped, with later days blocked. The
 * chosen date goes to DateSetListener, which reaches the fragment and root view through the two
 * fields kept here.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DateButtonListener implements View.OnClickListener {
    final CustomerSatisfactionFragment fragment;
    final View anchorView;

    DateButtonListener(CustomerSatisfactionFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(fragment.context, new DateSetListener(this), year, month, day);
        // setMaxDate takes epoch milliseconds, so passing the current time blocks every day after
        // today.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
