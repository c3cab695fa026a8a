/*
 * Lets the user choose between a feedback module and a prescription module. Each button is shown
 * only if the stored login JSON contains a matching role key. Both buttons forward this activity's
 * intent extras to the screen they open.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.DoctorsParentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleActivity extends BaseMediaActivity {

	/**
	 * Kept so the anonymous click listeners can build intents without qualifying the outer class.
	 */
	private Context context;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_module);
        context = this;

        setupModuleButtons();

    }

    /**
     * Only the presence of each key matters, not its value. Visibility is only ever switched on
     * here, so a button with no matching role keeps the visibility the layout gives it.
     */
    private void setupModuleButtons() {
        TextView feedbackModuleButton = (TextView) findViewById(R.id.feedback_module);
        TextView presModuleButton = (TextView) findViewById(R.id.pres_module);

        try {
            JSONObject manageObj = new JSONObject(dataManager.getJSONData());
            // Any one of the four doctor or assistant role keys reveals the prescription module.
            if (manageObj.has("doc") || manageObj.has("jr_doc") || manageObj.has("assistant") || manageObj.has("jr_assistant")) {
                presModuleButton.setVisibility(View.VISIBLE);
            }
            // Any one of the three keys, including the one with a space, "location head", reveals
            // the feedback module.
            if (manageObj.has("location head") || manageObj.has("hod") || manageObj.has("quality")) {
                feedbackModuleButton.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // If the stored data is not valid JSON, neither button is made visible, but both
            // listeners are still attached below.
            e.printStackTrace();
        }

        feedbackModuleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, HomeScreenActivity.class).putExtras(getIntent()));
            }
        });

        presModuleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, DoctorsParentActivity.class).putExtras(getIntent()));
            }
        });
    }
}
