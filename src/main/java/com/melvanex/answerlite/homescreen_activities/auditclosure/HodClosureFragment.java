/*
 * Turns the closure result passed in the arguments into one text row per respondent and lists the
 * rows, showing the empty view when none is built. onCreateView accepts the result either as a
 * bare JSON array or as an object holding the array under respondentdetail. describe flattens each
 * entry into a multi-line string. A parse error is logged and keeps the rows built before it.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanex.answerlite.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closure details of one campaign location, one row per respondent with its negative answers and
 * whether each is closed. Arguments: "location_name", and either "resultArr" (the closureDetail
 * result: the respondent list, or an object holding it under "respondentdetail") or the
 * "location" flag when there was nothing to show. ClosedReportHodActivity hosts it too.
 */
public class HodClosureFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hod_closure, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.hod_closure_location)).setText(args.getString("location_name"));
        ArrayList<String> rows = new ArrayList<>();
        // The location flag wins: when it is set, any result is ignored and only the empty view
        // shows.
        if (!args.getBoolean("location") && args.getString("resultArr") != null) {
            try {
                String result = args.getString("resultArr").trim();
                // The first character decides the shape: "[" is parsed as an array, anything else
                // as an object. An object without respondentdetail gives null, so no rows are
                // built.
                JSONArray respondents = result.startsWith("[") ? new JSONArray(result)
                        : new JSONObject(result).optJSONArray("respondentdetail");
                for (int i = 0; respondents != null && i < respondents.length(); i++) {
                    // getJSONObject throws for an element that is not an object. That ends the
                    // loop and keeps the earlier rows.
                    rows.add(describe(respondents.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The empty view is visible only when no row was built, including after a parse error at
        // the first element.
        view.findViewById(R.id.hod_closure_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.hod_closure_list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return view;
    }

    /** Date and field values, departments, then "question: answers - Closed/Open" per answer. */
    private String describe(JSONObject entry) {
        // For example, field values F1 and F2, department D, and one log titled Q with key K and
        // isClosed 1 give four lines: the created date, "F1, F2", "D", and "Q: K - Closed".
        StringBuilder row = new StringBuilder();
        // A missing Respondent leaves out the date, so the row then starts with a newline.
        JSONObject respondent = entry.optJSONObject("Respondent");
        if (respondent != null) {
            row.append(respondent.optString("created"));
        }
        JSONArray details = entry.optJSONArray("RespondentDetail");
        for (int i = 0; details != null && i < details.length(); i++) {
            // The first item of a group starts a new line and later items join with a comma, so
            // each group fills one line. An absent group adds nothing.
            row.append(i == 0 ? "\n" : ", ").append(details.optJSONObject(i).optString("field_value"));
        }
        JSONArray departments = entry.optJSONArray("Departments");
        for (int i = 0; departments != null && i < departments.length(); i++) {
            row.append(i == 0 ? "\n" : ", ").append(departments.optString(i));
        }
        JSONArray logs = entry.optJSONArray("RespondentFeedbackLog");
        for (int i = 0; logs != null && i < logs.length(); i++) {
            JSONObject log = logs.optJSONObject(i);
            JSONObject question = log.optJSONObject("Question");
            // A log without a Question object still gets its own line, starting with the colon.
            row.append("\n").append(question == null ? "" : question.optString("question_title")).append(":");
            JSONArray keys = log.optJSONArray("AnswerKey");
            for (int k = 0; keys != null && k < keys.length(); k++) {
                row.append(k == 0 ? " " : ", ").append(keys.optJSONObject(k).optString("ans_key_value"));
            }
            // Only an isClosed equal to 1 counts as closed. A missing or other value shows Open.
            row.append(log.optInt("isClosed") == 1 ? " - Closed" : " - Open");
        }
        return row.toString();
    }
}
