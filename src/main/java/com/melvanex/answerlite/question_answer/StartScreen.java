package com.melvanex.answerlite.question_answer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.feedback.HospitalSelection;
import com.melvanex.answerlite.feedback.UserFeedback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start page of the campaign synced by PIN: its name and message, and a button that opens a new
 * feedback. ThanksScreen returns here while launched is set.
 */
public class StartScreen extends BaseMediaActivity {

    public static boolean launched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);
        launched = true;
        ((TextView) findViewById(R.id.start_campaign_name)).setText(dataManager.getCampName());
        ((TextView) findViewById(R.id.start_campaign_message)).setText(dataManager.getCampMessage());
        findViewById(R.id.start_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(newFeedbackIntent().putExtras(getIntent()));
                    overridePendingTransition(R.anim.top_in, R.anim.top_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The respondent form comes first when the campaign asks for user info on page 1 (the hospital
     * selection for category 5, as on ThanksScreen, else UserFeedback with the PIN, which shows
     * the page-1 fields); otherwise the questions open at once.
     */
    private Intent newFeedbackIntent() throws JSONException {
        if (dataManager.isUserInfoFlag() && dataManager.getUserInfoPosition() == 1) {
            if (new JSONObject(dataManager.getJsonObject()).optInt("campaign_category_id") == 5) {
                return new Intent(this, HospitalSelection.class);
            }
            return new Intent(this, UserFeedback.class).putExtra("PIN", dataManager.getPin());
        }
        return new Intent(this, QuestionScreen.class);
    }
}
