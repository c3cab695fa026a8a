/*
 * Lets the user type a patient identifier, posts it to the presRespDetails web service, and opens
 * FillPatientDetailsActivity with the returned record. The proceed click handler checks
 * NetworkUtils and that the field is non-empty, hides the keyboard, then calls requestPresDetails.
 * That method disables the button and shows the progress bar until the JsonTask callback restores
 * both. A successful reply passes its "result" object on as a JSON string extra, while a failed
 * reply opens a dialog offering to continue to FillPatientDetailsActivity without data. The dialog
 * field holds the latest dialog, so a new one replaces any that is still showing.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.v.JsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxIdEnterActivity extends BaseMediaActivity {

    /**
     * Set to this activity in onCreate before setupViews runs; every listener and the JsonTask use
     * it.
     */
    private Context context;
    /**
     * Most recent not-found dialog, kept so showNotFoundDialog can dismiss it before building
     * another.
     */
    private Dialog dialog;

    private void requestPresDetails(EditText patientDetailsEditText, ProgressBar progressBar, TextView proceedButton) {
        // Disabling the button blocks a second request while one is in flight; both callback
        // branches enable it again.
        proceedButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        // Form-encoded body that pairs the field id with the typed text, e.g. field id 7 and input
        // 12345 give "data[field_id]=7&data[field_value]=12345".
        String data_content =
                "data[field_id]=" + DoctorsParentActivity.patientIdFieldId +
                "&data[field_value]=" + patientDetailsEditText.getText().toString();
        new JsonTask(context, false, false,
                "/webservices/campaigns_V13/presRespDetails", data_content, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean value, JSONObject object) {
                // Button and progress bar are restored before parsing, so a reply without a
                // "result" key still leaves the screen usable; the JSONException is only printed
                // and no activity is started.
                if (value) {
                    proceedButton.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject;
                        jsonObject = object.getJSONObject("result");
                        // A JSONObject can't be put into an Intent directly, so it travels as its
                        // string form, with hasResultObject set to true alongside it.
                        startActivity(new Intent(context, FillPatientDetailsActivity.class)
                                .putExtra("resultObj",jsonObject.toString())
                                .putExtra("hasResultObject",true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the callback reports false, the user gets the not-found dialog instead
                    // of a new screen.
                    showNotFoundDialog();
                    proceedButton.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    private void showNotFoundDialog(){
        // Dismissing first keeps repeated failures from stacking several dialogs.
        if(dialog!=null && dialog.isShowing())
            dialog.dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialogs);
        dialog.setCanceledOnTouchOutside(false);
        // Full screen width and one third of the screen height; e.g. a 1080x1920 pixel display
        // gives a 1080x640 dialog.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, getResources().
                getDisplayMetrics().heightPixels / 3);

        TextView dialogTitle = dialog.findViewById(R.id.tviText);
        TextView yesButton = dialog.findViewById(R.id.btnYes);
        TextView noButton = dialog.findViewById(R.id.btnNo);
        LinearLayout layPres = dialog.findViewById(R.id.lay_pres);
        TextView continueBtn = dialog.findViewById(R.id.continue_btn);
        TextView cancelBtn = dialog.findViewById(R.id.cancel_btn);

        // The shared alert layout is reused here: its yes/no buttons are hidden, and the lay_pres
        // row with continue and cancel is shown.
        layPres.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
        dialogTitle.setText(R.string.data_not_found);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras, so FillPatientDetailsActivity receives no resultObj or
                // hasResultObject from this path.
                startActivity(new Intent(context, FillPatientDetailsActivity.class));
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setupViews() {
        ImageView imgFeedback = findViewById(R.id.home_menu_icon);
        TextView tvCenterText = findViewById(R.id.text_center);
        TextView tvBack = findViewById(R.id.back);
        EditText enterPatientNumber = findViewById(R.id.maxid_mob_etxt);
        TextView proceedButton = findViewById(R.id.proceed_btn);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result shows the internet-connection message and sends no request.
                if(NetworkUtils.isAppInForeground(context)) {
                    // Empty input is rejected with a prompt; text made only of spaces still counts
                    // as non-empty and is sent.
                    if (enterPatientNumber.getText().toString().length() > 0) {
                        KeyboardUtils.hideKeyboard(context);
                        requestPresDetails(enterPatientNumber, progressBar, proceedButton);
                    } else {
                        new MessageHelper(context).showMessage(R.string.enter_maxid_mobile);
                    }
                } else {
                    new MessageHelper(context).showMessage(R.string.internet_connection);
                }
            }
        });
        imgFeedback.setVisibility(View.GONE);
        tvBack.setVisibility(View.VISIBLE);
        tvCenterText.setText(R.string.feedback_new);

        // Back opens PresParentActivity when started with "presActivity",
        // else DoctorsParentActivity
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().hasExtra("presActivity")) {
                    startActivity(new Intent(context, PresParentActivity.class));
                } else {
                    startActivity(new Intent(context, DoctorsParentActivity.class));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and context assigned before setupViews, since it looks up views
        // and its listeners use context.
        setContentView(R.layout.activity_max_id_enter);
        context = this;
        setupViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches that no view consumed, so tapping empty
        // space hides the keyboard.
        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(event);
    }
}
