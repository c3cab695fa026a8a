/*
 * Drives the unit head's choice of campaign and location and the score request that follows.
 * setupScreen either auto-selects a lone campaign or attaches UnitHeadCampaignPicker. A campaign
 * choice ends in bindLocations, which either auto-selects a lone location or attaches
 * UnitHeadLocationPicker. A location choice or the Proceed button calls submitLocationScore. The
 * fields locationId, locationName, pin, parentPin, position and unitHeadLocations are the state
 * that the picker and listener classes write and the request reads. A successful reply replaces
 * this fragment with a LocationHeadFragment carrying that state and the score result; a failed one
 * opens the same fragment flagged NoDataFound.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.melvanex.answerlite.model.CampaignItem2;
import com.melvanex.answerlite.model.LocationHeadLocation;
import com.melvanex.answerlite.model.LocationHeadNode;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.v.JsonTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a campaign and a location, then fetches that location's satisfaction score
 * and opens LocationHeadFragment with the selection.
 */
public class LocationCampaignFragment2 extends Fragment {
    
    /**
     * Set to the hosting activity in onCreateView and cast to HomeScreenActivity throughout, so
     * this fragment only works inside that activity.
     */
    Context context;
    
    /**
     * All are empty until a selection is made. pin starts as the campaign pin and gets the
     * location pin appended: campaign pin "C1" and location pin "L7" give "C1L7", while parentPin
     * keeps "C1".
     */
    String locationId = "", locationName = "", pin = "", parentPin = "";
    /**
     * The chosen campaign's posWithAppreciation, passed on to LocationHeadFragment as
     * "pos_with_appreciation".
     */
    int position;
    /**
     * The chosen location's nodes, passed on as the parcelable list "unitHeadLocationsList".
     */
    ArrayList<LocationHeadNode> unitHeadLocations;
    
    /**
     * Opens LocationHeadFragment flagged NoDataFound with the current selection but no score
     * result; it runs when the score request fails.
     */
    private void showNoDataFragment() {
        Fragment frag;
        FragmentTransaction fragTra;
        Bundle args;
        frag = new LocationHeadFragment();
        args = new Bundle();
        args.putBoolean("NoDataFound", true);
        args.putString("location_name", this.locationName);
        args.putString("location_id", this.locationId);
        args.putString("pin", this.pin);
        args.putInt("pos_with_appreciation", this.position);
        args.putParcelableArrayList("unitHeadLocationsList", this.unitHeadLocations);
        args.putString("ParentPIN", this.parentPin);
        frag.setArguments(args);
        fragTra = getFragmentManager().beginTransaction();
        fragTra.replace(R.id.fragment_containers, frag);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, which can happen because this runs from a network callback.
        fragTra.commitAllowingStateLoss();
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_location_campaign, container, false);
        context = getActivity();
        // The list is not kept; unitHeadLocations stays null until a location is chosen.
        new ArrayList<>();
        setupScreen(view);
        return view;
    }
    
    
    /**
     * Sets the header and the badge, tints the inputs, wires Proceed, and then decides whether the
     * campaign is chosen automatically or through a picker.
     */
    private void setupScreen(View view) {
        ((HomeScreenActivity)context).centerText.setText(R.string.unit_head_dashboard);
        ((HomeScreenActivity)context).updateSyncBadge(((HomeScreenActivity) context).notificationCount, ((HomeScreenActivity) context).bellLayout);
        TextView campaign_tv = (TextView) view.findViewById(R.id.select_campaign),
                location_tv = (TextView) view.findViewById(R.id.select_location),
                proceed_view = (TextView) view.findViewById(R.id.proceed_button);
        ProgressBar proceedProg = (ProgressBar) view.findViewById(R.id.progress_proceed);
        proceedProg.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        // Tinting only happens when a theme colour is set, and in that case the button colour is
        // parsed too, so it must also be a valid colour string.
        if (((HomeScreenActivity) context).dataManager.getThemeColor() != null && ((HomeScreenActivity) context).dataManager.getThemeColor().length() > 0) {
            tintBackground(campaign_tv, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getThemeColor()));
            tintBackground(location_tv, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getThemeColor()));
            tintBackground(proceed_view, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
        }
        
        
        proceed_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                
                // The checks run in the order network, campaign, location, and only the first
                // failure is shown. A non-empty TextView text counts as a selection that has been
                // made.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (campaign_tv.getText().toString().length() > 0) {
                        if (location_tv.getText().toString().length() > 0) {
                            submitLocationScore(view, proceedProg);
                        } else {
                            ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_loaction);
                        }
                    } else {
                        ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_campaign);
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.internet_connection);
                }
            }
        });
        // With exactly one campaign, it is selected without user input: its pin, position and
        // campaign id are stored and its locations are bound. With several campaigns, each pass
        // attaches a campaign picker to campaign_tv and the last one stays. An empty list leaves
        // the campaign unset.
        for (int j_position = 0; j_position < ((HomeScreenActivity) context).locationHeadList.size(); j_position++) {
            final CampaignItem2 item2 = ((HomeScreenActivity) context).locationHeadList.get(j_position);
            if (((HomeScreenActivity) context).locationHeadList.size() == 1) {
                campaign_tv.setText(item2.campaignName);
                ((HomeScreenActivity) context).dataManager.setCampaignId(item2.campaignId);
                pin = item2.pin;
                parentPin = item2.pin;
                position = item2.posWithAppreciation;
                campaign_tv.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                bindLocations(item2, proceed_view, proceedProg, location_tv);
            } else {
                campaign_tv.setOnClickListener(new UnitHeadCampaignPicker(this, campaign_tv, proceed_view, proceedProg, location_tv));
                
            }
            
        }
    }
    
    /**
     * mutate() gives this view its own drawable state, so the tint does not reach other views that
     * load the same resource. setBackground exists only from API 16, so older versions use
     * setBackgroundDrawable.
     */
    public static void tintBackground(View view, int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId).mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
    
    
    /**
     * Posts the current pin and today's date to locationSatisfactionScore. The passed view stays
     * unclickable until the callback, so it cannot send a second request while one is running.
     */
    final void submitLocationScore(final View view, final ProgressBar progressBar) {
        view.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        // Locale.US keeps the yyyy-MM-dd date in ASCII digits whatever the device locale is.
        String getAllLocations = "data[location_pin]=" + pin + "&data[date]=" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis()),
                api = "/webservices/campaigns_V14/locationSatisfactionScore";
        new JsonTask(context, false, false, api, getAllLocations, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject obj) {
                // Left before the reply came: this screen can no longer open the next one.
                if (!isAdded()) return;
                view.setClickable(true);
                // On success the reply's "result" object is passed on as a JSON string under
                // "resultArr". A JSONException leaves this fragment on screen with the spinner
                // hidden.
                if (success) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String resultArr = obj.getJSONObject("result").toString();
                        Fragment frag;
                        FragmentTransaction fragTra;
                        Bundle args;
                        frag = new LocationHeadFragment();
                        args = new Bundle();
                        args.putBoolean("QualityManger", true);
                        args.putString("location_name", locationName);
                        args.putString("location_id", locationId);
                        args.putString("resultArr", resultArr);
                        args.putParcelableArrayList("unitHeadLocationsList", unitHeadLocations);
                        args.putString("pin", pin);
                        args.putString("ParentPIN", parentPin);
                        args.putInt("pos_with_appreciation", position);
                        frag.setArguments(args);
                        fragTra = getFragmentManager().beginTransaction();
                        fragTra.replace(R.id.fragment_containers, frag);
                        fragTra.commitAllowingStateLoss();
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNoDataFragment();
                    progressBar.setVisibility(View.GONE);
                    view.setClickable(true);
                }
            }
        }).execute();
    }
    
    /**
     * A single location is selected and submitted at once, without pressing Proceed. Several
     * locations attach UnitHeadLocationPicker instead, and an empty list does nothing.
     */
    final void bindLocations(CampaignItem2 locationHeadItem, final View proceed_view, final ProgressBar proceedProg, final TextView location_tv) {
        final ArrayList<LocationHeadLocation> locations;
        locations = locationHeadItem.locations;
        // For a single location the loop runs once. For several locations each pass attaches a
        // picker over the full list, and the last one attached handles clicks.
        for (int k_position = 0; k_position < locations.size(); k_position++) {
            final LocationHeadLocation item2 = locations.get(k_position);
            if (locations.size() == 1) {
                location_tv.setText(item2.locationName);
                location_tv.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                // String.valueOf turns a null name or id into the text "null" rather than leaving
                // null.
                locationName = String.valueOf(item2.locationName);
                locationId = String.valueOf(item2.locationId);
                unitHeadLocations = item2.nodes;
                // Appends the location pin to the campaign pin held in pin, also for a later
                // Proceed when this start is offline.
                pin=pin+item2.pin;
                // Because of this step, a lone campaign with a lone location sends the request
                // without any tap on Proceed.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    submitLocationScore(proceed_view, proceedProg);
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.internet_connection);
                }
            } else {
                location_tv.setOnClickListener(new UnitHeadLocationPicker(this, locations, location_tv, proceed_view, proceedProg));
            }
        }
    }
}
