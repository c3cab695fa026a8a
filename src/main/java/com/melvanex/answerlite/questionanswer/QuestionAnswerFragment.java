/*
 * Builds the prescription list from the campaign JSON kept in UserPrefs: each entry of its
 * "Question" array becomes one text row, and a plain ArrayAdapter puts the rows into a ListView.
 * This work runs on every view creation in onCreateView, and an empty-state view shows whenever no
 * row was built.
 */
package com.melvanex.answerlite.questionanswer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.preferences.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Prescription" entry of PresParentActivity: the questions of the synced campaign, each with
 * its order, title and answer options.
 */
public class QuestionAnswerFragment extends PresBaseFragment {

    /** PresParentActivity's drawer passes two values that this list does not need. */
    public static QuestionAnswerFragment newInstance(String param1, String param2) {
        return new QuestionAnswerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_answer, container, false);
        ArrayList<String> rows = new ArrayList<>();
        try {
            // getJSONArray throws when "Question" is missing, and the catch below then leaves the
            // rows built so far, possibly none.
            JSONArray questions = new JSONObject(new UserPrefs(getActivity()).getJsonObject()).getJSONArray("Question");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                StringBuilder row = new StringBuilder(question.optString("question_order") + ". " + question.optString("question_title"));
                JSONArray options = question.optJSONArray("AnswerKey");
                for (int j = 0; options != null && j < options.length(); j++) {
                    // For order 3, title "Pain?" and keys Yes, No, the row becomes "3. Pain?\nYes,
                    // No": the first option starts a new line and the rest follow after commas. A
                    // question without AnswerKey keeps only its title line.
                    row.append(j == 0 ? "\n" : ", ").append(options.getJSONObject(j).optString("ans_key_value"));
                }
                rows.add(row.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.question_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.question_list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}
