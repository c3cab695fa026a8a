package com.melvanex.answerlite.homescreen_activities.report;

/**
 * Picks the report's end date the way StartDatePickerFragment picks the start date.
 */
public class EndDatePickerFragment extends StartDatePickerFragment {

    @Override
    void set(String shown, String sent) {
        ReportFragment.endDateText.setText(shown);
        ReportFragment.endDate = sent;
    }
}
