/*
 * Shows a start and end date chooser inside the shared filter-rows layout and keeps two labels in
 * step with the hosting SelectionFilters activity's startDate and endDate strings, which are
 * stored as year-month-day without zero padding. Tapping a label opens the matching nested picker
 * dialog. Its onDateSet writes day/month/year text into the label and the year-month-day string
 * into the activity. The two static label fields are the only link from the dialogs back to this
 * page. onCreateView sets them, onDestroyView clears them, and the host activity must be a
 * SelectionFilters.
 */
package com.melvanex.answerlite.campaign_manager.filters;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.campaign_manager.SelectionFilters;
import com.melvanex.answerlite.display.AppFonts;

import java.util.Calendar;

public class DateRangeFragment extends Fragment implements View.OnClickListener {
    /**
     * Static so the nested dialog classes, which hold no reference to this fragment, can reach the
     * labels; they are null while no page view exists.
     */
    static TextView startDateText;
    static  TextView endDateText;
    @Override
    public View onCreateView(LayoutInflater firstInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = firstInflater.inflate(R.layout.q1_all_filters_rows,container,false);

        LinearLayout date_choose_container = (LinearLayout) view.findViewById(R.id.date_choose_container);
        LinearLayout container_custom = (LinearLayout) view.findViewById(R.id.container);
        startDateText = (TextView) view.findViewById(R.id.start_Date_text);
        endDateText = (TextView) view.findViewById(R.id.end_Date_Text);
        startDateText.setTypeface(AppFonts.headerFont);
        endDateText.setTypeface(AppFonts.headerFont);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);


        // hide the filter list and show the date chooser
        container_custom.setVisibility(View.GONE);
        date_choose_container.setVisibility(View.VISIBLE);


        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day_now = calendar.get(Calendar.DAY_OF_MONTH);

        SelectionFilters filters = (SelectionFilters)getActivity();
        // Calendar months run from 0, hence month+1, and neither part is zero-padded, so the first
        // month with day 7 is written year-1-7, which toLabel shows as 7/1/year.
        if (TextUtils.isEmpty(filters.startDate)) filters.startDate =String.valueOf(year+"-"+(month+1)+"-"+day_now);
        if (TextUtils.isEmpty(filters.endDate)) filters.endDate =String.valueOf(year+"-"+(month+1)+"-"+day_now);
        startDateText.setText(toLabel(filters.startDate));
        endDateText.setText(toLabel(filters.endDate));
        return view;
    }

    /**
     * Reverses the three dash-separated parts into day/month/year, so year-3-7 becomes 7/3/year; a
     * string with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private static String toLabel(String date) {
        String[] p = date.split("-");
        return p[2]+"/"+p[1]+"/"+p[0];
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the statics only while they still hold this view's label, so an older page
        // destroyed after a newer one was created does not blank the newer page's labels.
        if (view != null && view.findViewById(R.id.start_Date_text) == startDateText) {
            startDateText = null;
            endDateText = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        DialogFragment newFragment = null;
        // Each label opens its own picker on the activity's platform fragment manager, because the
        // pickers are android.app dialog fragments.
        switch (v.getId()) {
            case R.id.start_Date_text:
                newFragment = new StartDatePickerFragment();
                newFragment.show(getActivity().getFragmentManager(), "Start Date Picker Analytics");
                break;

            case R.id.end_Date_Text:
                newFragment = new EndDatePickerFragment();
                newFragment.show(getActivity().getFragmentManager(), " ENd Date Picker Analytics");

                break;
        }
    }
    /**
     * Always opens on today's date rather than the stored start date; a picked date replaces both
     * the label text and the activity's startDate.
     */
    @SuppressLint("ValidFragment")
    public static class StartDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(),DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The label is null if the page view was destroyed while the dialog stayed open, yet
            // the activity field is still written; month+1 gives the same text toLabel builds.
            if (startDateText != null) startDateText.setText(day+"/"+(month+1) +"/"+year);
            ((SelectionFilters)getActivity()).startDate =String.valueOf(year+"-"+(month+1)+"-"+day);
        }
    }

    /**
     * Same as the start picker, but for the end label and the activity's endDate.
     */
    public static class EndDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(),DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (endDateText != null) endDateText.setText(day+"/"+(month+1) +"/"+year);
            ((SelectionFilters)getActivity()).endDate =String.valueOf(year+"-"+(month+1)+"-"+day);
        }
    }



}
