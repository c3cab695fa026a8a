/*
 * Narrows a campaign from the "qualityList" argument down to one location and then sends it to the
 * server. The host HomeScreenActivity picks the levels: app type 7 runs campaign, parent location,
 * filtered location; a true auditText tag runs campaign, module, location in that module;
 * otherwise campaign then location. A level with one entry fills itself in; a longer one opens an
 * ItemPickerDialog on tap; each choice lands in fields and the host's dataManager. Settling a
 * location or tapping proceed calls syncPin when feedbackDashboardText's tag is true, else
 * loadSatisfactionScore; both read those fields.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvanex.answerlite.DisplayScale;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.constants.LocationKeys;
import com.melvanex.answerlite.homescreen_activities.BMW.SearchVehicalActivity;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.homescreen_activities.models.ImageGroup;
import com.melvanex.answerlite.homescreen_activities.models.ParentLocation;
import com.melvanex.answerlite.model.AuditCampaign;
import com.melvanex.answerlite.model.LocationItem2;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.v.ApiCallback;
import com.melvanex.answerlite.v.ApiClient;
import com.melvanex.answerlite.v.JsonTask;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods cast activity to HomeScreenActivity, so the fragment only works hosted there, and
 * it uses that activity's dataManager, messageHelper, tab TextViews and pendingMessage as shared
 * state.
 */
public class LocationCampaignFragment3 extends Fragment {
    /**
     * Captured in onCreateView from getActivity(); the listener classes reach it through their
     * fragment reference.
     */
    Context activity;
    /**
     * Campaigns from the "qualityList" argument; the campaign pickers build their item arrays in
     * this order, so a dialog's which index maps straight back into this list.
     */
    ArrayList<AuditCampaign> qualityList;
    /**
     * Copied from the chosen campaign and handed to CustomerSatisfactionFragment as
     * "pos_with_appreciation".
     */
    int appreciationPosition;
    /**
     * Prefix of the pin both requests send: they send campaignPin followed by the location pin, so
     * campaignPin "C1" with locationPin "L7" goes out as "C1L7".
     */
    String campaignPin ="";
    /**
     * Pin of the settled location; the proceed button passes this field, not the shown text, to
     * syncPin or loadSatisfactionScore.
     */
    String locationPin ="";
    /**
     * Location id as text, sent as data[location_id] and also copied to the host's pendingMessage.
     * In app type 7 it holds the parent location's id until a child location is chosen.
     */
    String  locationId ="";
    String  locationName ="";
    /**
     * Parent id of the last chosen location or parent location, mirrored into dataManager and sent
     * to pinsync.
     */
    int  parentId =0;
    /**
     * Module (ImageGroup) id sent to pinsync; it stays 0 unless a module is chosen in the audit
     * flow.
     */
    int  campaignModuleId =0;
    /**
     * Parent location whose locationId bindLocationSelection filters by in app type 7; it has to
     * be assigned before that method runs.
     */
    ParentLocation selectedSubLocation;
    /**
     * Set from the name of the ImageGroup chosen in the module picker.
     */
    String selectedModuleName;
    /**
     * Inflates the layout, keeps the host context and reads the campaigns before bindViews, which
     * needs both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_location_campaign, container, false);
        activity = getActivity();
        // The arguments must hold "qualityList"; bindViews walks the list and the pickers index
        // into it.
        qualityList = getArguments().getParcelableArrayList("qualityList");
        bindViews(inflatedView);
        return inflatedView;
    }

    /**
     * Sets the host title and field colours, wires the proceed button, then sets up the campaign
     * level, which cascades into the later levels whenever a level's list has exactly one entry.
     */
    private void bindViews(final View inflatedView) {
        ((HomeScreenActivity) activity).updateSyncBadge(((HomeScreenActivity) activity).notificationCount,
                ((HomeScreenActivity) activity).bellLayout);
        // The tab TextViews carry Boolean tags; the audit tab is checked first, then the feedback
        // dashboard tab, and the fallback title is the dashboard one.
        if ((Boolean) ((HomeScreenActivity) activity).auditText.getTag()) {
            ((HomeScreenActivity) activity).centerText.setText(R.string.audit_new);
        }else if ((Boolean) ((HomeScreenActivity) activity).feedbackDashboardText.getTag()){
            ((HomeScreenActivity) activity).centerText.setText(R.string.feedback_new);
        }else {
            ((HomeScreenActivity) activity).centerText.setText(R.string.feedback_dashboard);
        }
        // A new-feedback flag of 1 overrides whatever title was chosen above.
        if(((HomeScreenActivity) activity).dataManager.getNewFeedbackEnable()==1){
            ((HomeScreenActivity) activity).centerText.setText(R.string.feedback_new);
        }
        final TextView select_campaign = (TextView) inflatedView.findViewById(R.id.select_campaign);
        final TextView select_location = (TextView) inflatedView.findViewById(R.id.select_location);
        final TextView select_terms = (TextView) inflatedView.findViewById(R.id.select_parent_location);
        // The middle field holds parent locations for app type 7 and modules for the audit tab;
        // with neither it keeps the visibility the layout gives it.
        if(((HomeScreenActivity) activity).dataManager.getAppType()==7){
            select_terms.setVisibility(View.VISIBLE);
        }
        // In the audit flow the same field is relabelled through its hint as the module choice.
        if ((Boolean) ((HomeScreenActivity) activity).auditText.getTag()) {
            select_terms.setVisibility(View.VISIBLE);
            select_terms.setHint("Select Module");
        }
        final TextView proceed_button = (TextView) inflatedView.findViewById(R.id.proceed_button);
        final ProgressBar proceed_progress = (ProgressBar) inflatedView.findViewById(R.id.progress_proceed);
        proceed_progress.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        // Colours are applied only when the stored string is non-null and non-empty;
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if (((HomeScreenActivity) activity).dataManager.getTextBackgroundColor() != null) {
            if (((HomeScreenActivity) activity).dataManager.getTextBackgroundColor().length() > 0) {
                tintBackground(select_campaign, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) activity).dataManager.getTextBackgroundColor()));
                tintBackground(select_location, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) activity).dataManager.getTextBackgroundColor()));
                tintBackground(select_terms, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) activity).dataManager.getTextBackgroundColor()));
            }
        }
        // Same guard for the button colour, which tints the selector drawable.
        if (((HomeScreenActivity) activity).dataManager.getButtonColor() != null) {
            if (((HomeScreenActivity) activity).dataManager.getButtonColor().length() > 0) {
                tintBackground(proceed_button, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) activity).dataManager.getButtonColor()));
            }
        }
        // Proceed checks the fields for the current flow before sending; each level is checked
        // through its TextView's text, so emptying a field's text is what forces the user to
        // choose it again.
        proceed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // No request is attempted offline; the user only sees the connection message.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // App type 7 is tested before the audit tag, so in that app type the parent
                    // location field is required even when the audit tab is active.
                    if (((HomeScreenActivity) activity).dataManager.getAppType()==7){
                        if (select_campaign.getText().toString().length() > 0) {
                            if (select_terms.getText().toString().length() > 0) {
                                if (select_location.getText().toString().length() > 0) {
                                    // The request type follows the feedback dashboard tag, the
                                    // same rule the automatic paths and location pickers use.
                                    if ((Boolean) ((HomeScreenActivity) activity).feedbackDashboardText.getTag()) {
                                        syncPin(v,proceed_progress,locationPin);
                                    } else {
                                        loadSatisfactionScore(v,proceed_progress,locationPin);
                                    }
                                } else {
                                    ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.select_loaction);
                                }
                            } else {
                                ((HomeScreenActivity) activity).messageHelper.showMessage("Select Parent Location");
                            }
                        } else {
                            ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.select_campaign);
                        }
                    }else {
                        // Audit flow: campaign, module and location are all required, and the
                        // first empty one, in that order, is reported.
                        if ((Boolean) ((HomeScreenActivity) activity).auditText.getTag()) {
                            if (select_campaign.getText().toString().length() > 0) {
                                if (select_terms.getText().toString().length() > 0) {
                                    if (select_location.getText().toString().length() > 0) {
                                        if ((Boolean) ((HomeScreenActivity) activity).feedbackDashboardText.getTag()) {
                                            syncPin(v,proceed_progress,locationPin);
                                        } else {
                                            loadSatisfactionScore(v,proceed_progress,locationPin);
                                        }
                                    } else {
                                        ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.select_loaction);
                                    }
                                } else {
                                    ((HomeScreenActivity) activity).messageHelper.showMessage("Select Module");
                                }
                            } else {
                                ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.select_campaign);
                            }
                        } else {
                            // The plain flow has no middle level, so only campaign and location
                            // are checked.
                            if (select_campaign.getText().toString().length() > 0) {
                                if (select_location.getText().toString().length() > 0) {
                                    if ((Boolean) ((HomeScreenActivity) activity).feedbackDashboardText.getTag()) {
                                        syncPin(v,proceed_progress,locationPin);
                                    } else {
                                        loadSatisfactionScore(v,proceed_progress,locationPin);
                                    }
                                } else {
                                    ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.select_loaction);
                                }
                            } else {
                                ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.select_campaign);
                            }
                        }
                    }
                } else {
                    ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.internet_connection);
                }
            }
        });
        // Sets up the campaign level. With several campaigns each pass installs an identical
        // listener and the last one stays; with one campaign the single pass fills it in; with
        // none nothing is bound and proceed keeps reporting that a campaign is missing.
        for (int i = 0; i < qualityList.size(); i++) {
            final AuditCampaign officer = qualityList.get(i);
            // The three flows differ in which listener handles the campaign field and which bind
            // method follows a single campaign.
            if (((HomeScreenActivity) activity).dataManager.getAppType()==7) {
                if (qualityList.size() > 1){
                    select_campaign.setOnClickListener(new CampaignPickerListener(this,select_campaign,proceed_button,proceed_progress,select_terms,select_location));
                }else {
                    // Single campaign in app type 7: stored as if picked, then the parent location
                    // level is set up right away.
                    select_campaign.setText(officer.campaignName);
                    ((HomeScreenActivity) activity).dataManager.setCampaignId(officer.campaignId);
                    campaignPin = officer.campaignPin;
                    appreciationPosition = officer.appreciationPosition;
                    select_campaign.setTextColor(ContextCompat.getColor(activity, R.color.text_color_black));
                    bindSubLocationList(officer,proceed_button,proceed_progress,select_terms,select_location);
                }
            }else {
                if ((Boolean) ((HomeScreenActivity) activity).auditText.getTag()){
                    if (qualityList.size() > 1) {
                        // Audit tab with several campaigns: choosing one leads to the module level
                        // through bindModuleList.
                        select_campaign.setOnClickListener(new QualityPickerListener(this,select_campaign,select_terms,select_location,proceed_button,proceed_progress));
                    } else {


                        // Single audit campaign: stored directly and the module level set up at
                        // once.
                        select_campaign.setText(officer.campaignName);
                        ((HomeScreenActivity) activity).dataManager.setCampaignId(officer.campaignId);

                        campaignPin = officer.campaignPin;
                        appreciationPosition = officer.appreciationPosition;
                        select_campaign.setTextColor(ContextCompat.getColor(activity, R.color.text_color_black));
                        bindModuleList(officer,proceed_button,proceed_progress,select_terms,select_location);
                    }
                } else {
                    ((HomeScreenActivity) activity).dataManager.setModuleId(0);
                    // Just above, the dataManager module id is set to 0; this flow never picks a
                    // module.
                    if (qualityList.size() > 1) {
                        // Plain flow: the campaign choice goes straight to bindLocationSelection.
                        select_campaign.setOnClickListener(new ModulePickerListener(this,select_campaign,proceed_button,proceed_progress,select_location));
                    } else {
                        select_campaign.setText(officer.campaignName);
                        ((HomeScreenActivity) activity).dataManager.setCampaignId(officer.campaignId);
                        campaignPin = officer.campaignPin;
                        appreciationPosition = officer.appreciationPosition;
                        select_campaign.setTextColor(ContextCompat.getColor(activity, R.color.text_color_black));
                        bindLocationSelection(officer,proceed_button,proceed_progress,select_location);
                    }
                }
            }
        }
    }
    /**
     * Gives a view a tinted copy of a drawable resource; it is static and uses no fragment state.
     */
    public static void tintBackground(View view, int resId, int tint) {
        Drawable background = ContextCompat.getDrawable(view.getContext(), resId);
        // mutate() gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource; wrap() lets DrawableCompat tint it on older platform
        // versions.
        background = DrawableCompat.wrap(background.mutate());
        DrawableCompat.setTint(background, tint);
        // setBackground exists from API 16, hence SDK_INT > 15; older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Asks for the satisfaction score of the location, then replaces this screen with
     * CustomerSatisfactionFragment either way: with the score on success, with a NoDataFound flag
     * otherwise.
     */
    private void loadSatisfactionScore(final View v, final ProgressBar proceed_progress, final String loc_pin) {
        // The trigger view is made unclickable until the callback restores it.
        v.setClickable(false);
        proceed_progress.setVisibility(View.VISIBLE);
        // Runs when JsonTask delivers the reply; the pin, location and appreciation values are
        // read from the fields at that moment, not when the request started.
        JsonTask.JsonCallback jsonCallback =new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                // Left before the reply came: this screen can no longer open the next one.
                if (!isAdded()) return;
                // Re-enabled on every result the screen is still there for, before either branch.
                v.setClickable(true);
                // Success path: the reply's "result" object is passed on as a JSON string under
                // "resultArr".
                if (success) {
                    proceed_progress.setVisibility(View.GONE);
                    try {
                        // A reply without a "result" object throws JSONException; the catch only
                        // prints it, leaving this screen with the progress bar hidden and the view
                        // clickable again.
                        JSONObject result_score = result.getJSONObject("result");
                        String resultArr = result_score.toString();
                        Fragment f = new CustomerSatisfactionFragment();
                        Bundle b = new Bundle();
                        b.putBoolean("QualityManger",true);
                        b.putString("resultArr",resultArr);
                        b.putString("location_name",locationName);
                        b.putString("location_id",locationId);
                        // Full pin: campaignPin + loc_pin, the same value sent in the request.
                        b.putString("pin",campaignPin+loc_pin);
                        b.putInt("pos_with_appreciation",appreciationPosition);
                        f.setArguments(b);

                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_containers, f);
                        // commitAllowingStateLoss lets the swap go through even after the activity
                        // has saved its state, where commit() would throw IllegalStateException;
                        // such a transaction can be lost if the activity is later restored.
                        ft.commitAllowingStateLoss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // Failure path: same target fragment and same location fields, flagged
                    // NoDataFound and carrying no score.
                    Fragment f = new CustomerSatisfactionFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("NoDataFound",true);
                    b.putString("location_name",locationName);
                    b.putString("location_id",locationId);
                    b.putString("pin",campaignPin+loc_pin);
                    b.putInt("pos_with_appreciation",appreciationPosition);
                    f.setArguments(b);

                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_containers,f);
                    ft.commitAllowingStateLoss();
                    proceed_progress.setVisibility(View.GONE);
                    v.setClickable(true);

                }
            }
        };
        // Form body of the score request: the full pin plus today's date as yyyy-MM-dd; Locale.US
        // keeps the digits ASCII whatever the device locale.
        String nameValuePairs = "data[location_pin]=" +campaignPin+loc_pin + "&data[date]=" +
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());

        // The reply arrives through jsonCallback.onResult; nothing after execute() waits for it.
        JsonTask jsongetOtp = new JsonTask(activity, false, false, "/webservices/campaigns_V14/locationSatisfactionScore", nameValuePairs, jsonCallback);
        jsongetOtp.execute();
    }
    /**
     * Location level of the audit flow: imageGroup.images holds the locations of one module.
     * bindModuleList passes the location field in as select_terms, so the names go into the
     * location TextView.
     */
    private void bindModuleSelection(ImageGroup imageGroup, final TextView proceed_button, final ProgressBar proceed_progress, final TextView select_terms) {

        // One image: it is stored as the chosen location and a request goes out at once, without
        // proceed. Several: each pass installs the same LocationPickerListener. None: the field
        // stays empty.
        for (int i = 0; i < imageGroup.images.size(); i++) {
            final LocationItem2 module = imageGroup.images.get(i);
            if (imageGroup.images.size() > 1) {
                select_terms.setOnClickListener(new LocationPickerListener(this,imageGroup,select_terms,proceed_button,proceed_progress));
            } else {
                select_terms.setText(module.locationName);
                select_terms.setTextColor(ContextCompat.getColor(activity, R.color.text_color_black));
                locationName = String.valueOf(module.locationName);
                locationId = String.valueOf(module.locationId);
                ((HomeScreenActivity) activity).dataManager.setLocationId(String.valueOf(module.locationId));
                parentId = module.parentId;

                // Stored so that a later tap on proceed resends the same pin.
                locationPin = module.locationPin;
                ((HomeScreenActivity) activity).dataManager.setParentId(parentId);
                ((HomeScreenActivity) activity).pendingMessage = locationId;
                // The automatic request runs only with a network; otherwise the connection message
                // shows and the user can retry with proceed.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if ((Boolean) ((HomeScreenActivity) activity).feedbackDashboardText.getTag()) {
                        syncPin(proceed_button,proceed_progress,module.locationPin);
                    } else {
                        loadSatisfactionScore(proceed_button,proceed_progress,module.locationPin);
                    }
                } else {
                    ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.internet_connection);
                }
            }
        }
    }

    /**
     * Location level for app type 7 and the plain flow; when exactly one location remains it is
     * chosen and sent right away, otherwise a picker is installed on the location field.
     */
    private void bindLocationSelection(final AuditCampaign officer, final TextView proceed_button, final ProgressBar proceed_progress, final TextView select_location) {
        ArrayList<LocationItem2> campaign_list = new ArrayList<>();
        campaign_list.clear();
        if (((HomeScreenActivity) activity).dataManager.getAppType()==7){
            // only the locations under the selected parent location
            for (int j = 0; j < officer.locations.size(); j++){
                // Plain id comparison: with selectedSubLocation.locationId 5 and locations whose
                // parentId are 5, 5 and 9, two are kept and the field gets a picker.
                if (selectedSubLocation.locationId==officer.locations.get(j).parentId){
                    campaign_list.add(officer.locations.get(j));
                }
            }
        }else {
            // Outside app type 7 the campaign's own locations list is used as is, and the picker
            // receives that same list.
            campaign_list = officer.locations;
        }
        for (int j = 0; j < campaign_list.size(); j++) {
            final LocationItem2 getCampaign = campaign_list.get(j);
            // Several locations: each pass installs the same LocationListPickerListener over the
            // filtered list.
            if (campaign_list.size() > 1) {
                select_location.setOnClickListener(new LocationListPickerListener(this,campaign_list,select_location,proceed_button,proceed_progress));
            } else {
                select_location.setText(getCampaign.locationName);
                select_location.setTextColor(ContextCompat.getColor(activity, R.color.text_color_black));
                locationName = String.valueOf(getCampaign.locationName);
                locationId = String.valueOf(getCampaign.locationId);
                ((HomeScreenActivity) activity).dataManager.setLocationId(String.valueOf(getCampaign.locationId));
                locationPin = getCampaign.locationPin;
                parentId = getCampaign.parentId;
                ((HomeScreenActivity) activity).dataManager.setParentId(parentId);
                ((HomeScreenActivity) activity).pendingMessage = locationId;
                // Same rule as the other automatic paths: send only with a network, and choose the
                // request by the feedback dashboard tag.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if ((Boolean) ((HomeScreenActivity) activity).feedbackDashboardText.getTag()) {
                        syncPin(proceed_button,proceed_progress,getCampaign.locationPin);
                    } else {
                        loadSatisfactionScore(proceed_button,proceed_progress,getCampaign.locationPin);
                    }
                } else {
                    ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.internet_connection);
                }
            }
        }
    }

    /**
     * Module level of the audit flow over officer.imageGroups; a single module is stored in
     * campaignModuleId and dataManager, then its locations are set up through bindModuleSelection.
     */
    final void bindModuleList(final AuditCampaign officer, final TextView proceed_button, final ProgressBar proceed_progress, final TextView select_terms, final TextView select_location) {
        ArrayList<ImageGroup> img_list = officer.imageGroups;
        for (int j = 0; j < img_list.size(); j++) {
            final ImageGroup getCampaign = img_list.get(j);
            // Several modules: the middle field gets a ParentModulePickerListener over the same
            // list.
            if (img_list.size() > 1) {
                select_terms.setOnClickListener(new ParentModulePickerListener(this,img_list,select_terms,select_location,proceed_button,proceed_progress));
            } else {
                select_terms.setText(getCampaign.imageGroupName);
                select_terms.setTextColor(ContextCompat.getColor(activity, R.color.text_color_black));
                String.valueOf(getCampaign.imageGroupName);
                campaignModuleId = getCampaign.imageGroupId;
                ((HomeScreenActivity) activity).dataManager.setModuleId(campaignModuleId);
                // select_location is handed over as the field for the module's locations.
                bindModuleSelection(getCampaign,proceed_button,proceed_progress,select_location);
            }
        }
    }

    /**
     * Replaces this screen with SearchVehicalActivity; the bundle carries only this fragment's own
     * arguments, including qualityList, while loadDealershipList saves the dealership details to
     * dataManager before calling here.
     */
    private void openSearchVehicle(JSONArray dealership_details) {
        Fragment f = new SearchVehicalActivity();
        Bundle b = new Bundle();
        f.setArguments(b);
        b.putAll(getArguments());
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_containers, f);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends the full pin and selection to pinsync, stores the campaign configuration from the
     * reply in dataManager, then moves on: dealership list for app type 7, otherwise a user-info
     * screen or the question screen.
     */
    final void syncPin(final View v, final ProgressBar progress_bar, String pin) {
        progress_bar.setVisibility(View.VISIBLE);
        // Example body with campaignPin "C1", pin "L7", locationId "42", no module and parentId 5:
        // data[pin]=C1L7&data[location_id]=42&data[campaign_module_id]=0&data[parent_id]=5
        // followed by the device density.
        String nameValuePairs = "data[pin]=" + campaignPin+pin + "&data[location_id]=" + locationId +
                "&data[campaign_module_id]=" + campaignModuleId + "&data[parent_id]=" + parentId +
                "&data[device_density]=" + DisplayScale.getScaleDensity((HomeScreenActivity) activity);

        // Only the failure branch below makes the view clickable again.
        v.setClickable(false);
        JsonTask.JsonCallback jsonCallback = new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {
                        // Hidden first, so it is already gone if parsing below throws.
                        progress_bar.setVisibility(View.GONE);
                        JSONObject result_res = result.getJSONObject("result");
                        // A missing CampaignLocation array is stored as "[]" rather than left at
                        // its previous value.
                        JSONArray locaitonArray = result_res.optJSONArray("CampaignLocation");
                        ((HomeScreenActivity) activity).dataManager.setLocationObject((locaitonArray != null ? locaitonArray : new JSONArray()).toString());
                        // Pin and Campaign are required: getJSONObject throws JSONException when
                        // either is missing, sending control to the catch below.
                        JSONObject pin_res = result_res.getJSONObject("Pin");
                        JSONObject camp_res = result_res.getJSONObject("Campaign");
                        // optInt gives 0 when his_access is absent; the value is written and then
                        // read back from dataManager below.
                        int his_access =camp_res.optInt("his_access");
                        ((HomeScreenActivity) activity).dataManager.setHisAccess(his_access);

                        if (((HomeScreenActivity) activity).dataManager.getHisAccess()==1){
                            // Beds data is touched only when his_access is 1: stored as a string
                            // when present, set to "" otherwise; with any other his_access the old
                            // value stays.
                            if (result_res.has(LocationKeys.locationBedsKey) && result_res.optJSONObject(LocationKeys.locationBedsKey)!=null){
                                JSONObject bedsRes = result_res.optJSONObject(LocationKeys.locationBedsKey);
                                ((HomeScreenActivity) activity).dataManager.setBedList(bedsRes.toString());
                            }else {
                                ((HomeScreenActivity) activity).dataManager.setBedList("");
                            }
                        }
                        // CampaignProperty flags are written only when that object exists and has
                        // keys; otherwise dataManager keeps the flags from an earlier sync.
                        if (camp_res.has("CampaignProperty") && camp_res.optJSONObject("CampaignProperty").length()>0) {
                            JSONObject campaignProp_res = camp_res.getJSONObject("CampaignProperty");
                            ((HomeScreenActivity) activity).dataManager.setBedSearchFlag(campaignProp_res.optInt("bed_search_flag"));
                            ((HomeScreenActivity) activity).dataManager.setPatientSearchFlag(campaignProp_res.optInt("patient_search_flag"));
                            ((HomeScreenActivity) activity).dataManager.setBedPlaceholder(campaignProp_res.optString("bed_placeholder"));
                            ((HomeScreenActivity) activity).dataManager.setPatientPlaceholder(campaignProp_res.optString("patient_placeholder"));
                            ((HomeScreenActivity) activity).dataManager.setScoreEnable(campaignProp_res.optInt("score_enable"));
                            ((HomeScreenActivity) activity).dataManager.setNewFeedbackEnable(campaignProp_res.optInt("new_feedback_enable"));
                            ((HomeScreenActivity) activity).dataManager.setDashboardEnable(campaignProp_res.optInt("dashboard_enable"));
                            ((HomeScreenActivity) activity).dataManager.setVideoFeedbackEnable(campaignProp_res.optInt("video_feedback_enable"));
                            ((HomeScreenActivity) activity).dataManager.setAutoRedirectionEnable(campaignProp_res.optInt("auto_redirection_enable"));
                        }
                        // getJSONObject throws if "User" is missing, so this key is required like
                        // Pin and Campaign.
                        camp_res.getJSONObject("User");
                        ((HomeScreenActivity) activity).dataManager.setComapanyId(camp_res.optString("company_id"));
                        ((HomeScreenActivity) activity).dataManager.setNegativeScore(camp_res.optInt("negative_score"));
                        ((HomeScreenActivity) activity).dataManager.setNoWeightageScore(camp_res.optInt("no_weightage_score"));
                        ((HomeScreenActivity) activity).dataManager.setCampScore(camp_res.optInt("score"));

                        // Without UserPageInfo an empty JSONObject is used and optInt yields a
                        // page count of 0.
                        JSONObject userInfoPage = result_res.optJSONObject("UserPageInfo");
                        ((HomeScreenActivity) activity).dataManager.setPageCount((userInfoPage != null ? userInfoPage : new JSONObject()).optInt("user_info_page_count"));
                        JSONArray audit_users = result_res.optJSONArray("audit_users");
                        // audit_users is saved only when present and non-empty, so an empty array
                        // leaves the stored list unchanged.
                        if (audit_users!=null && audit_users.length()>0){
                            ((HomeScreenActivity) activity).dataManager.setAuditUsers(audit_users.toString());
                        }
                        // Theme image names and icon colour are stored only when a non-empty Theme
                        // object exists; keys missing inside it become empty strings through
                        // optString.
                        if (result_res.has("Theme") && result_res.optJSONObject("Theme").length()>0) {
                            JSONObject theme_res = result_res.optJSONObject("Theme");
                            String startScreen = theme_res.optString("start_bg_image");
                            String innerScreen = theme_res.optString("inner_bg_image");
                            String feedbackImage = theme_res.optString("feedback_bg_image");
                            String iconColor = theme_res.optString("icon_color");
                            ((HomeScreenActivity) activity).dataManager.setStartTheme(startScreen);
                            ((HomeScreenActivity) activity).dataManager.setQueTheme(innerScreen);
                            ((HomeScreenActivity) activity).dataManager.setThanksTheme(feedbackImage);
                            ((HomeScreenActivity) activity).dataManager.setIconColor(iconColor);
                        }

                        // From here the get* calls are strict: a missing campaign_name,
                        // thanks_message, user_info_flag, privacy_status, user_info_position, pin,
                        // id or campaign_message throws, and the dataManager writes already made
                        // above stay in place.
                        String campaign_name = camp_res.getString("campaign_name");
                        String thanks_message = camp_res.getString("thanks_message");
                        camp_res.optInt("score_survey");
                        boolean user_info_flag = camp_res.getBoolean("user_info_flag");
                        int privacyStatus = camp_res.getInt("privacy_status");
                        int position = camp_res.getInt("user_info_position");
                        String pin_value = pin_res.getString("pin");
                        ((HomeScreenActivity) activity).dataManager.setPin(pin_value);
                        ((HomeScreenActivity) activity).dataManager.setUserInfoFlag(user_info_flag);
                        ((HomeScreenActivity) activity).dataManager.setPrivacyStatus(privacyStatus);
                        ((HomeScreenActivity) activity).dataManager.setUserInfoPosition(position);
                        ((HomeScreenActivity) activity).dataManager.setCampaignId(camp_res.getInt("id"));
                        // campaign_message is read after setCampaignId, so its absence leaves the
                        // new pin and campaign id saved while the thanks message, name and message
                        // are not.
                        String campaign_message = camp_res.getString("campaign_message");
                        ((HomeScreenActivity) activity).dataManager.setThankMessage(thanks_message);
                        ((HomeScreenActivity) activity).dataManager.setCampName(campaign_name);
                        ((HomeScreenActivity) activity).dataManager.setCampMessage(campaign_message);
                        ((HomeScreenActivity) activity).dataManager.setJsonObject(camp_res.toString());

                        // App type 7 continues to the dealership list, which reads the campaign id
                        // just saved; without a network only a message is shown, with the progress
                        // bar already hidden.
                        if (((HomeScreenActivity) activity).dataManager.getAppType() == 7) {
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                loadDealershipList();
                            }else {
                                new MessageHelper(activity)
                                        .showMessage(R.string.internet_connection);
                            }
                        } else {
                            // Other app types: user_info_flag decides whether a user-details
                            // screen comes before the questions.
                            if (user_info_flag) {
                                // his_access 1 leads to UhidFragment, any other value to
                                // HospitalUnitSelectionFragment; both get Islogin true.
                                if (((HomeScreenActivity) activity).dataManager.getHisAccess()==1){
                                    Fragment fr = new UhidFragment();
                                    Bundle b1 = new Bundle();
                                    b1.putBoolean("Islogin", true);
                                    fr.setArguments(b1);
                                    FragmentManager manager = getFragmentManager();
                                    FragmentTransaction trans = manager.beginTransaction();
                                    trans.replace(R.id.fragment_containers, fr);
                                    trans.commitAllowingStateLoss();
                                }else {
                                    Fragment fr = new HospitalUnitSelectionFragment();
                                    Bundle b1 = new Bundle();
                                    b1.putBoolean("Islogin", true);
                                    fr.setArguments(b1);
                                    FragmentManager manager = getFragmentManager();
                                    FragmentTransaction trans = manager.beginTransaction();
                                    trans.replace(R.id.fragment_containers, fr);
                                    trans.commitAllowingStateLoss();
                                }
                            } else {
                                // No user info: QuestionScreen starts as a new activity and the
                                // host finishes, so back does not return to this screen.
                                Intent i = new Intent(activity, QuestionScreen.class);
                                i.putExtra("login",true);
                                // putExtras copies every extra of the host's intent after "login"
                                // was set, so a "login" extra in the host intent replaces this
                                // true value.
                                i.putExtras(((HomeScreenActivity) activity).getIntent());
                                startActivity(i);
                                ((HomeScreenActivity) activity).finish();
                            }

                        }
                    } catch (JSONException e) {
                        // Any parse failure in the success branch ends here with the generic error
                        // message; the progress bar was hidden at the top of that branch.
                        e.printStackTrace();
                        ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.error);

                    }

                } else {

                    ((HomeScreenActivity) activity).messageHelper.showMessage(result);
                    // Failure reply: its message is shown, and the view and progress bar are reset
                    // for another try.
                    v.setClickable(true);
                    progress_bar.setVisibility(View.GONE);
                }
            }
        };

        JsonTask jsongetOtp = new JsonTask(activity, false, false, "/webservices/campaigns_V15/pinsync", nameValuePairs, jsonCallback);
        jsongetOtp.execute();
    }
    /**
     * Parent location level for app type 7 over officer.parentLocations; a single one is chosen at
     * once and the location level set up under it.
     */
    final void bindSubLocationList(final AuditCampaign officer, final TextView proceed_button, final ProgressBar proceed_progress, final TextView select_terms, final TextView select_location) {
        ArrayList<ParentLocation> img_list = officer.parentLocations;
        for (int j = 0; j < img_list.size(); j++) {
            final ParentLocation getCampaign = img_list.get(j);
            // Several parent locations: the middle field gets a SubLocationPickerListener, which
            // also keeps officer for the later filtering.
            if (img_list.size() > 1) {
                select_terms.setOnClickListener(new SubLocationPickerListener(this,img_list,select_terms,officer,proceed_button,proceed_progress,select_location));
            } else {
                // selectedSubLocation is set before bindLocationSelection, which filters by it.
                selectedSubLocation = getCampaign;
                select_terms.setText(getCampaign.locationName);
                select_terms.setTextColor(ContextCompat.getColor(activity, R.color.text_color_black));
                locationName = String.valueOf(getCampaign.locationName);
                // The parent's name and id fill locationName and locationId; if several child
                // locations remain, these parent values stay until the user picks one.
                locationId = String.valueOf(getCampaign.locationId);
                parentId = getCampaign.parentId;
                ((HomeScreenActivity) activity).dataManager.setParentId(parentId);
                ((HomeScreenActivity) activity).pendingMessage = locationId;
                // Continues the cascade: one matching child location is chosen and sent at once,
                // several get a picker.
                bindLocationSelection(officer,proceed_button,proceed_progress,select_location);
            }
        }
    }
    /**
     * Fetches dealership data for the campaign and location saved by syncPin, saves both arrays to
     * dataManager and opens the vehicle search screen.
     */
    private void loadDealershipList() {

        final okhttp3.FormBody.Builder requestParams = new okhttp3.FormBody.Builder();
        // The campaign id comes from dataManager, where syncPin stored the Campaign object's id
        // just before calling here.
        requestParams.add("data[campaign_id]", "" + ((HomeScreenActivity) activity).dataManager.getCampaignId());
        requestParams.add("data[location_id]", locationId);
        final okhttp3.FormBody rData = requestParams.build();
        // onStart and onFinish do nothing, so this fragment shows no progress of its own for this
        // call.
        ApiClient apiCallback = new ApiClient((HomeScreenActivity) activity, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String serverData) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(serverData);
                    // If "result" or either array is missing, the opt call returns null, the next
                    // use of it throws, and the catch below takes it: nothing further is saved and
                    // the screen does not change.
                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    JSONArray dealershipDetails = resultObject.optJSONArray("dealership_details");
                    ((HomeScreenActivity) activity).dataManager.setVehicalJSON(dealershipDetails.toString());
                    JSONArray attemptsArray = resultObject.optJSONArray("dealership_attempt");
                    ((HomeScreenActivity) activity).dataManager.setDealershipAttempt(attemptsArray.toString());
                    // Navigation happens only after both arrays were saved.
                    openSearchVehicle(dealershipDetails);

                } catch (Exception e) {
                    // Failures here are only printed; the user gets no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {

            }
        });
        // The handler switches to the UI thread with runOnUiThread before showing anything.
        apiCallback.setErrorListener(new ApiClient.ErrorListener() {
            @Override
            public void onError(final Exception exception) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only an UnknownHostException produces a message; other errors show
                        // nothing.
                        if(exception instanceof UnknownHostException){
                            new MessageHelper((HomeScreenActivity)activity).showMessage(R.string.error);
                        }
                    }
                });
            }
        });
        apiCallback.send("/webservices/campaigns_V14/dealership_list", rData, false, false, true);
    }

    /**
     * Campaign picker for app type 7: lists qualityList names, and a choice clears the parent
     * location and location fields and rebuilds the parent location level.
     */
    class CampaignPickerListener implements View.OnClickListener {

        final TextView select_campaign;
        private final TextView proceed_button;
        private final ProgressBar proceed_progress;
        private final TextView select_terms;
        final LocationCampaignFragment3 fragment;
        private final TextView select_location;

        CampaignPickerListener(LocationCampaignFragment3 fragment, TextView select_campaign, TextView proceed_button, ProgressBar proceed_progress, TextView select_terms, TextView select_location) {
            this.fragment = fragment;
            this.select_campaign = select_campaign;
            this.proceed_button = proceed_button;
            this.proceed_progress = proceed_progress;
            this.select_terms = select_terms;
            this.select_location = select_location;
        }

        @Override
        public void onClick(View v) {
            String items[] = new String[fragment.qualityList.size()];
            for (int i = 0; i < items.length; i++) {
                AuditCampaign iAuditCampaign = fragment.qualityList.get(i);
                items[i] = iAuditCampaign.campaignName;
            }

            Dialog dialog = new ItemPickerDialog(fragment.activity, items, new CampaignPickerCallback(this));
            // Copying the window's attributes keeps every other setting; only width becomes
            // MATCH_PARENT and height WRAP_CONTENT.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }

        /**
         * Dialog callback: cancel only dismisses, so the current selection stays as it was.
         */
        class CampaignPickerCallback implements ItemPickerDialog.PickerCallback {
            final CampaignPickerListener pickerListener;

            CampaignPickerCallback(CampaignPickerListener pickerListener) {
                this.pickerListener = pickerListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            /**
             * Stores the picked campaign's pin, appreciation position and id, then clears the
             * dependent fields before rebuilding the next level for the new campaign.
             */
            @Override
            public void onSelect(Dialog dialog, String item, int which) {
                dialog.dismiss();
                pickerListener.select_campaign.setText(item);
                pickerListener.select_campaign.setTextColor(ContextCompat.getColor(pickerListener.fragment.activity, R.color.text_color_black));
                AuditCampaign getCampaign = fragment.qualityList.get(which);
                fragment.campaignPin = fragment.qualityList.get(which).campaignPin;
                fragment.appreciationPosition = fragment.qualityList.get(which).appreciationPosition;
                ((HomeScreenActivity) fragment.activity).dataManager.setCampaignId(fragment.qualityList.get(which).campaignId);
                // Emptying both fields makes the proceed check report them as missing until they
                // are chosen again.
                pickerListener.select_terms.setText("");
                pickerListener.select_location.setText("");
                // bindSubLocationList may auto-select a single parent location and then a single
                // location, which sends a request immediately.
                pickerListener.fragment.bindSubLocationList(getCampaign, pickerListener.proceed_button, pickerListener.proceed_progress, pickerListener.select_terms, pickerListener.select_location);
            }
        }
    }

    /**
     * Campaign picker for the audit tab; a choice clears the module and location fields and
     * rebuilds the module level.
     */
    class QualityPickerListener implements View.OnClickListener {

        final TextView select_campaign;
        private final TextView proceed_button;
        private final TextView select_terms;
        private final ProgressBar proceed_progress;
        final LocationCampaignFragment3 fragment;
        private final TextView select_location;

        QualityPickerListener(LocationCampaignFragment3 fragment, TextView select_campaign, TextView select_terms, TextView select_location, TextView proceed_button, ProgressBar proceed_progress) {
            this.fragment = fragment;
            this.select_campaign = select_campaign;
            this.select_terms = select_terms;
            this.select_location = select_location;
            this.proceed_button = proceed_button;
            this.proceed_progress = proceed_progress;
        }

        @Override
        public void onClick(View v) {
            String items[] = new String[fragment.qualityList.size()];
            for (int i = 0; i < items.length; i++) {
                AuditCampaign iAuditCampaign = fragment.qualityList.get(i);
                items[i] = iAuditCampaign.campaignName;
            }

            Dialog dialog = new ItemPickerDialog(fragment.activity, items, new QualityPickerCallback(this));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }

        class QualityPickerCallback implements ItemPickerDialog.PickerCallback {
            final QualityPickerListener pickerListener;

            QualityPickerCallback(QualityPickerListener pickerListener) {
                this.pickerListener = pickerListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            /**
             * Same campaign storage as the other campaign pickers, followed by bindModuleList for
             * the module level.
             */
            @Override
            public void onSelect(Dialog dialog, String item, int which) {
                dialog.dismiss();
                pickerListener.select_campaign.setText(item);
                pickerListener.select_campaign.setTextColor(ContextCompat.getColor(pickerListener.fragment.activity, R.color.text_color_black));
                AuditCampaign getCampaign = fragment.qualityList.get(which);
                fragment.campaignPin = fragment.qualityList.get(which).campaignPin;
                fragment.appreciationPosition = fragment.qualityList.get(which).appreciationPosition;
                ((HomeScreenActivity) fragment.activity).dataManager.setCampaignId(fragment.qualityList.get(which).campaignId);
                // Both dependent fields are emptied, since a new campaign brings its own modules
                // and locations.
                pickerListener.select_terms.setText("");
                pickerListener.select_location.setText("");
                pickerListener.fragment.bindModuleList(getCampaign, pickerListener.proceed_button, pickerListener.proceed_progress, pickerListener.select_terms, pickerListener.select_location);
            }
        }
    }

    /**
     * Campaign picker for the plain flow; a choice clears only the location field, as this flow
     * has no middle level, and rebuilds the location list.
     */
    class ModulePickerListener implements View.OnClickListener {

        final TextView select_campaign;
        private final TextView proceed_button;
        private final ProgressBar proceed_progress;
        final LocationCampaignFragment3 fragment;
        private final TextView select_location;

        ModulePickerListener(LocationCampaignFragment3 fragment, TextView select_campaign, TextView proceed_button, ProgressBar proceed_progress, TextView select_location) {
            this.fragment = fragment;
            this.select_campaign = select_campaign;
            this.proceed_button = proceed_button;
            this.proceed_progress = proceed_progress;
            this.select_location = select_location;
        }

        @Override
        public void onClick(View v) {
            String items[] = new String[fragment.qualityList.size()];
            for (int i = 0; i < items.length; i++) {
                AuditCampaign iAuditCampaign = fragment.qualityList.get(i);
                items[i] = iAuditCampaign.campaignName;
            }

            Dialog dialog = new ItemPickerDialog(fragment.activity, items, new ModulePickerCallback(this));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }

        class ModulePickerCallback implements ItemPickerDialog.PickerCallback {
            final ModulePickerListener pickerListener;

            ModulePickerCallback(ModulePickerListener pickerListener) {
                this.pickerListener = pickerListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            /**
             * Stores the picked campaign and hands it to bindLocationSelection, which may choose
             * and send a lone location right away.
             */
            @Override
            public void onSelect(Dialog dialog, String item, int which) {
                dialog.dismiss();
                pickerListener.select_campaign.setText(item);
                pickerListener.select_campaign.setTextColor(ContextCompat.getColor(pickerListener.fragment.activity, R.color.text_color_black));
                AuditCampaign getCampaign = fragment.qualityList.get(which);
                fragment.campaignPin = fragment.qualityList.get(which).campaignPin;
                fragment.appreciationPosition = fragment.qualityList.get(which).appreciationPosition;
                ((HomeScreenActivity) fragment.activity).dataManager.setCampaignId(fragment.qualityList.get(which).campaignId);
                pickerListener.select_location.setText("");
                pickerListener.fragment.bindLocationSelection(getCampaign, pickerListener.proceed_button, pickerListener.proceed_progress, pickerListener.select_location);
            }
        }
    }

    /**
     * Module picker for the audit flow over ImageGroup entries; a choice stores the module id and
     * sets up that module's locations.
     */
    class ParentModulePickerListener implements View.OnClickListener {

        /**
         * Raw list: entries are cast to ImageGroup where they are read.
         */
        final ArrayList img_list;
        private final TextView select_terms;
        private final TextView select_location;
        private final TextView proceed_button;
        private final ProgressBar proceed_progress;
        final LocationCampaignFragment3 fragment;

        ParentModulePickerListener(LocationCampaignFragment3 fragment, ArrayList<ImageGroup> img_list, TextView select_terms, TextView select_location, TextView proceed_button, ProgressBar proceed_progress) {
            this.fragment = fragment;
            this.img_list = img_list;
            this.select_terms = select_terms;
            this.select_location = select_location;
            this.proceed_button = proceed_button;
            this.proceed_progress = proceed_progress;
        }

        @Override
        public void onClick(View v) {
            String items[] = new String[img_list.size()];
            for (int i = 0; i < items.length; i++) {
                ImageGroup iAuditCampaign = (ImageGroup) img_list.get(i);
                items[i] = iAuditCampaign.imageGroupName;
            }



            Dialog dialog = new ItemPickerDialog(fragment.activity, items, new ParentModulePickerCallback(this));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }

        class ParentModulePickerCallback implements ItemPickerDialog.PickerCallback {
            final ParentModulePickerListener pickerListener;

            ParentModulePickerCallback(ParentModulePickerListener pickerListener) {
                this.pickerListener = pickerListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSelect(Dialog dialog, String item, int which) {
                dialog.dismiss();
                pickerListener.select_terms.setText(item);
                pickerListener.select_terms.setTextColor(ContextCompat.getColor(pickerListener.fragment.activity, R.color.text_color_black));
                // The module id goes both to campaignModuleId, which pinsync sends, and to
                // dataManager.
                fragment.selectedModuleName = String.valueOf(((ImageGroup) pickerListener.img_list.get(which)).imageGroupName);
                fragment.campaignModuleId = ((ImageGroup) pickerListener.img_list.get(which)).imageGroupId;
                ((HomeScreenActivity) fragment.activity).dataManager.setModuleId(((ImageGroup) pickerListener.img_list.get(which)).imageGroupId);
                ImageGroup imageGroup = (ImageGroup) pickerListener.img_list.get(which);
                // The location field is cleared before bindModuleSelection, which fills it again
                // if the module has exactly one location.
                pickerListener.select_location.setText("");
                pickerListener.fragment.bindModuleSelection(imageGroup, pickerListener.proceed_button, pickerListener.proceed_progress,pickerListener.select_location);
            }
        }
    }

    /**
     * Location picker inside a module; picking a location stores it and sends the request at once.
     */
    class LocationPickerListener implements View.OnClickListener {

        private final ImageGroup imageGroup;
        /**
         * Holds whichever TextView bindModuleSelection passed; in the audit flow that is the
         * location field.
         */
        private final TextView select_terms;
        private final TextView proceed_button;
        private final ProgressBar proceed_progress;
        final LocationCampaignFragment3 fragment;

        LocationPickerListener(LocationCampaignFragment3 fragment, ImageGroup imageGroup, TextView select_terms, TextView proceed_button, ProgressBar proceed_progress) {

            this.fragment = fragment;
            this.imageGroup = imageGroup;
            this.select_terms = select_terms;
            this.proceed_button = proceed_button;
            this.proceed_progress = proceed_progress;
        }

        @Override
        public void onClick(View v) {
            String items[] = new String[imageGroup.images.size()];
            for (int i = 0; i < items.length; i++) {
                LocationItem2 iAuditCampaign = imageGroup.images.get(i);
                items[i] = iAuditCampaign.locationName;
            }

            Dialog dialog = new ItemPickerDialog(fragment.activity, items, new LocationPickerCallback(this));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }

        class LocationPickerCallback implements ItemPickerDialog.PickerCallback {
            final LocationPickerListener pickerListener;

            LocationPickerCallback(LocationPickerListener pickerListener) {
                this.pickerListener = pickerListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            /**
             * Stores the picked location in the fields and dataManager, then sends syncPin or
             * loadSatisfactionScore according to the feedback dashboard tag.
             */
            @Override
            public void onSelect(Dialog dialog, String item, int which) {
                dialog.dismiss();
                pickerListener.select_terms.setText(item);
                pickerListener.select_terms.setTextColor(ContextCompat.getColor(pickerListener.fragment.activity, R.color.text_color_black));

                fragment.locationName = String.valueOf(pickerListener.imageGroup.images.get(which).locationName);
                fragment.locationId = String.valueOf(pickerListener.imageGroup.images.get(which).locationId);
                fragment.parentId = pickerListener.imageGroup.images.get(which).parentId;
                ((HomeScreenActivity) fragment.activity).dataManager.setParentId(pickerListener.imageGroup.images.get(which).parentId);
                fragment.locationPin = pickerListener.imageGroup.images.get(which).locationPin;
                ((HomeScreenActivity) fragment.activity).pendingMessage = fragment.locationId;
                ((HomeScreenActivity) fragment.activity).dataManager.setLocationId(String.valueOf(pickerListener.imageGroup.images.get(which).locationId));
                // Offline, the choice is kept and only the connection message shows; proceed can
                // send it later.
                if (NetworkUtils.isNetworkAvailable(fragment.activity)) {
                    if ((Boolean) ((HomeScreenActivity) fragment.activity).feedbackDashboardText.getTag()) {
                        pickerListener.fragment.syncPin(pickerListener.proceed_button,pickerListener.proceed_progress,pickerListener.imageGroup.images.get(which).locationPin);
                    } else {
                        pickerListener.fragment.loadSatisfactionScore(pickerListener.proceed_button,pickerListener.proceed_progress,pickerListener.imageGroup.images.get(which).locationPin);
                    }
                } else {
                    ((HomeScreenActivity) fragment.activity).messageHelper.showMessage(R.string.internet_connection);
                }
            }
        }
    }

    /**
     * Parent location picker for app type 7; it keeps officer so the location level can be rebuilt
     * for the same campaign.
     */
    class SubLocationPickerListener implements View.OnClickListener {

        final ArrayList img_list;
        private final TextView select_terms;
        private final ProgressBar proceed_progress;
        final LocationCampaignFragment3 fragment;
        private final AuditCampaign officer;
        private final TextView proceed_button;
        private final TextView select_location;

        SubLocationPickerListener(LocationCampaignFragment3 fragment, ArrayList<ParentLocation> img_list, TextView select_terms, AuditCampaign officer, TextView proceed_button, ProgressBar proceed_progress, TextView select_location) {
            this.fragment = fragment;
            this.img_list = img_list;
            this.select_terms = select_terms;
            this.officer = officer;
            this.proceed_button = proceed_button;
            this.proceed_progress = proceed_progress;
            this.select_location = select_location;
        }

        @Override
        public void onClick(View v) {
            String items[] = new String[img_list.size()];
            for (int i = 0; i < items.length; i++) {
                ParentLocation iAuditCampaign = (ParentLocation) img_list.get(i);
                items[i] = iAuditCampaign.locationName;
            }

            Dialog dialog = new ItemPickerDialog(fragment.activity, items, new SubLocationPickerCallback(this));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }

        class SubLocationPickerCallback implements ItemPickerDialog.PickerCallback {
            final SubLocationPickerListener pickerListener;

            SubLocationPickerCallback(SubLocationPickerListener pickerListener) {
                this.pickerListener = pickerListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            /**
             * Stores the parent location, clears the location field and rebuilds the filtered
             * location list.
             */
            @Override
            public void onSelect(Dialog dialog, String item, int which) {
                dialog.dismiss();
                pickerListener.select_terms.setText(item);
                pickerListener.select_terms.setTextColor(ContextCompat.getColor(pickerListener.fragment.activity, R.color.text_color_black));
                fragment.locationName = String.valueOf(((ParentLocation) pickerListener.img_list.get(which)).locationName);
                fragment.locationId = String.valueOf(((ParentLocation) pickerListener.img_list.get(which)).locationId);
                fragment.parentId = ((ParentLocation) pickerListener.img_list.get(which)).parentId;
                ((HomeScreenActivity) fragment.activity).dataManager.setParentId(((ParentLocation) pickerListener.img_list.get(which)).parentId);
                pickerListener.select_location.setText("");
                ((HomeScreenActivity) fragment.activity).pendingMessage = fragment.locationId;
                // Assigned before bindLocationSelection because that method filters
                // officer.locations by this parent's locationId.
                fragment.selectedSubLocation = (ParentLocation) pickerListener.img_list.get(which);
                pickerListener.fragment.bindLocationSelection(pickerListener.officer, pickerListener.proceed_button, pickerListener.proceed_progress, pickerListener.select_location);
            }
        }
    }

    /**
     * Final location picker for app type 7 and the plain flow, over the list bindLocationSelection
     * built.
     */
    class LocationListPickerListener implements View.OnClickListener {

        /**
         * The same list instance that bindLocationSelection filtered or took from the campaign, so
         * which indexes exactly the entries shown.
         */
        final ArrayList campaign_list;
        private final TextView select_location;
        private final TextView proceed_button;
        private final ProgressBar proceed_progress;
        final LocationCampaignFragment3 fragment;

        LocationListPickerListener(LocationCampaignFragment3 fragment, ArrayList<LocationItem2> campaign_list, TextView select_location, TextView proceed_button, ProgressBar proceed_progress) {
            this.fragment = fragment;
            this.campaign_list = campaign_list;
            this.select_location = select_location;
            this.proceed_button = proceed_button;
            this.proceed_progress = proceed_progress;
        }

        @Override
        public void onClick(View v) {
            String items[] = new String[campaign_list.size()];
            for (int i = 0; i < items.length; i++) {
                LocationItem2 iAuditCampaign = (LocationItem2) campaign_list.get(i);
                items[i] = iAuditCampaign.locationName;
            }

            Dialog dialog = new ItemPickerDialog(fragment.activity, items, new LocationListPickerCallback(this));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }

        class LocationListPickerCallback implements ItemPickerDialog.PickerCallback {
            final LocationListPickerListener pickerListener;

            LocationListPickerCallback(LocationListPickerListener pickerListener) {
                this.pickerListener = pickerListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            /**
             * Stores the picked location and sends the request straight away, like the module's
             * location picker.
             */
            @Override
            public void onSelect(Dialog dialog, String item, int which) {
                dialog.dismiss();
                pickerListener.select_location.setText(item);
                pickerListener.select_location.setTextColor(ContextCompat.getColor(pickerListener.fragment.activity, R.color.text_color_black));
                fragment.locationName = String.valueOf(((LocationItem2) pickerListener.campaign_list.get(which)).locationName);
                fragment.locationId = String.valueOf(((LocationItem2) pickerListener.campaign_list.get(which)).locationId);
                fragment.parentId = ((LocationItem2) pickerListener.campaign_list.get(which)).parentId;
                ((HomeScreenActivity) fragment.activity).dataManager.setParentId(((LocationItem2) pickerListener.campaign_list.get(which)).parentId);
                ((HomeScreenActivity) fragment.activity).pendingMessage = fragment.locationId;
                fragment.locationPin = ((LocationItem2) pickerListener.campaign_list.get(which)).locationPin;
                ((HomeScreenActivity) fragment.activity).dataManager.setLocationId(String.valueOf(((LocationItem2) pickerListener.campaign_list.get(which)).locationId));
                // Same network rule as the automatic paths: offline the choice is kept and proceed
                // can send it later.
                if (NetworkUtils.isNetworkAvailable(fragment.activity)) {
                    if ((Boolean) ((HomeScreenActivity) fragment.activity).feedbackDashboardText.getTag()) {
                        pickerListener.fragment.syncPin(pickerListener.proceed_button,pickerListener.proceed_progress,((LocationItem2) pickerListener.campaign_list.get(which)).locationPin);
                    } else {
                        pickerListener.fragment.loadSatisfactionScore(pickerListener.proceed_button,pickerListener.proceed_progress,((LocationItem2) pickerListener.campaign_list.get(which)).locationPin);
                    }
                } else {
                    ((HomeScreenActivity) fragment.activity).messageHelper.showMessage(R.string.internet_connection);
                }
            }
        }
    }
}
