/*
 * Builds a location selection screen from the respondent field JSON saved in UserPrefs and opens
 * the customer satisfaction screen for the chosen location. onCreate sets context, toastHelper and
 * dataStore. loadRespondentFields then keeps the fields shown on display page 1, and buildForm
 * turns each select or date field into a location selector and adds a Proceed button. Choosing a
 * location fills locationPin, locationId and locationName; this happens automatically when there
 * is one option, or through LocationPicker otherwise. Proceed needs a non-empty pin and a
 * connection. It posts the pin and today's date to the satisfaction score service, then starts
 * CustomerSatisfactionActivity with the result or a NoDataFound flag and finishes.
 */
package com.melvanex.answerlite.qualityManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;
import com.melvanex.answerlite.v.JsonTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityManagerLogin extends BaseMediaActivity {

    ScreenScaler screenSizes;
    LinearLayout layout;
    ArrayList<RespondentField> respondentFields = new ArrayList<>();
    Context context;
    /**
     * These start empty, and an empty locationPin is how Proceed tells that nothing has been
     * picked; LocationPicker writes them too.
     */
    String locationId = "";
    String locationPin = "";
    String locationName = "";
    MessageHelper toastHelper;
    UserPrefs dataStore;


    /**
     * The tapped view is made unclickable until the reply arrives, so a second tap cannot send
     * another request meanwhile.
     */
    private void submitSatisfactionScore(final View v, final ProgressBar progressBar) {

        v.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);


        // The "----" marker is stripped only for the request: a saved pin "----12" is sent as 12
        // but still passed as "----12" in the location_pin extra. The date is today's in
        // yyyy-MM-dd form.
        String params = "data[location_pin]=" + locationPin.replace("----", "") + "&" + "data[date]" + "="
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());

        JsonTask task = new JsonTask(this, false, false, "/webservices/campaigns_V14/locationSatisfactionScore", params, new JsonTask.JsonCallback() {

            @Override
            public void onResult(boolean ok, JSONObject object) {

                v.setClickable(true);

                // On success the result array travels as its JSON text under resultArr, with the
                // QualityManger flag and the location extras, and this screen is finished. If
                // result is not an array, the exception is only printed and the screen stays, with
                // the progress bar hidden and the button enabled.
                if (ok) {
                    progressBar.setVisibility(View.GONE);
                    try {

                        JSONArray resultArr = object.getJSONArray("result");

                        String arr = resultArr.toString();

                        AppLogger.log("@@@" + locationName);

                        startActivity(new Intent(context, CustomerSatisfactionActivity.class).putExtra("resultArr", arr).putExtra("QualityManger", true).putExtra("location_name", locationName).putExtra("location_pin", locationPin).putExtra("location_id", locationId));


                        finish();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // A failed request still moves on, opening the satisfaction screen with
                    // NoDataFound set instead of a result.
                    AppLogger.log("@@@" + locationName);
                    startActivity(new Intent(context, CustomerSatisfactionActivity.class).putExtra("NoDataFound", true).putExtra("location_name", locationName).putExtra("location_pin", locationPin).putExtra("location_id", locationId));

                    finish();
                    progressBar.setVisibility(View.GONE);


                    v.setClickable(true);

                }
            }
        });

        task.execute();

    }

    private void addSelectionField(LinearLayout layout, RespondentField field) {
        final TextView textview = new TextView(QualityManagerLogin.this);
        final RespondentField respondentField = field;

        LinearLayout.LayoutParams selectionparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        selectionparams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        selectionparams.gravity = Gravity.CENTER;
        textview.setLayoutParams(selectionparams);
        textview.setHint("Select Location");
        textview.setBackgroundResource(R.drawable.pin_text_bg);
        textview.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp),getResources().getDimensionPixelSize(R.dimen.margin_10dp),getResources().getDimensionPixelSize(R.dimen.margin_10dp),getResources().getDimensionPixelSize(R.dimen.margin_10dp));

        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        layout.addView(textview, selectionparams);

        // With exactly one option the location is chosen at once and no click listener is
        // attached. With zero or several options, LocationPicker is attached, and with zero it has
        // nothing to list.
        if (respondentField.options.size() == 1) {
            textview.setText(field.options.get(0).name);
            textview.setTextColor(getResources().getColor(R.color.text_color_black));
            // Options taken from the saved location list are marked with a "----" prefix
            if (field.options.get(0).respondentFieldId == -1) {
                locationPin = "----" + field.options.get(0).pin;
                locationName = field.options.get(0).name;
                locationId = "----" + String.valueOf(field.options.get(0).id);
            } else {
                locationPin = String.valueOf(field.options.get(0).pin);
                locationName = field.options.get(0).name;
            }
            locationId = String.valueOf(field.options.get(0).id);

        } else {
            textview.setOnClickListener(new LocationPicker(this, respondentField, textview));
        }

    }


    private void buildForm() {
        screenSizes = new ScreenScaler(getResources().getDisplayMetrics());
        LinearLayout.LayoutParams startParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        layout = new LinearLayout(this);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(startParams);
        layout.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_42dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_42dp), 0);


        // Only select and date fields get a selector. Each of them writes the same location
        // fields, so if there are several the last pick wins.
        for (int i = 0; i < respondentFields.size(); i++) {
            RespondentField field = respondentFields.get(i);
            if (field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")) {
                addSelectionField(layout, field);
            }
        }
        // The content view is set before the button row is added; the row still appears because it
        // is added to the same layout object.
        setContentView(layout);
        final FrameLayout frameLayout = new FrameLayout(this.context);


        LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.marging_260dp),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonparams.gravity = Gravity.CENTER;
        buttonparams.topMargin = this.screenSizes.getSpacingTiny();


        /// Button

        final TextView button = new TextView(this);
        button.setText("Proceed");
        button.setPadding(this.screenSizes.getSpacingSmall(), this.screenSizes.getSpacingLarge(),
                this.screenSizes.getSpacingSmall(), this.screenSizes.getSpacingLarge());
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        button.setBackgroundResource(R.drawable.sign_in_bg_selector);
        button.setGravity(Gravity.CENTER);
        frameLayout.addView(button);

        // The progress bar sits over the right end of the button inside the FrameLayout and stays
        // hidden until a request starts.
        final ProgressBar progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_25dp), getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        progressParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        progressParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);

        frameLayout.addView(progressBar, progressParams);
        progressBar.setVisibility(View.GONE);


        layout.addView(frameLayout, buttonparams);

        button.setTypeface(AppFonts.buttonFont);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A location must be set, then the device must be online, before any request is
                // sent.
                if (locationPin.length()>0) {

                    if (NetworkUtils.isConnected(getBaseContext())) {
                        submitSatisfactionScore(view, progressBar);
                    } else {
                        toastHelper.showMessage(R.string.internet_connection);
                    }
                } else {
                    toastHelper.showMessage("Please Select Location");
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set first because buildForm uses it for the FrameLayout and the request
        // callbacks start the next activity with it. loadRespondentFields must run before
        // buildForm, which reads respondentFields.
        context = this;
        toastHelper = new MessageHelper(this);
        dataStore = new UserPrefs(context);
        loadRespondentFields();
        buildForm();
    }

    public void loadRespondentFields() {
        try {
            // A missing key read with a get call throws JSONException, which ends parsing; fields
            // added before that point stay in the list.
            JSONObject jsonObject = new JSONObject(dataStore.getJsonObject());

            JSONArray jsonArray = jsonObject.getJSONArray("RespondentField");


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject k = jsonArray.getJSONObject(i);
                RespondentField field = new RespondentField();


                field.displayPage = k.getInt("field_display_page");
                // Fields on other display pages are skipped without their other keys being read.
                if (field.displayPage == 1) {
                    field.id = k.getInt("id");
                    field.name = k.getString("field_name");
                    field.validation = k.getString("field_validation");
                    field.dataType = k.getString("field_datatype");
                    field.order = k.getInt("field_order");


                    JSONArray jsonArray2 = k.getJSONArray("RespondentFieldOption");

                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject mObject = jsonArray2.getJSONObject(j);
                        RespondentFieldOption guest = new RespondentFieldOption();
                        guest.name = mObject.optString("name");
                        guest.id = mObject.optInt("id");
                        guest.respondentFieldId = mObject.optInt("respondent_field_id");

                        field.options.add(guest);
                    }


                    // A Unit field with no options from the server falls back to the saved
                    // location list. Those options carry a pin and respondentFieldId -1, which
                    // marks them for the "----" prefix when chosen.
                    if (field.name.equalsIgnoreCase("Unit")) {
                        if (jsonArray2.length() == 0) {

                            JSONArray array = new JSONArray(dataStore.getLocationObject());

                            for (int j = 0; j < array.length(); j++) {
                                JSONObject mObject = array.getJSONObject(j);
                                RespondentFieldOption guest = new RespondentFieldOption();
                                guest.name = mObject.optString("location");
                                guest.pin = mObject.optString("pin");
                                guest.respondentFieldId = -1;
                                guest.id = mObject.optInt("location_id");


                                field.options.add(guest);
                            }

                        }
                    }


                    respondentFields.add(field);
                }


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
