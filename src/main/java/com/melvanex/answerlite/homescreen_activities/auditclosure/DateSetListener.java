/*
 * Handles a picked date. It writes the date into the fragment's date field as d/M/yyyy, stores it
 * in both request-date fields as y-M-d, then reruns the request for the active tab.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateButtonListener dateButtonListener;

    DateSetListener(DateButtonListener dateButtonListener) {
        this.dateButtonListener = dateButtonListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        TextView dateText = dateButtonListener.fragment.date;
        StringBuilder dateBuilder = new StringBuilder();
        // DatePicker months start at 0, hence month + 1. Nothing is zero-padded: day 5 of the
        // third month gives "5/3/" plus the year, and the year followed by "-3-5".
        dateBuilder.append(day).append("/").append(month + 1).append("/").append(year);
        dateText.setText(dateBuilder.toString());
        String finalDate = year + "-" + (month + 1) + "-" + day;
        dateButtonListener.fragment.selectedDate = String.valueOf(finalDate);
        dateButtonListener.fragment.dat = dateButtonListener.fragment.selectedDate;
        // isSummaryTab chooses between reloading the scores and reloading the negative
        // respondents, both drawn into the kept root view.
        if (dateButtonListener.fragment.isSummaryTab) {
            dateButtonListener.fragment.updatePatients(dateButtonListener.fragment.selectedDate, dateButtonListener.anchorView);
        } else {
            dateButtonListener.fragment.Update_negative_respondent(dateButtonListener.anchorView);
        }
    }
}
