/*
 * Runs the closure dashboard step where a campaign and then one of its locations are chosen, and
 * sends the closure detail request for that pair. The campaign list comes from the fragment
 * arguments. setupViews wires the views and picks a lone campaign automatically, and
 * selectCampaign does the same for locations, so one campaign with one location submits without
 * any tap. The picker classes and their callbacks write campaignId, campaignCode, locationId,
 * locationName and hodList straight into this fragment before calling back in. submitClosureDetail
 * posts these values and, on reply, replaces this screen with HodClosureFragment.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.model.CampaignItem;
import com.melvanex.answerlite.model.LocationItem;
import com.melvanex.answerlite.v.JsonTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCampaignFragment extends Fragment {

    /**
     * Filled in onCreateView before setupViews reads it; CampaignPicker and its callback index
     * into it.
     */
    ArrayList<CampaignItem> campaigns;
    String locationId = "";
    String locationName = "";
    /**
     * The campaign pin, with the chosen location's code appended once a location is picked.
     */
    String campaignCode = "";
    int campaignId = 0;
    Context context;
    /**
     * Sub-locations of the chosen location, passed on to HodClosureFragment.
     */
    ArrayList<Flag> hodList = new ArrayList<>();


    /**
     * Needs context and campaigns set first. The casts require the host activity to be a
     * HomeScreenActivity, or they throw ClassCastException.
     */
    private void setupViews(View view) {

        ((HomeScreenActivity) context).updateSyncBadge(((HomeScreenActivity) context).notificationCount, ((HomeScreenActivity) context).bellLayout);
        ((HomeScreenActivity) context).centerText.setText(R.string.closure_dashboard);
        final TextView campaignView = (TextView) view.findViewById(R.id.select_campaign);
        final TextView locationView = (TextView) view.findViewById(R.id.select_location);
        final TextView proceedButton = (TextView) view.findViewById(R.id.proceed_button);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_proceed);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

        // Tinting happens only when the stored color string is non-null and non-empty; otherwise
        // the background from the layout stays.
        if (((HomeScreenActivity) context).dataManager.getFieldColor() != null) {
            if (((HomeScreenActivity) context).dataManager.getFieldColor().length() > 0) {
                tintBackground(campaignView, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getFieldColor()));
                tintBackground(locationView, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getFieldColor()));
            }
        }
        if (((HomeScreenActivity) context).dataManager.getButtonColor() != null) {
            if (((HomeScreenActivity) context).dataManager.getButtonColor().length() > 0) {
                tintBackground(proceedButton, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
            }
        }
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: connection, then campaign text, then location text. Only
                // the first failing check shows its message, and the request is sent only when all
                // pass.
                if (NetworkUtils.isConnected(context)) {
                    if (campaignView.getText().toString().length() > 0) {
                        if (locationView.getText().toString().length() > 0) {
                            submitClosureDetail(view, progressBar);
                        } else {
                            ((HomeScreenActivity) context).messageHelper.show(R.string.select_loaction);
                        }
                    } else {
                        ((HomeScreenActivity) context).messageHelper.show(R.string.select_campaign);
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.show(R.string.internet_connection);
                }
            }
        });
        // A single campaign is selected automatically; otherwise the user picks one
        for (int i = 0; i < campaigns.size(); i++) {
            final CampaignItem campaignItem = campaigns.get(i);

            // With one campaign the loop runs once and selects it. With several, each pass
            // installs an equivalent picker on the same view. With none, no listener is set.
            if (campaigns.size() == 1) {

                campaignView.setText(campaignItem.campaignName);
                campaignCode = campaignItem.pin;
                campaignId = campaignItem.id;
                campaignView.setTextColor(getResources().getColor(R.color.text_color_black));
                // Called after campaignCode is set, because selectCampaign builds the location
                // code on top of it.
                selectCampaign(campaignItem, proceedButton, progressBar, locationView);
            } else {
                campaignView.setOnClickListener(new CampaignPicker(this, campaignView, proceedButton, progressBar, locationView));
            }
        }
    }


    /**
     * mutate() gives this view its own drawable state, so the tint does not change the same
     * resource drawn elsewhere. Below API 16 the older setBackgroundDrawable is used, since
     * setBackground exists only from API 16.
     */
    public static void tintBackground(View view, int drawableRes, int color) {
        Drawable normal = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), drawableRes).mutate());
        DrawableCompat.setTint(normal, color);
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(normal);
        } else {
            view.setBackgroundDrawable(normal);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_location_campaign, container, false);
        context = getActivity();
        // Campaigns arrive under the key "hodList" and must be read before setupViews uses them.
        campaigns = getArguments().getParcelableArrayList("hodList");

        setupViews(view);

        return view;
    }

    /**
     * Resets location state for the new campaign. Sub-locations are cleared and the location text
     * is emptied, so the proceed button asks for a location again until one is set.
     */
    final void selectCampaign(final CampaignItem campaignItem, final View view, final ProgressBar progressBar, final TextView locatioView) {
        hodList.clear();
        locatioView.setText("");
        ArrayList<LocationItem> locationList;


        locationList = campaignItem.locations;
        for (int i = 0; i < locationList.size(); i++) {
            final LocationItem locationItem = locationList.get(i);
            // One location is taken at once: its code is appended to campaignCode (pin "C7" with
            // code "04" gives "C704") and the request is sent. With several, each pass installs an
            // equivalent LocationPicker, which snapshots campaignCode as it stands now.
            if (locationList.size() == 1) {
                locatioView.setText(locationItem.name);
                locatioView.setTextColor(getResources().getColor(R.color.text_color_black));
                locationName = String.valueOf(locationItem.name);
                locationId = String.valueOf(locationItem.id);
                campaignCode = campaignCode + locationItem.locationCode;
                hodList = locationItem.subLocations;
                submitClosureDetail(view, progressBar);
            } else {
                locatioView.setOnClickListener(new LocationPicker(this, locationList, locatioView, view, progressBar));
            }
        }
    }

    /**
     * The view stays unclickable until the request returns. Every callback path on a screen still
     * shown makes it clickable again and hides the progress bar.
     */
    final void submitClosureDetail(final View view, final ProgressBar progressBar) {
        view.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        // Form-encoded body, e.g. campaign 5, user 9 and location 3 give
        // "data[campaign_id]=5&data[user_id]=9&data[location_id]=3&data[date]=" followed by
        // today's date as year-month-day. Locale.US keeps the digits ASCII, and the date uses the
        // device's default time zone.
        String data = "data[campaign_id]=" + campaignId + "&data[user_id]=" + ((HomeScreenActivity) context).dataManager.getUserId() + "&data[location_id]=" + locationId + "&data[date]=" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
        new JsonTask(context, false, true, "/webservices/campaigns_V13/closureDetail", data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonObject) {
                // Left before the reply came: this screen can no longer open the next one.
                if (!isAdded()) return;
                // Either outcome opens HodClosureFragment. Success adds "result" (an object or a
                // list, which the fragment reads alike) as "resultArr" plus "selectdepart".
                // Failure sends only the location fields with the "location" flag.
                if (result) {

                    try {
                        view.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        // Throws JSONException when "result" is missing. The screen then stays
                        // here with its controls restored.
                        Object jsonObject1 = jsonObject.get("result");
                        Fragment fragment = new HodClosureFragment();
                        Bundle fg = new Bundle();
                        fg.putString("resultArr", jsonObject1.toString());
                        fg.putString("location_name", locationName);
                        fg.putString("location_id", locationId);
                        // The campaign id is sent as a string, like location_id.
                        fg.putString("camp_id", String.valueOf(campaignId));
                        fg.putBoolean("selectdepart", true);
                        fg.putParcelableArrayList("hodCombinedList", hodList);
                        fragment.setArguments(fg);
                        // The replacement is not added to the back stack.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_containers, fragment);
                        transaction.commit();

                    } catch (JSONException e) {
                        view.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                } else {
                    // Controls are restored before navigating, as on the success path.
                    progressBar.setVisibility(View.GONE);
                    view.setClickable(true);
                    Fragment fragment = new HodClosureFragment();
                    Bundle fg = new Bundle();
                    fg.putParcelableArrayList("hodCombinedList", hodList);
                    fg.putString("location_name", locationName);
                    fg.putString("location_id", locationId);
                    fg.putString("camp_id", String.valueOf(campaignId));
                    fg.putBoolean("location", true);
                    fragment.setArguments(fg);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_containers, fragment);
                    transaction.commit();
                }
            }
        }).execute();
    }
}
