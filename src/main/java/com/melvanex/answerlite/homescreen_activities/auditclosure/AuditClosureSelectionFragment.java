/*
 * Lets the user choose a campaign and then one of its locations, asks the server for that pair's
 * module list, and on success replaces itself with the audit closure dashboard. onViewCreated
 * reads the campaign list from the arguments and hands the view to setupViews, which styles it and
 * wires the pickers and the proceed button. Choosing a campaign, either here or through
 * CampaignPickerListener and its callback, calls onCampaignSelected. Choosing a location stores
 * the location fields and calls loadModules, whose success path calls openDashboard. The picker
 * classes write straight into the package-private fields, so those fields hold the selection state
 * they share.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.models.Flag;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.model.CampaignItem;
import com.melvanex.answerlite.model.LocationItem;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.v.JsonTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditClosureSelectionFragment extends Fragment {
    /**
     * Campaigns passed in under "auditClosureList"; picker positions index into this list in the
     * same order as the names shown.
     */
    ArrayList<CampaignItem> campaigns;
    Context activity;
    /**
     * Written by onCampaignSelected and the location picker; locationId stays empty until a
     * location is chosen and is sent in the request exactly as stored.
     */
    String locationId = "";
    String locationName = "";
    /**
     * Campaign pin followed by the chosen location's code, e.g. pin "AB" and code "12" give
     * "AB12".
     */
    String campaignInfo= "";
    /**
     * Stays 0 until a campaign is chosen.
     */
    int campaignId = 0;
    /**
     * Sub-locations of the chosen location, passed to the dashboard as "hodCombinedList"; a
     * location's list is assigned here by reference.
     */
    ArrayList<Flag> hodList = new ArrayList<>();

    /**
     * Needs activity already set, since every call here casts it to HomeScreenActivity.
     */
    private void setupViews(View v) {
        ((HomeScreenActivity)activity).updateSyncBadge(((HomeScreenActivity)activity).notificationCount, ((HomeScreenActivity)activity).bellLayout);
        ((HomeScreenActivity)activity).centerText.setText(R.string.audit_closure);

        final TextView campaignText = v.findViewById(R.id.select_campaign);
        final TextView locationText = v.findViewById(R.id.select_location);
        final TextView proceedButton = v.findViewById(R.id.proceed_button);
        final ProgressBar progressBar = v.findViewById(R.id.progress_proceed);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);

        // Field and button colours come from the session as colour strings; a null or empty value
        // keeps the layout's default backgrounds.
        if(((HomeScreenActivity)activity).session.getFieldColor() != null && ((HomeScreenActivity)activity).session.getFieldColor().length() > 0){
            tintBackground(campaignText, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity)activity).session.getFieldColor()));
            tintBackground(locationText, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity)activity).session.getFieldColor()));
        }
        if(((HomeScreenActivity)activity).session.getButtonColor() != null && ((HomeScreenActivity)activity).session.getButtonColor().length() > 0){
            tintBackground(proceedButton, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity)activity).session.getButtonColor()));

        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int messageId = -1;
                // Checks run in the order connectivity, campaign, location, so only the first
                // missing requirement is reported; an empty campaign list leaves the campaign text
                // blank and yields the select-campaign message.
                if (NetworkUtils.isConnected(activity)) {

                    if (campaignText.getText().toString().length() > 0) {
                        if (locationText.getText().toString().length() > 0) {
                            loadModules(v, progressBar);

                        }
                        else

                            messageId = R.string.select_loaction;
                    } else {
                        messageId = R.string.select_campaign;
                    }

                } else {

                    messageId = R.string.internet_connection;
                }
                // messageId stays -1 when loadModules was started, so no message is shown.
                if (messageId > 0) {

                    ((HomeScreenActivity)activity).messageHelper.showMessage(messageId);
                }
            }
        });
        // With a single campaign it is selected right away; otherwise a picker is offered
        for (int i = 0; i < campaigns.size(); i++) {
            final CampaignItem c = campaigns.get(i);
            // Selecting here also runs onCampaignSelected, so a campaign with a single location
            // goes on to request modules without any tap.
            if (campaigns.size() == 1) {
                campaignText.setText(c.campaignName);
                campaignInfo = c.pin;
                campaignId = c.id;
                campaignText.setTextColor(getResources().getColor(R.color.text_color_black));
                onCampaignSelected(c, proceedButton, progressBar, locationText);
            } else
                campaignText.setOnClickListener(new CampaignPickerListener(this, campaignText, proceedButton, progressBar, locationText));
        }

    }

    /**
     * Mutating before wrapping gives this view its own drawable state, so the tint is not shared
     * with other views using the same resource; API 16 and later use setBackground, older versions
     * setBackgroundDrawable.
     */
    public static void tintBackground(View view, int drawableId, int color) {
        Drawable background = ContextCompat.getDrawable(view.getContext(), drawableId);

        background = DrawableCompat.wrap(background.mutate());
        DrawableCompat.setTint(background, color);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            view.setBackground(background);

        else
            view.setBackgroundDrawable(background);
    }

    /**
     * Disables the button and shows the spinner while the request runs; every outcome, including a
     * JSON parse failure, restores both. Posts form-encoded ids, e.g.
     * "data[campaign_id]=7&data[user_id]=3&data[location_id]=12".
     */
    final void loadModules(final View proceedButton, final ProgressBar progressBar) {
        proceedButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);

        String postData = "data[campaign_id]=" + campaignId + "&data[user_id]=" + ((HomeScreenActivity)activity).session.getUserId() + "&data[location_id]="
                + locationId;

        new JsonTask(activity, false, true, "/webservices/campaigns_V15/getModuleList",
                postData, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                try {
                    if (success) {
                        // A response with error false must carry a "result" object; if it is
                        // absent getJSONObject throws and the catch only restores the button.
                        if (!result.optBoolean("error")) {
                            proceedButton.setClickable(true);
                            progressBar.setVisibility(View.GONE);
                            JSONObject resultObject = result.getJSONObject("result");
                            openDashboard(resultObject);

                        } else {
                            proceedButton.setClickable(true);
                            progressBar.setVisibility(View.GONE);
                            MessageHelper h = new MessageHelper(activity);
                            h.showMessage(result.optString("message"));
                        }
                    } else {
                        // Request failure: the whole result object is handed to MessageHelper for
                        // display.
                        proceedButton.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        MessageHelper h = new MessageHelper(activity);
                        h.showMessage(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    proceedButton.setClickable(true);
                    progressBar.setVisibility(View.GONE);

                }
            }

        }).execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audit_closure_selection, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // activity is set here rather than in onAttach, so it is usable only once the view exists.
        activity = getActivity();
        Bundle b = getArguments();
        // Requires arguments holding the campaign list; setupViews iterates it without a null
        // check.
        campaigns = b.getParcelableArrayList("auditClosureList");
        setupViews(view);
    }

    /**
     * Clearing the location text forces a fresh location choice, since proceed refuses an empty
     * location. With one location it is chosen and modules load at once; otherwise a
     * LocationPickerListener is built now, after campaignInfo holds the new campaign's pin.
     */
    final void onCampaignSelected(CampaignItem campaign, View proceedButton, ProgressBar progressBar, TextView locationText) {
        hodList.clear();
        locationText.setText("");
        ArrayList<LocationItem> locations = campaign.locations;
        for (int i = 0; i < locations.size(); i++) {
            final LocationItem l = locations.get(i);
            if (locations.size() == 1) {
                locationText.setText(l.name);
                locationText.setTextColor(getResources().getColor(R.color.text_color_black));
                locationName = String.valueOf(l.name);
                locationId = String.valueOf(l.id);
                // The caller has just set campaignInfo to the campaign pin, so the location code
                // is appended once.
                campaignInfo = campaignInfo + l.locationCode;
                hodList = l.subLocations;
                loadModules(proceedButton, progressBar);
            } else {
                locationText.setOnClickListener(new LocationPickerListener(this, locations, locationText, proceedButton, progressBar));
            }
        }
    }

    /**
     * Hands the raw response JSON and the current selection to AuditClosureFragment and swaps it
     * into fragment_containers under the tag "AuditClosureDashboard"; the transaction is not added
     * to the back stack.
     */
    private void openDashboard(JSONObject resultObject) {
        Fragment selectionFragment = new AuditClosureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resultObject",resultObject.toString());
        bundle.putString("location_name",locationName);
        bundle.putString("location_id",locationId);
        bundle.putString("camp_id",String.valueOf(campaignId));
        bundle.putBoolean("selectdepart", true);
        bundle.putParcelableArrayList("hodCombinedList", hodList);


        selectionFragment.setArguments(bundle);
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_containers, selectionFragment,"AuditClosureDashboard");
        transaction.commit();
    }
}
