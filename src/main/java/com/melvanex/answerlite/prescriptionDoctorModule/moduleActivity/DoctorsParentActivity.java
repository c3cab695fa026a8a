/*
 * Lets a signed-in user pick a campaign and a location, then either syncs the campaign pin with
 * the server or loads a doctor's patient history for today. loadUser reads the stored user JSON,
 * sets the static userRole and fills the campaigns list, which setupViews then turns into pickers.
 * A single campaign or a single location is chosen automatically, and a single location fires
 * syncPin at once. syncPin stores the campaign settings and page 1 respondent fields. Doctor roles
 * then go to fetchPatientHistory and PatientListActivity; other roles go to MaxIdEnterActivity.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.homescreen_activities.ModuleActivity;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;
import com.melvanex.answerlite.prescription.model.SurveyQuestion;
import com.melvanex.answerlite.prescription.model.SurveySection;
import com.melvanex.answerlite.v.JsonTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

/**
 * Screen where the user picks a campaign and a location. The fields below carry the current choice
 * between the picker callbacks and the two network calls.
 */
public class DoctorsParentActivity extends BaseMediaActivity {

    Context mContext;
    String locationCode;
    String locationName;
    /**
     * Filled only by the parse methods, with one SurveySection per campaign: sectionId is the
     * campaign id, sectionName its name, description its pin, and questions its locations.
     */
    ArrayList<SurveySection> campaigns = new ArrayList<>();
    /**
     * Gets only fields whose field_display_page is 1. They are added on each successful syncPin
     * and the list is never cleared here.
     */
    ArrayList<RespondentField> respondentFields = new ArrayList<RespondentField>();
    /**
     * Static, so a value found by one syncPin stays for later instances of this screen until
     * another sync finds a "PId" field.
     */
    static String patientIdFieldId;
    /**
     * Stays "" until a location is chosen, and is reset to "" whenever another campaign is picked.
     */
    String locationId = "";
    /**
     * Holds the chosen campaign's pin. syncPin sends it with the location code appended.
     */
    String pin = "";
    /**
     * Public and static, so it keeps its last value across instances. It holds "" until loadUser
     * finds a role key.
     */
    public static String userRole = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctors_parent);
        // mContext must be set before loadUser and setupViews, because both of them, and the
        // callbacks they create, use it.
        mContext = this;
        // Must run before setupViews, which reads the campaigns list that loadUser fills;
        // reversing them would leave the pickers empty.
        loadUser();
        setupViews();
    }

    /**
     * Wires the header, the Proceed button and the campaign picker. If campaigns is empty the loop
     * sets nothing, so tapping the campaign field does nothing.
     */
    private void setupViews() {
        ImageView imgView = (ImageView) findViewById(R.id.home_menu_icon);
        TextView TVCenter = (TextView) findViewById(R.id.text_center);
        TextView TVBack = (TextView) findViewById(R.id.back);
        imgView.setVisibility(View.GONE);
        TVBack.setVisibility(View.VISIBLE);
        TVCenter.setText(R.string.feedback_new);
        TVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ModuleActivity without finishing this screen.
                startActivity(new Intent(mContext, ModuleActivity.class));
            }
        });
        final TextView TVCampaign = (TextView) findViewById(R.id.select_campaign);
        final TextView TVLocation = (TextView) findViewById(R.id.select_location);
        TextView TVProceed = (TextView) findViewById(R.id.proceed_button);
        final ProgressBar prgProceed = (ProgressBar) findViewById(R.id.progress_proceed);

        // Proceed checks network first, then the campaign text, then the location text. It shows
        // one message for the first check that fails.
        TVProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (TVCampaign.getText().toString().length() > 0) {
                        if (TVLocation.getText().toString().length() > 0) {
                            // Doctors go straight to the patient history, other roles sync the pin first
                            if (userRole.equalsIgnoreCase("doc") || userRole.equalsIgnoreCase("jr_doc")) {
                                fetchPatientHistory(v, prgProceed);
                            } else {
                                syncPin(v, prgProceed);
                            }
                        } else {
                            new MessageHelper(mContext).showMessage(R.string.select_loaction);
                        }
                    } else {
                        new MessageHelper(mContext).showMessage(R.string.select_campaign);
                    }
                } else {
                    new MessageHelper(mContext).showMessage(R.string.internet_connection);
                }
            }
        });

        // With exactly one campaign it is applied directly with no picker. With more, each pass
        // sets the same picker listener again, and the last one set stays.
        for (int i = 0; i < campaigns.size(); i++) {
            final SurveySection campaign = campaigns.get(i);
            if (campaigns.size() == 1) {
                TVCampaign.setText(campaign.sectionName);
                // Records the campaign id before showLocations, which may start syncPin at once if
                // the campaign has only one location.
                dataManager.setCampaignId(campaign.sectionId);
                pin = campaign.description;
                TVCampaign.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_black));
                showLocations(campaign,TVProceed,prgProceed,TVLocation);
            } else {
                // The picker lists campaign names in list order, so the position it returns
                // indexes campaigns directly.
                TVCampaign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = campaigns.size();
                        String[] strArray = new String[count];
                        for (int j = 0; j < count; j++) {
                            strArray[j] = campaigns.get(j).sectionName;
                        }
                        Dialog dialog = new ItemPickerDialog(mContext, strArray, new ItemPickerDialog.PickerCallback() {
                            @Override
                            public void onSelect(Dialog dialog, String item, int position) {
                                dialog.dismiss();
                                TVCampaign.setText(item);
                                TVCampaign.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_black));
                                SurveySection campaign = campaigns.get(position);
                                pin = campaigns.get(position).description;
                                // Clearing the location text, code and id makes sure a location
                                // from the previous campaign is never sent with the new campaign's
                                // pin. It also makes Proceed ask for a location again.
                                TVLocation.setText("");
                                locationCode = null;
                                locationId = "";
                                dataManager.setCampaignId(campaigns.get(position).sectionId);
                                // May start a sync at once if the new campaign has a single
                                // location.
                                showLocations(campaign,TVProceed,prgProceed,TVLocation);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        // The width and height are copied from the dialog's own window attributes
                        // and changed to full width. They are applied only after show().
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                    }
                });
            }
        }
    }

    /**
     * Handles the chosen campaign's locations in the same way campaigns are handled. One location
     * is applied and synced at once, and more than one gets a picker whose position indexes
     * questions. An empty list sets nothing.
     */
    private void showLocations(SurveySection campaign, final View TVProceed, final ProgressBar prgProceed, final TextView TVLocation) {
        final ArrayList<SurveyQuestion> questions = campaign.questions;
        for (int j = 0; j < questions.size(); j++) {
            final SurveyQuestion question = questions.get(j);
            if (questions.size() == 1) {
                TVLocation.setText(question.text);
                TVLocation.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_black));
                String.valueOf(question.text);
                // questionId holds the location's "id" and label holds its "location_code", as set
                // by the parse methods.
                locationId = String.valueOf(question.questionId);
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // locationCode is set only when the network is up, right before syncPin reads
                    // it.
                    locationCode = question.label;
                    syncPin(TVProceed,prgProceed);
                } else {
                    new MessageHelper(mContext).showMessage(R.string.internet_connection);
                }
            } else {
                TVLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = questions.size();
                        String[] strArray = new String[count];
                        for (int j = 0; j < count; j++) {
                            strArray[j] = questions.get(j).text;
                        }
                        Dialog dialog = new ItemPickerDialog(mContext, strArray, new ItemPickerDialog.PickerCallback() {
                            @Override
                            public void onSelect(Dialog dialog, String item, int position) {
                                dialog.dismiss();
                                TVLocation.setText(item);
                                TVLocation.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_black));
                                // locationName is filled only from the picker and is not used
                                // anywhere else in this class.
                                locationName = String.valueOf(questions.get(position).text);
                                locationId = String.valueOf(questions.get(position).questionId);
                                if (NetworkUtils.isNetworkAvailable(mContext)) {
                                    locationCode = questions.get(position).label;
                                    // Starts the sync as soon as a location is picked, without
                                    // waiting for Proceed.
                                    syncPin(TVProceed,prgProceed);
                                } else {
                                    new MessageHelper(mContext).showMessage(R.string.internet_connection);
                                }
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                    }
                });
            }
        }
    }

    /**
     * Posts the campaign pin and location to pinsync. On success it stores the campaign settings
     * and respondent fields, then moves on according to userRole. The button stays disabled while
     * the request runs.
     */
    final void syncPin(final View proceedButton, final ProgressBar progressBar) {
        String body = "";
        progressBar.setVisibility(View.VISIBLE);
        proceedButton.setClickable(false);
        final JsonTask jsonTask;
        // Pin and location code are joined with no separator. For example, pin "P7", code "L2" and
        // location id 15 give "data[pin]=P7L2&data[location_id]=15".
        body = "data[pin]=" + pin + locationCode + "&data[location_id]=" + locationId;
        jsonTask = new JsonTask(mContext, false, false, "/webservices/campaigns_V15/pinsync", body, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject json) {
                // A true success flag still runs into the JSONException handler if "result", "Pin"
                // or "Campaign" is missing, and that shows the error message.
                if (success) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        JSONObject resultObj = json.getJSONObject("result");
                        JSONArray camapignLocationObj = resultObj.optJSONArray("CampaignLocation");
                        // The campaign locations must be stored before the respondent fields are
                        // parsed, because the "Unit" fallback further down reads them back through
                        // getLocationObject().
                        dataManager.setLocationObject(camapignLocationObj != null ? camapignLocationObj.toString() : "[]");

                        JSONObject pinsObj = resultObj.getJSONObject("Pin");
                        JSONObject campaignObject = resultObj.getJSONObject("Campaign");
                        // getJSONObject throws when "User" is missing, so a campaign without it
                        // ends in the error message even though the value is not kept.
                        campaignObject.getJSONObject("User");

                        dataManager.setComapanyId(campaignObject.optString("company_id"));
                        AppLogger.log("campaignObj.optString()" + campaignObject.optString("company_id"));

                        // optInt gives 0 when a score key is missing, while the getString,
                        // getBoolean and getInt calls below throw and abort the whole parse.
                        dataManager.setNegativeScore(campaignObject.optInt("negative_score"));
                        dataManager.setNoWeightageScore(campaignObject.optInt("no_weightage_score"));
                        dataManager.setCampScore(campaignObject.optInt("score"));
                        JSONObject optUserPage = resultObj.optJSONObject("UserPageInfo");
                        // A missing UserPageInfo object gives a page count of 0.
                        dataManager.setPageCount(optUserPage != null ? optUserPage.optInt("user_info_page_count") : 0);
                        String campaignName = campaignObject.getString("campaign_name");
                        String thanksMessage = campaignObject.getString("thanks_message");
                        campaignObject.optInt("score_survey");
                        boolean userInfoFlag = campaignObject.getBoolean("user_info_flag");
                        int privacyStatus = campaignObject.getInt("privacy_status");
                        int userInfoPosition = campaignObject.getInt("user_info_position");

                        JSONArray respondentFieldArray = campaignObject.getJSONArray("RespondentField");

                        // Only fields whose field_display_page is 1 are read and kept; all others
                        // are skipped whole. Inside a kept field, a missing "id", "field_name",
                        // "field_key", "field_validation", "field_datatype", "field_order" or
                        // "RespondentFieldOption" aborts the parse.
                        for (int count = 0; count < respondentFieldArray.length(); count++) {
                            JSONObject respondentFieldObject = respondentFieldArray.getJSONObject(count);
                            RespondentField respondentField = new RespondentField();
                            respondentField.displayPage = respondentFieldObject.getInt("field_display_page");
                            if (respondentField.displayPage == 1) {

                                respondentField.id = respondentFieldObject.getInt("id");
                                respondentField.name = respondentFieldObject.getString("field_name");
                                respondentField.key = respondentFieldObject.getString("field_key");
                                respondentField.validation = respondentFieldObject.getString("field_validation");
                                respondentField.dataType = respondentFieldObject.getString("field_datatype");
                                respondentField.order = respondentFieldObject.getInt("field_order");
                                // The id of the "PId" field, matched case-insensitively, is what
                                // MaxIdEnterActivity later sends as field_id. It stays null if the
                                // campaign has no such field on page 1.
                                if (respondentField.key.equalsIgnoreCase("PId")) {
                                    patientIdFieldId = String.valueOf(respondentField.id);
                                }
                                JSONArray respondentFieldOptionsObject = respondentFieldObject.getJSONArray("RespondentFieldOption");


                                for (int count2 = 0; count2 < respondentFieldOptionsObject.length(); count2++) {
                                    JSONObject childRespondentFieldObject = respondentFieldOptionsObject.getJSONObject(count2);
                                    RespondentFieldOption respondentFieldOption = new RespondentFieldOption();
                                    // The field's own options use optString and optInt, so missing
                                    // keys become "" and 0 instead of failing.
                                    respondentFieldOption.name = childRespondentFieldObject.optString("name");
                                    respondentFieldOption.id = childRespondentFieldObject.optInt("id");
                                    respondentFieldOption.respondentFieldId = childRespondentFieldObject.optInt("respondent_field_id");
                                    respondentField.options.add(respondentFieldOption);

                                }
                                // A "Unit" field without options falls back to the stored campaign locations
                                if (respondentField.key.equalsIgnoreCase("Unit") && respondentFieldOptionsObject.length() == 0) {
                                    // Reads back the array stored at the start of this callback;
                                    // "[]" there gives no fallback options. For example, stored
                                    // [{"location":"North","location_id":4}] gives one option
                                    // named "North" with id 4.
                                    JSONArray jsonArray = new JSONArray(dataManager.getLocationObject());
                                    for (int count2 = 0; count2 < jsonArray.length(); count2++) {
                                        JSONObject childRespondentFieldObject = jsonArray.getJSONObject(count2);
                                        RespondentFieldOption respondentFieldOption = new RespondentFieldOption();
                                        respondentFieldOption.name = childRespondentFieldObject.optString("location");
                                        // A respondentFieldId of -1 marks options that came from
                                        // campaign locations rather than from the field's own
                                        // options. Their id holds the location id.
                                        respondentFieldOption.respondentFieldId = -1;
                                        respondentFieldOption.id = childRespondentFieldObject.optInt("location_id");
                                        respondentField.options.add(respondentFieldOption);
                                    }
                                }
                                respondentFields.add(respondentField);
                            }
                        }

                        // This local shadows the pin field, so the field keeps the campaign pin
                        // while the stored pin is the one the server returns.
                        String pin = pinsObj.getString("pin");
                        dataManager.setPin(pin);
                        dataManager.setUserInfoFlag(userInfoFlag);
                        dataManager.setPrivacyStatus(privacyStatus);
                        dataManager.setUserInfoPosition(userInfoPosition);
                        // Replaces the campaign id chosen in the picker with the id the server
                        // returns for the synced campaign.
                        dataManager.setCampaignId(campaignObject.getInt("id"));
                        String campaignMessage = campaignObject.getString("campaign_message");
                        dataManager.setThankMessage(thanksMessage);
                        dataManager.setCampName(campaignName);
                        dataManager.setCampMessage(campaignMessage);
                        // The whole campaign object, including its respondent fields, is stored as
                        // a string.
                        dataManager.setJsonObject(campaignObject.toString());
                        // Doctor roles go on to the patient history. Other roles enter a patient
                        // id, and finish() removes this screen so back does not return here.
                        if (userRole.equalsIgnoreCase("doc") || userRole.equalsIgnoreCase("jr_doc")) {
                            fetchPatientHistory(proceedButton, progressBar);
                        } else {
                            Intent intent = new Intent(mContext, MaxIdEnterActivity.class);
                            // Passes the static id found above, which is null if the campaign has
                            // no page 1 "PId" field.
                            intent.putExtra("field_id", patientIdFieldId);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new MessageHelper(mContext).showMessage(R.string.error);
                    }
                } else {
                    // Only this branch enables the button again, so the user can retry with
                    // another choice.
                    new MessageHelper(mContext).showMessage(R.string.invalid_credential);
                    proceedButton.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        jsonTask.execute();
    }

    /**
     * Asks getDocPatientHistory for the current user's patients and always opens
     * PatientListActivity, with the result or without it. This screen is not finished, so back
     * returns here.
     */
    private void fetchPatientHistory(final View proceedButton, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        proceedButton.setClickable(false);
        // doc_id is the user id stored by loadUser. Start and end are both today's date, formatted
        // yyyy/MM/dd in the device's default time zone, so the query covers a single day.
        String body = "data[doc_id]=" + dataManager.getUserId() + "&data[start_date]=" +
                new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis()) + "&data[end_date]=" +
                new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis());

        JsonTask jsonTask = new JsonTask(mContext, false, false, "/webservices/campaigns_V13/getDocPatientHistory", body, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {
                        proceedButton.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        JSONObject resultObject = result.getJSONObject("result");
                        // The result object is passed as a JSON string, and ifDataFound is set to
                        // true only on this path.
                        startActivity(new Intent(mContext, PatientListActivity.class)
                                .putExtra("resultObj", resultObject.toString()).putExtra("ifDataFound", true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new MessageHelper(mContext).showMessage(R.string.error);
                    }
                } else {
                    proceedButton.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    // On failure the list opens with no extras, so it gets neither resultObj nor
                    // ifDataFound.
                    startActivity(new Intent(mContext, PatientListActivity.class));
                }
            }
        });
        jsonTask.execute();
    }

    /**
     * Parses the stored user JSON, saves the user id and thumbnail path, then checks the four role
     * keys in a fixed order. If "User" or its "id" is missing, the exception stops everything
     * after it, leaving userRole unchanged and campaigns empty.
     */
    private void loadUser() {
        try {
            JSONObject jsonObject = new JSONObject(dataManager.getJSONData());
            JSONObject userObj = jsonObject.getJSONObject("User");
            String userId = userObj.getString("id");
            dataManager.setProfilePicThumb(userObj.optString("image_path"));
            dataManager.setUserId(userId);
            // The last matching role wins
            if (jsonObject.has("doc")) {
                userRole = "doc";
                parseDocCampaigns(jsonObject);
            }
            if (jsonObject.has("assistant")) {
                userRole = "assistant";
                parseAssistantCampaigns(jsonObject);
            }
            if (jsonObject.has("jr_doc")) {
                userRole = "jr_doc";
                parseJrDocCampaigns(jsonObject);
            }
            if (jsonObject.has("jr_assistant")) {
                userRole = "jr_assistant";
                parseJrAssistantCampaigns(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds campaigns from doc.Campaign; the other three parse methods do the same for their own
     * role key. A missing or empty role object leaves the list empty.
     */
    private void parseDocCampaigns(JSONObject jsonObject) {
        campaigns.clear();
        JSONObject doc = jsonObject.optJSONObject("doc");
        if (doc != null && doc.length() > 0) {
            try {
                JSONArray campaignsArray = doc.getJSONArray("Campaign");
                for (int j = 0; j < campaignsArray.length(); j++) {
                    JSONObject campaign = campaignsArray.optJSONObject(j);
                    SurveySection campaignModel = new SurveySection();
                    // Set for every campaign, so after the loop the stored id is the last
                    // campaign's id until the user picks one or a sync replaces it.
                    dataManager.setCampaignId(campaign.getInt("id"));
                    campaignModel.sectionId = campaign.getInt("id");
                    campaignModel.sectionName = campaign.getString("campaign_name");
                    campaignModel.description = campaign.getString("pin");
                    ArrayList<SurveyQuestion> mapLocations = new ArrayList<>();
                    // A campaign without a "Location" array throws and ends the loop. Campaigns
                    // already added stay in the list.
                    JSONArray jsonArray = campaign.getJSONArray("Location");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject locationObject = jsonArray.getJSONObject(k);
                        SurveyQuestion locationModel = new SurveyQuestion();
                        locationModel.questionId = locationObject.getInt("id");
                        locationModel.text = locationObject.getString("name");
                        // location_code is kept in label and later appended to the pin by syncPin.
                        locationModel.label = locationObject.getString("location_code");
                        mapLocations.add(locationModel);
                    }
                    campaignModel.questions = mapLocations;
                    campaigns.add(campaignModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parsing as parseDocCampaigns, reading the "assistant" object.
     */
    private void parseAssistantCampaigns(JSONObject jsonObject) {
        campaigns.clear();
        JSONObject assistant = jsonObject.optJSONObject("assistant");
        if (assistant != null && assistant.length() > 0) {
            try {
                JSONArray campaignsArray = assistant.getJSONArray("Campaign");
                for (int j = 0; j < campaignsArray.length(); j++) {
                    JSONObject campaign = campaignsArray.optJSONObject(j);
                    SurveySection campaignModel = new SurveySection();
                    // As with doctors, the stored campaign id ends as the last campaign's id.
                    dataManager.setCampaignId(campaign.getInt("id"));
                    campaignModel.sectionId = campaign.getInt("id");
                    campaignModel.sectionName = campaign.getString("campaign_name");
                    campaignModel.description = campaign.getString("pin");
                    ArrayList<SurveyQuestion> mapLocations = new ArrayList<>();
                    JSONArray jsonArray = campaign.getJSONArray("Location");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject locationObject = jsonArray.getJSONObject(k);
                        SurveyQuestion locationModel = new SurveyQuestion();
                        locationModel.questionId = locationObject.getInt("id");
                        locationModel.text = locationObject.getString("name");
                        locationModel.label = locationObject.getString("location_code");
                        mapLocations.add(locationModel);
                    }
                    campaignModel.questions = mapLocations;
                    campaigns.add(campaignModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parsing as parseDocCampaigns, reading the "jr_doc" object.
     */
    private void parseJrDocCampaigns(JSONObject jsonObject) {
        campaigns.clear();
        JSONObject doc = jsonObject.optJSONObject("jr_doc");
        if (doc != null && doc.length() > 0) {
            try {
                JSONArray campaignsArray = doc.getJSONArray("Campaign");
                for (int j = 0; j < campaignsArray.length(); j++) {
                    JSONObject campaign = campaignsArray.optJSONObject(j);
                    SurveySection campaignModel = new SurveySection();
                    dataManager.setCampaignId(campaign.getInt("id"));
                    campaignModel.sectionId = campaign.getInt("id");
                    campaignModel.sectionName = campaign.getString("campaign_name");
                    campaignModel.description = campaign.getString("pin");
                    ArrayList<SurveyQuestion> mapLocations = new ArrayList<>();
                    JSONArray jsonArray = campaign.getJSONArray("Location");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject locationObject = jsonArray.getJSONObject(k);
                        SurveyQuestion locationModel = new SurveyQuestion();
                        locationModel.questionId = locationObject.getInt("id");
                        locationModel.text = locationObject.getString("name");
                        locationModel.label = locationObject.getString("location_code");
                        mapLocations.add(locationModel);
                    }
                    campaignModel.questions = mapLocations;
                    campaigns.add(campaignModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parsing as parseDocCampaigns, reading the "jr_assistant" object. It runs last in
     * loadUser, so its campaigns win when present.
     */
    private void parseJrAssistantCampaigns(JSONObject jsonObject) {
        campaigns.clear();
        JSONObject assistant = jsonObject.optJSONObject("jr_assistant");
        if (assistant != null && assistant.length() > 0) {
            try {
                JSONArray campaignsArray = assistant.getJSONArray("Campaign");
                for (int j = 0; j < campaignsArray.length(); j++) {
                    JSONObject campaign = campaignsArray.optJSONObject(j);
                    SurveySection campaignModel = new SurveySection();
                    dataManager.setCampaignId(campaign.getInt("id"));
                    campaignModel.sectionId = campaign.getInt("id");
                    campaignModel.sectionName = campaign.getString("campaign_name");
                    campaignModel.description = campaign.getString("pin");
                    ArrayList<SurveyQuestion> mapLocations = new ArrayList<>();
                    JSONArray jsonArray = campaign.getJSONArray("Location");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject locationObject = jsonArray.getJSONObject(k);
                        SurveyQuestion locationModel = new SurveyQuestion();
                        locationModel.questionId = locationObject.getInt("id");
                        locationModel.text = locationObject.getString("name");
                        // As above, location_code goes into label for syncPin to append to the
                        // pin.
                        locationModel.label = locationObject.getString("location_code");
                        mapLocations.add(locationModel);
                    }
                    campaignModel.questions = mapLocations;
                    campaigns.add(campaignModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
