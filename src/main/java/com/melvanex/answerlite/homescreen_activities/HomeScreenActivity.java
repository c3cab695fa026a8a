/*
 * Shows the home screen after login. It parses the stored login JSON into per-role campaign lists,
 * picks the first fragment for the shared container, and wires a side drawer whose items swap that
 * fragment. onCreate runs loadUserData, then scheduleAlarms, then initViews, and the order matters
 * because initViews reads the lists loadUserData fills. The role lists, the static accessMode and
 * auditMode, and the Boolean tags on the drawer's text views are the state shared between the
 * parser, the screen choice and the drawer listeners. A bell badge counts unsent local records and
 * can start the upload service, and logout posts to the server before returning to the login
 * screen.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageDialog;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.homescreen_activities.BMW.SearchVehicalActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.AuditClosureFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.AuditClosureSelectionFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.ChangePasswordFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment2;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment3;
import com.melvanex.answerlite.homescreen_activities.auditclosure.UhidFragment;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.homescreen_activities.models.Flag;
import com.melvanex.answerlite.homescreen_activities.models.ImageGroup;
import com.melvanex.answerlite.homescreen_activities.models.ParentLocation;
import com.melvanex.answerlite.homescreen_activities.report.CampaignEntry;
import com.melvanex.answerlite.homescreen_activities.report.LocationEntry;
import com.melvanex.answerlite.homescreen_activities.report.ReportFragment;
import com.melvanex.answerlite.homescreen_activities.report.RoleGroup;
import com.melvanex.answerlite.model.AuditCampaign;
import com.melvanex.answerlite.model.CampaignItem;
import com.melvanex.answerlite.model.CampaignItem2;
import com.melvanex.answerlite.model.LocationHeadLocation;
import com.melvanex.answerlite.model.LocationHeadNode;
import com.melvanex.answerlite.model.LocationItem;
import com.melvanex.answerlite.model.LocationItem2;
import com.melvanex.answerlite.login.LoginMobileActivity;
import com.melvanex.answerlite.notification_firebase.MyReceiver;
import com.melvanex.answerlite.question_answer.QuestionOption;
import com.melvanex.answerlite.question_answer.StartScreen;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.logging.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits dataManager and appContext, which most methods here read. It overrides the media
 * callbacks onImageReady and onMultipleFilesSelected and forwards them to the audit closure
 * fragment.
 */
public class HomeScreenActivity extends BaseMediaActivity {

    /**
     * Static, so both values outlive this activity and are shared by every instance in the
     * process. loadUserData assigns accessMode only inside role blocks: 3 for audit roles, 0 for
     * feedback roles. The report item refuses access while it is 3. auditMode is 1 for "auditor"
     * and 2 for "audit_hod". Neither is reset before parsing, so a value from an earlier instance
     * stays when no block sets it.
     */
    public static int accessMode, auditMode;
    public String pendingMessage;
    /**
     * notificationCount shows the unsynced-record count inside bellLayout. Every drawer item hides
     * and empties clapCountText before it switches screens.
     */
    public TextView notificationCount,clapCountText;
    public FrameLayout bellLayout,headerLayout;
    public ImageView menuIcon, backButton;
    /**
     * Picks a built-in avatar when the profile has no picture. It is created in onCreate before
     * initViews uses it.
     */
    Random randomGenerator;

    /**
     * Campaigns of the "location head" role, filled by the last block of loadUserData. A non-empty
     * list makes the location head screen the default and shows its drawer item.
     */
    public ArrayList<CampaignItem2> locationHeadList = new ArrayList<CampaignItem2>();

    /**
     * Filled once by loadUserData and never refilled. auditList comes from "dealer_audit" and
     * "audit_tl", and qualityList from "quality". hodList comes from "hod", and auditorList from
     * "auditor" or "audit_hod". reportList holds one RoleGroup per feedback role for the report
     * screen. Logout clears qualityList and hodList only.
     */
    private ArrayList<AuditCampaign> auditList = new ArrayList<AuditCampaign>();
    private ArrayList<AuditCampaign> qualityList = new ArrayList<AuditCampaign>();
    private ArrayList<CampaignItem> hodList = new ArrayList<CampaignItem>();
    private ArrayList<CampaignItem> auditorList = new ArrayList<CampaignItem>();
    private ArrayList<RoleGroup> reportList = new ArrayList<RoleGroup>();
    /**
     * True from the moment the bell dialog starts the upload service until updateSyncBadge sees a
     * count of zero. While it is true, updateSyncBadge attaches no new click listener to the bell.
     */
    boolean isSyncing = false;

    /**
     * Fifteen fallback avatars. initViews indexes the array with nextInt(avatarIds.length), which
     * returns 0 to 14, so the index always stays in range.
     */
    Integer[] avatarIds = {R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3, R.drawable.avatar4,
            R.drawable.avatar5, R.drawable.avatar6, R.drawable.avatar7, R.drawable.avatar8,
            R.drawable.avatar9, R.drawable.avatar10, R.drawable.avatar11, R.drawable.avatar12,
            R.drawable.avatar13, R.drawable.avatar14, R.drawable.avatar15};

    /**
     * Set to this activity in onCreate before any other setup. The dialogs, connectivity checks
     * and keyboard helper used later all take it.
     */
    private Context context;
    /**
     * Filled from the "User" object. Both start non-null, so initViews can put them in the drawer
     * even if parsing stopped before they were read.
     */
    private String userName = "", userPhone = "";
    public TextView centerText;
    /**
     * Drawer items whose view tags hold Boolean flags. initViews first sets all three to false.
     * Then the first-screen branch and the drawer listeners set feedbackDashboardText and
     * auditText to true or false for the screen they open.
     */
    public TextView feedbackDashboardText, auditText ,auditClosureText;
    /**
     * Armed by the first back press and cleared by a delayed runnable 3000 ms later. A second
     * press while it is true closes the app.
     */
    private Boolean backPressedOnce = false;
    public MessageHelper messageHelper;

    /**
     * Set while an upload is flagged and the count is not positive. updateSyncBadge shows
     * data_isSecond_time whenever it is still true at the end of a call.
     */
    boolean syncSecondTime = false;

    /**
     * Reads the number of stored unsent records and updates the badge. A positive count shows the
     * number on the bell and, unless an upload is running, makes the bell open a confirmation
     * dialog. A count of zero or less hides the bell. If an upload was flagged, it instead shows
     * data_issyncing and clears the sync flags. The views arrive as parameters; initViews passes
     * the fields notificationCount and bellLayout.
     */
    public void updateSyncBadge(TextView count, FrameLayout bellLayout) {
        AnswerDatabaseHelper errorLogDatabaseHelper = AnswerDatabaseHelper.getInstance(appContext);
        int res = errorLogDatabaseHelper.countFeedbackUserInfos();
        // Example: 4 unsent rows set the text to "4" and make the bell visible.
        if (res > 0) {
            count.setText(res + "");
            bellLayout.setVisibility(View.VISIBLE);
            if (!isSyncing) {
                // When this branch is skipped because isSyncing is true, any listener attached by
                // an earlier call stays on the view.
                bellLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.unsync_data);
                        builder.setMessage(R.string.msg_unsync);
                        // Not cancelable, so the dialog closes only through Ok or Cancel, not by
                        // back or an outside tap.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                // The upload service starts only with a connection. isSyncing is
                                // set before startService so the next badge update knows an upload
                                // is under way. Without a connection the user gets the internet
                                // message, no flag changes, and the count stays as it was.
                                if (NetworkUtils.isConnected(context)) {
                                    isSyncing = true;
                                    Intent i = new Intent(context, UploadingService.class);
                                    startService(i);
                                } else {
                                    messageHelper.show(R.string.internet_connection);
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                paramDialogInterface.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        } else {
            // Reached when the count is zero or less. Trace with isSyncing true and a count of 0:
            // syncSecondTime becomes true and data_issyncing is shown. Then both flags are cleared
            // and the bell hidden, so the check after this block does not fire for that case.
            if (isSyncing) {
                syncSecondTime = true;
                messageHelper.show(R.string.data_issyncing);
                if (res == 0) {
                    isSyncing = false;
                    syncSecondTime = false;
                    bellLayout.setVisibility(View.GONE);
                }
            } else {
                bellLayout.setVisibility(View.GONE);
            }
        }
        // Fires only while syncSecondTime is still true after the branches above.
        if (syncSecondTime) {
            messageHelper.show(R.string.data_isSecond_time);
        }
    }

    /**
     * Forwards a picked image's path and file name to the fragment registered under the tag
     * "AuditClosureDashboard" in the framework fragment manager. When no fragment carries that
     * tag, the result is dropped.
     */
    @Override
    public void onImageReady(String path, String fielName) {
        AuditClosureFragment auditClosureFragment = (AuditClosureFragment) getFragmentManager().findFragmentByTag("AuditClosureDashboard");
        if (auditClosureFragment != null) {
            auditClosureFragment.onPhotoPathSelected(path, fielName);
        }
    }
    /**
     * Same forwarding for several picked files. The option list and index go to the tagged
     * fragment unchanged, or are dropped when it is absent.
     */
    @Override
    public void onMultipleFilesSelected(ArrayList<QuestionOption> list, int index) {
        AuditClosureFragment auditClosureFragment = (AuditClosureFragment) getFragmentManager().findFragmentByTag("AuditClosureDashboard");
        if (auditClosureFragment != null) {
            auditClosureFragment.onMultiImagesSelected(list,index);
        }

    }

    /**
     * finishAffinity exists only from API 16, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // Double press to exit. A press within 3000 ms of the previous one calls finishAffinity,
        // which finishes this activity and the ones below it in the task that share its affinity.
        // The first press only shows a toast and arms the flag.
        if (backPressedOnce) {
            finishAffinity();
        } else {
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            // A Handler made on the main thread posts to the main looper. The reset therefore runs
            // on the UI thread, like the back presses that read the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);

        }

        // Runs on every press, after the exit logic. super.onBackPressed is never called, so a
        // single press does not close the activity. Only the support fragment manager's back stack
        // is popped here.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context and messageHelper must exist before initViews, whose badge update and listeners
        // use them. loadUserData must fill the role lists before initViews chooses the first
        // screen from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        context = HomeScreenActivity.this;
        messageHelper = new MessageHelper(this);
        // Resets StartScreen's static launched flag each time the home screen is created.
        StartScreen.launched = false;
        getLayoutInflater();
        randomGenerator = new Random();

        loadUserData();
        scheduleAlarms();
        initViews();
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, so tapping empty space
     * hides the soft keyboard. The event still goes on to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(event);
    }

    /**
     * Parses dataManager.getJSONData() into the role lists and reportList. "User" with "id",
     * "name" and "phone" is required. If any is missing or the text is not JSON, the outer catch
     * ends parsing before any role block runs and every list stays empty. Role blocks run in a
     * fixed order. Later feedback roles (quality, hod, location head) set accessMode back to 0
     * after the audit roles have set it to 3, so any feedback role wins.
     */
    private void loadUserData() {

        try {
            JSONObject userInfoMainObj = new JSONObject(dataManager.getJSONData());
            JSONObject userDetailsObj = userInfoMainObj.getJSONObject("User");
            String userId = userDetailsObj.getString("id");
            userName = userDetailsObj.getString("name");
            userPhone = userDetailsObj.getString("phone");
            String imagePath = userDetailsObj.optString("image_path");

            // Saved before any role block runs, so the picture path and user id persist even if a
            // later block throws.
            dataManager.setProfilePicThumb(imagePath);
            dataManager.setUserId(userId);

            // Report-screen data for the "location head" role, shown as "Unit Head". This block
            // and the hod block below catch their own JSONException. A bad value there drops only
            // that role's group, and parsing continues with the next role.
            if (userInfoMainObj.has("location head")) {

                try {
                    RoleGroup locationHeadGroup = new RoleGroup();
                    JSONObject locationHeadObj = userInfoMainObj.optJSONObject("location head");

                    // A present but empty or non-object "location head" value still adds a
                    // RoleGroup to reportList, with no name or campaigns set.
                    if (locationHeadObj != null && locationHeadObj.length() > 0) {
                        locationHeadGroup.name = "Unit Head";
                        ArrayList<CampaignEntry> campaignArr = new ArrayList<>();
                        JSONArray locationHeademarr = locationHeadObj.optJSONArray("Campaign");

                        // The null check in the loop condition turns a missing "Campaign" array
                        // into zero iterations instead of an exception.
                        for (int campaignIndex = 0; locationHeademarr != null && campaignIndex < locationHeademarr.length(); campaignIndex++) {
                            JSONObject campaignObj = locationHeademarr.optJSONObject(campaignIndex);

                            CampaignEntry campaign = new CampaignEntry();
                            // getInt and getString throw JSONException for a missing key, so "id",
                            // "campaign_name" and "pin" are required on every campaign.
                            campaign.id = campaignObj.getInt("id");
                            campaign.campaignName = campaignObj.getString("campaign_name");
                            campaign.pin = campaignObj.getString("pin");

                            // Every level of one campaign's location tree goes into this single
                            // flat list. Here each parent comes before its children: location A
                            // with sublocation B that holds child C gives A, B, C.
                            ArrayList<LocationEntry> locationArrs = new ArrayList<>();

                            JSONArray locationArr = campaignObj.optJSONArray("Location");

                            for (int i = 0; i < locationArr.length(); i++) {
                                JSONObject location = locationArr.getJSONObject(i);
                                LocationEntry loc = new LocationEntry();
                                loc.id = location.getInt("id");
                                loc.name = location.getString("name");
                                loc.locationCode = location.getString("location_code");
                                locationArrs.add(loc);

                                // has is checked first, and optJSONArray returns null for a value
                                // that is not an array. A non-array "sublocation" is therefore
                                // skipped.
                                if (location.has("sublocation")) {
                                    JSONArray subLocationArr = location.optJSONArray("sublocation");

                                    if (subLocationArr != null && subLocationArr.length() > 0) {
                                        for (int j = 0; j < subLocationArr.length(); j++) {

                                            JSONObject subLocation = subLocationArr.optJSONObject(j);

                                            LocationEntry sloc = new LocationEntry();
                                            sloc.id = subLocation.getInt("id");
                                            sloc.name = subLocation.getString("name");
                                            sloc.locationCode = subLocation.getString("location_code");

                                            locationArrs.add(sloc);
                                            if (subLocation.has("childLocation")) {
                                                JSONArray childLocationArr = subLocation.optJSONArray("childLocation");
                                                if (childLocationArr != null && childLocationArr.length() > 0) {
                                                    for (int k = 0; k < childLocationArr.length(); k++) {
                                                        JSONObject childLocation = childLocationArr.optJSONObject(k);

                                                        LocationEntry cloc = new LocationEntry();
                                                        cloc.id = childLocation.getInt("id");
                                                        cloc.name = childLocation.getString("name");
                                                        cloc.locationCode = childLocation.getString("location_code");
                                                        locationArrs.add(cloc);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                                // Assigned inside the location loop, so a campaign with an empty
                                // "Location" array keeps whatever locations value CampaignEntry
                                // starts with.
                                campaign.locations = locationArrs;

                            }
                            campaignArr.add(campaign);
                            locationHeadGroup.campaigns = campaignArr;
                        }
                    }
                    // Added after parsing and inside the try, so a JSONException anywhere in this
                    // role leaves the group out of reportList.
                    reportList.add(locationHeadGroup);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Report-screen data for "hod", shown as "Deptt Head". Flattening order differs from
            // the block above, because a sublocation's children are added before the sublocation.
            // Location A with sublocation B holding child C gives A, C, B.
            if (userInfoMainObj.has("hod")) {
                try {
                    RoleGroup hod = new RoleGroup();
                    JSONObject hodObj = userInfoMainObj.optJSONObject("hod");

                    if (hodObj != null && hodObj.length() > 0) {
                        hod.name = "Deptt Head";
                        ArrayList<CampaignEntry> campaignArr = new ArrayList<>();
                        JSONArray hodMarr = hodObj.optJSONArray("Campaign");

                        // Campaigns are collected first and assigned to hod.campaigns once after
                        // the loop.
                        for (int i = 0; hodMarr != null && i < hodMarr.length(); i++) {
                            JSONObject jsonObject = hodMarr.optJSONObject(i);

                            CampaignEntry campaign = new CampaignEntry();
                            campaign.id = jsonObject.getInt("id");
                            campaign.campaignName = jsonObject.getString("campaign_name");
                            campaign.pin = jsonObject.getString("pin");
                            ArrayList<LocationEntry> locationArrs = new ArrayList<>();
                            JSONArray locationJArr = jsonObject.optJSONArray("Location");

                            for (int j = 0; j < locationJArr.length(); j++) {
                                JSONObject location = locationJArr.optJSONObject(j);
                                LocationEntry loc = new LocationEntry();
                                loc.id = location.getInt("id");
                                loc.name = location.getString("name");
                                loc.locationCode = location.getString("location_code");

                                locationArrs.add(loc);

                                if (location.has("sublocation")) {

                                    // Each access to "sublocation" calls optJSONArray again on the
                                    // same object, and all the calls return the same array.
                                    if (location.optJSONArray("sublocation") != null && location.optJSONArray("sublocation").length() > 0) {
                                        JSONArray subLocationArr = location.optJSONArray("sublocation");


                                        for (int k = 0; k < subLocationArr.length(); k++) {
                                            JSONObject subLocation = subLocationArr.optJSONObject(k);

                                            LocationEntry sloc = new LocationEntry();
                                            sloc.id = subLocation.getInt("id");
                                            sloc.name = subLocation.getString("name");
                                            sloc.locationCode = subLocation.getString("location_code");

                                            if (subLocation.has("childLocation")) {
                                                if (subLocation.optJSONArray("childLocation") != null && subLocation.optJSONArray("childLocation").length() > 0) {
                                                    JSONArray childLocationArr = subLocation.optJSONArray("childLocation");

                                                    for (int l = 0; l < childLocationArr.length(); l++) {
                                                        JSONObject childLocation = childLocationArr.optJSONObject(l);

                                                        LocationEntry cloc = new LocationEntry();
                                                        cloc.id = childLocation.getInt("id");
                                                        cloc.name = childLocation.getString("name");
                                                        cloc.locationCode = childLocation.getString("location_code");

                                                        locationArrs.add(cloc);
                                                    }
                                                }
                                            }

                                            locationArrs.add(sloc);

                                        }
                                    }
                                }
                                campaign.locations = locationArrs;
                            }
                            campaignArr.add(campaign);
                        }
                        hod.campaigns = campaignArr;
                    }
                    reportList.add(hod);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Report-screen data for "quality", shown as "QM/FM". Unlike the two blocks above it
            // has no inner try. A missing required key here throws to the outer catch, and every
            // role block after this one is skipped, including the audit and feedback lists. Order
            // puts children first, then their sublocation, then the top location last: A with B
            // holding C gives C, B, A.
            if (userInfoMainObj.has("quality")) {
                RoleGroup quality = new RoleGroup();
                JSONObject qualityObj = userInfoMainObj.optJSONObject("quality");

                if (qualityObj != null && qualityObj.length() > 0) {
                    quality.name = "QM/FM";
                    ArrayList<CampaignEntry> qualityArr = new ArrayList<>();
                    // getJSONArray rather than optJSONArray, so "Campaign" must be present once
                    // "quality" is a non-empty object. The same holds for each campaign's
                    // "Location" below.
                    JSONArray qualityMArr = qualityObj.getJSONArray("Campaign");

                    for (int j = 0; j < qualityMArr.length(); j++) {
                        JSONObject jsonObject = qualityMArr.optJSONObject(j);
                        CampaignEntry campaign = new CampaignEntry();
                        campaign.id = jsonObject.getInt("id");
                        campaign.campaignName = jsonObject.getString("campaign_name");
                        campaign.pin = jsonObject.getString("pin");
                        ArrayList<LocationEntry> locationArrs = new ArrayList<>();
                        JSONArray locationJArr = jsonObject.getJSONArray("Location");

                        for (int i = 0; i < locationJArr.length(); i++) {
                            JSONObject location = locationJArr.getJSONObject(i);
                            LocationEntry loc = new LocationEntry();
                            loc.id = location.getInt("id");
                            loc.name = location.getString("name");
                            loc.locationCode = location.getString("location_code");
                            if (location.has("sublocation")) {

                                if (location.optJSONArray("sublocation") != null && location.optJSONArray("sublocation").length() > 0) {
                                    JSONArray slocationJArr = location.optJSONArray("sublocation");


                                    for (int j2 = 0; j2 < slocationJArr.length(); j2++) {
                                        JSONObject sLocationJObj = slocationJArr.optJSONObject(j2);
                                        LocationEntry sloc = new LocationEntry();
                                        sloc.id = sLocationJObj.getInt("id");
                                        sloc.name = sLocationJObj.getString("name");
                                        sloc.locationCode = sLocationJObj.getString("location_code");

                                        if (sLocationJObj.has("childLocation")) {
                                            JSONArray clocationJArr = sLocationJObj.optJSONArray("childLocation");
                                            if (clocationJArr != null && clocationJArr.length() > 0) {
                                                for (int j3 = 0; j3 < clocationJArr.length(); j3++) {
                                                    JSONObject cLocationJObj = clocationJArr.optJSONObject(j3);
                                                    LocationEntry cloc = new LocationEntry();
                                                    cloc.id = cLocationJObj.getInt("id");
                                                    cloc.name = cLocationJObj.getString("name");
                                                    cloc.locationCode = cLocationJObj.getString("location_code");

                                                    locationArrs.add(cloc);
                                                }
                                            }
                                        }
                                        locationArrs.add(sloc);
                                    }
                                }

                            }

                            locationArrs.add(loc);
                            campaign.locations = locationArrs;
                        }
                        qualityArr.add(campaign);
                    }
                    quality.campaigns = qualityArr;
                }
                reportList.add(quality);
            }

            // The "dealer_audit" role adds AuditCampaign entries to auditList and sets accessMode
            // to 3. Like the "audit_tl" block it has no inner try, so a JSONException here ends
            // parsing of all later roles.
            if (userInfoMainObj.has("dealer_audit")) {

                JSONObject dealerObj = userInfoMainObj.optJSONObject("dealer_audit");

                if (dealerObj != null && dealerObj.length() > 0) {
                    accessMode = 3;
                    JSONArray dealerMarr = dealerObj.getJSONArray("Campaign");

                    for (int i = 0; i < dealerMarr.length(); i++) {
                        JSONObject jsonObject = dealerMarr.optJSONObject(i);
                        AuditCampaign campaign = new AuditCampaign();
                        campaign.campaignId = jsonObject.getInt("id");
                        campaign.campaignName = jsonObject.getString("campaign_name");
                        campaign.campaignPin = jsonObject.getString("pin");
                        // optInt returns 0 for a missing "his_access" or "pos_with_appreciation",
                        // so these two keys are optional. Keys read with getInt and getString are
                        // required.
                        campaign.hisAccess = jsonObject.optInt("his_access");
                        campaign.appreciationPosition = jsonObject.optInt("pos_with_appreciation");

                        ArrayList<ParentLocation> parentLocList = new ArrayList<>();
                        JSONArray parentLocArr = jsonObject.optJSONArray("parent_location");

                        // Parent locations form a separate flat list. A missing "parent_location"
                        // array leaves it empty, thanks to the null check in the loop condition,
                        // but each present entry needs "id", "location", "location_code" and
                        // "parent_id".
                        for (int j = 0; parentLocArr != null && j < parentLocArr.length(); j++) {
                            JSONObject parentLoc = parentLocArr.getJSONObject(j);
                            ParentLocation parentLocation = new ParentLocation();
                            parentLocation.locationId = parentLoc.getInt("id");
                            parentLocation.locationName = parentLoc.getString("location");
                            parentLocation.locationCode = parentLoc.getString("location_code");
                            parentLocation.parentId = parentLoc.getInt("parent_id");

                            parentLocList.add(parentLocation);
                        }
                        campaign.parentLocations = parentLocList;

                        ArrayList<LocationItem2> locationList = new ArrayList<>();
                        // Flattened like the quality report block: children before their
                        // sublocation and the top location last. Each top-level location must
                        // carry "parent_id".
                        JSONArray jsonArray = jsonObject.getJSONArray("Location");

                        for (int k = 0; k < jsonArray.length(); k++) {

                            JSONObject locationObj = jsonArray.getJSONObject(k);
                            LocationItem2 location = new LocationItem2();
                            location.locationId = locationObj.getInt("id");
                            location.locationName = locationObj.getString("name");
                            location.locationPin = locationObj.getString("location_code");
                            location.parentId = locationObj.getInt("parent_id");

                            if (locationObj.has("sublocation")) {
                                if (locationObj.optJSONArray("sublocation") != null && locationObj.optJSONArray("sublocation").length() > 0) {

                                    JSONArray subLocationArr = locationObj.optJSONArray("sublocation");

                                    for (int j = 0; j < subLocationArr.length(); j++) {

                                        JSONObject subLoctionObj = subLocationArr.optJSONObject(j);
                                        LocationItem2 subLocation = new LocationItem2();

                                        subLocation.locationId = subLoctionObj.getInt("id");
                                        subLocation.locationName = subLoctionObj.getString("name");
                                        subLocation.locationPin = subLoctionObj.getString("location_code");
                                        location.parentId = locationObj.getInt("parent_id");

                                        if (subLoctionObj.has("childLocation")) {

                                            if (subLoctionObj.optJSONArray("childLocation") != null && subLoctionObj.optJSONArray("childLocation").length() > 0) {

                                                JSONArray childLocationArr = subLoctionObj.optJSONArray("childLocation");

                                                for (int l = 0; l < childLocationArr.length(); l++) {

                                                    JSONObject childLocObj = childLocationArr.optJSONObject(l);

                                                    LocationItem2 clocation = new LocationItem2();
                                                    clocation.locationId = childLocObj.getInt("id");
                                                    clocation.locationName = childLocObj.getString("name");
                                                    clocation.locationPin = childLocObj.getString("location_code");
                                                    location.parentId = locationObj.getInt("parent_id");

                                                    locationList.add(clocation);
                                                }

                                            }

                                        }

                                        locationList.add(subLocation);

                                    }

                                }

                            }
                            locationList.add(location);
                        }

                        campaign.locations = locationList;
                        auditList.add(campaign);
                    }
                }
            }

            // The "audit_tl" role also adds to auditList, so a user with both audit roles sees
            // both sets of campaigns in one list. Here locations are grouped per "CampaignModule"
            // entry into ImageGroup objects instead of being stored on the campaign itself.
            if (userInfoMainObj.has("audit_tl")) {
                JSONObject auditTlObj = userInfoMainObj.optJSONObject("audit_tl");

                if (auditTlObj != null && auditTlObj.length() > 0) {
                    accessMode = 3;
                    JSONArray auditTlMArr = auditTlObj.getJSONArray("Campaign");

                    for (int i = 0; i < auditTlMArr.length(); i++) {
                        JSONObject jsonObject = auditTlMArr.optJSONObject(i);
                        AuditCampaign campaign = new AuditCampaign();
                        campaign.campaignId = jsonObject.getInt("id");
                        campaign.campaignName = jsonObject.getString("campaign_name");
                        campaign.campaignPin = jsonObject.getString("pin");
                        campaign.hisAccess = jsonObject.optInt("his_access");
                        campaign.appreciationPosition = jsonObject.optInt("pos_with_appreciation");

                        ArrayList<ImageGroup> imageList = new ArrayList<>();
                        JSONArray campaignModule = jsonObject.optJSONArray("CampaignModule");

                        // A missing "CampaignModule" gives an empty imageGroups list. Each module
                        // that is present must carry a "Location" array, read with getJSONArray.
                        for (int j = 0; campaignModule != null && j < campaignModule.length(); j++) {
                            JSONObject imageGroupObj = campaignModule.optJSONObject(j);

                            ImageGroup imageGroup = new ImageGroup();
                            // optInt and optString do not throw for a module without "id" or
                            // "module_name".
                            imageGroup.imageGroupId = imageGroupObj.optInt("id");
                            imageGroup.imageGroupName = imageGroupObj.optString("module_name");

                            ArrayList<LocationItem2> locationList = new ArrayList<>();
                            JSONArray jsonArray = imageGroupObj.getJSONArray("Location");

                            // Same flattening as the "dealer_audit" block, done per module:
                            // children, then their sublocation, then the top location.
                            for (int k = 0; k < jsonArray.length(); k++) {

                                JSONObject locationObj = jsonArray.getJSONObject(k);
                                LocationItem2 location = new LocationItem2();
                                location.locationId = locationObj.getInt("id");
                                location.locationName = locationObj.getString("name");
                                location.locationPin = locationObj.getString("location_code");
                                location.parentId = locationObj.getInt("parent_id");

                                if (locationObj.has("sublocation")) {
                                    if (locationObj.optJSONArray("sublocation") != null && locationObj.optJSONArray("sublocation").length() > 0) {

                                        JSONArray subLocationArr = locationObj.optJSONArray("sublocation");

                                        for (int j2 = 0; j2 < subLocationArr.length(); j2++) {

                                            JSONObject subLoctionObj = subLocationArr.optJSONObject(j2);
                                            LocationItem2 subLocation = new LocationItem2();

                                            subLocation.locationId = subLoctionObj.getInt("id");
                                            subLocation.locationName = subLoctionObj.getString("name");
                                            subLocation.locationPin = subLoctionObj.getString("location_code");
                                            location.parentId = locationObj.getInt("parent_id");

                                            if (subLoctionObj.has("childLocation")) {

                                                if (subLoctionObj.optJSONArray("childLocation") != null && subLoctionObj.optJSONArray("childLocation").length() > 0) {

                                                    JSONArray childLocationArr = subLoctionObj.optJSONArray("childLocation");

                                                    for (int k2 = 0; k2 < childLocationArr.length(); k2++) {

                                                        JSONObject childLocObj = childLocationArr.optJSONObject(k2);

                                                        LocationItem2 clocation = new LocationItem2();
                                                        clocation.locationId = childLocObj.getInt("id");
                                                        clocation.locationName = childLocObj.getString("name");
                                                        clocation.locationPin = childLocObj.getString("location_code");
                                                        location.parentId = locationObj.getInt("parent_id");

                                                        locationList.add(clocation);
                                                    }

                                                }

                                            }

                                            locationList.add(subLocation);

                                        }


                                    }
                                }
                                locationList.add(location);
                            }

                            imageGroup.images = locationList;
                            imageList.add(imageGroup);
                        }
                        campaign.imageGroups = imageList;
                        auditList.add(campaign);
                    }
                }
            }

            // Audit closure data for "auditor". It clears auditorList, sets auditMode to 1 and
            // accessMode to 3. Each location becomes a LocationItem whose subLocations list starts
            // with the location itself, followed by its sublocations and their children in
            // document order.
            if (userInfoMainObj.has("auditor")) {
                try {
                    JSONObject auditorObj = userInfoMainObj.optJSONObject("auditor");

                    if (auditorObj != null && auditorObj.length() > 0) {
                        auditorList.clear();
                        auditMode = 1;
                        accessMode = 3;
                        JSONArray auditorMArr = auditorObj.optJSONArray("Campaign");

                        for (int k = 0; auditorMArr != null && k < auditorMArr.length(); k++) {
                            JSONObject jsonObject = auditorMArr.optJSONObject(k);
                            CampaignItem campaign = new CampaignItem();
                            campaign.id = jsonObject.getInt("id");
                            campaign.campaignName = jsonObject.getString("campaign_name");
                            campaign.pin = jsonObject.getString("pin");
                            campaign.hisAccess = jsonObject.optInt("his_access");
                            campaign.posWithAppreciation = jsonObject.optInt("pos_with_appreciation");
                            ArrayList<LocationItem> locationData = new ArrayList<>();

                            JSONArray alocationArr = jsonObject.optJSONArray("Location");

                            for (int m = 0; m < alocationArr.length(); m++) {
                                JSONObject location = alocationArr.optJSONObject(m);
                                LocationItem audLocatItem = new LocationItem();
                                audLocatItem.id = location.getInt("id");
                                audLocatItem.name = location.getString("name");
                                audLocatItem.locationCode = location.getString("location_code");
                                ArrayList<Flag> subLocationList = new ArrayList<>();

                                // The location is copied into its own first Flag, so subLocations
                                // is never empty for a parsed location. Example: A with
                                // sublocation B holding child C gives [A, B, C].
                                Flag flag = new Flag();
                                flag.id = location.getInt("id");
                                flag.name = location.getString("name");
                                flag.locationCode = location.getString("location_code");
                                subLocationList.add(flag);
                                audLocatItem.subLocations = subLocationList;

                                // Each sublocation is appended before its own children, so
                                // children sit right after their parent in the list.
                                if (location.has("sublocation")) {
                                    JSONArray sublocationArr = location.optJSONArray("sublocation");
                                    if (sublocationArr != null && sublocationArr.length() > 0) {
                                        for (int n = 0; n < sublocationArr.length(); n++) {

                                            JSONObject subLocationObj = sublocationArr.optJSONObject(n);
                                            Flag slflag = new Flag();
                                            slflag.id = subLocationObj.getInt("id");
                                            slflag.name = subLocationObj.getString("name");
                                            slflag.locationCode = subLocationObj.getString("location_code");
                                            subLocationList.add(slflag);
                                            audLocatItem.subLocations = subLocationList;
                                            if (subLocationObj.has("childLocation")) {
                                                JSONArray childLocationArr = subLocationObj.optJSONArray("childLocation");
                                                if (childLocationArr != null && childLocationArr.length() > 0) {
                                                    for (int p = 0; p < childLocationArr.length(); p++) {
                                                        JSONObject childLocation = childLocationArr.optJSONObject(p);
                                                        Flag clflag = new Flag();
                                                        clflag.id = childLocation.getInt("id");
                                                        clflag.name = childLocation.getString("name");
                                                        clflag.locationCode = childLocation.getString("location_code");
                                                        subLocationList.add(clflag);
                                                        audLocatItem.subLocations = subLocationList;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                locationData.add(audLocatItem);

                            }
                            campaign.locations = locationData;
                            auditorList.add(campaign);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same parsing for "audit_hod", but with auditMode 2. auditorList is cleared again
            // first, so when both roles are present only the "audit_hod" campaigns remain and
            // auditMode ends as 2.
            if (userInfoMainObj.has("audit_hod")) {
                JSONObject auditHodObj = null;
                try {
                    auditHodObj = userInfoMainObj.optJSONObject("audit_hod");

                    if (auditHodObj != null && auditHodObj.length() > 0) {
                        auditorList.clear();
                        auditMode = 2;
                        accessMode = 3;
                        JSONArray auditorMArr = auditHodObj.optJSONArray("Campaign");

                        for (int k = 0; auditorMArr != null && k < auditorMArr.length(); k++) {
                            JSONObject jsonObject = auditorMArr.optJSONObject(k);
                            CampaignItem campaign = new CampaignItem();
                            campaign.id = jsonObject.getInt("id");
                            campaign.campaignName = jsonObject.getString("campaign_name");
                            campaign.pin = jsonObject.getString("pin");
                            campaign.hisAccess = jsonObject.optInt("his_access");
                            campaign.posWithAppreciation = jsonObject.optInt("pos_with_appreciation");
                            ArrayList<LocationItem> locationData = new ArrayList<>();

                            JSONArray alocationArr = jsonObject.optJSONArray("Location");

                            for (int m = 0; m < alocationArr.length(); m++) {
                                JSONObject location = alocationArr.optJSONObject(m);
                                LocationItem audLocatItem = new LocationItem();
                                audLocatItem.id = location.getInt("id");
                                audLocatItem.name = location.getString("name");
                                audLocatItem.locationCode = location.getString("location_code");
                                ArrayList<Flag> subLocationList = new ArrayList<>();

                                Flag flag = new Flag();
                                flag.id = location.getInt("id");
                                flag.name = location.getString("name");
                                flag.locationCode = location.getString("location_code");
                                subLocationList.add(flag);
                                audLocatItem.subLocations = subLocationList;

                                if (location.has("sublocation")) {
                                    JSONArray sublocationArr = location.optJSONArray("sublocation");
                                    if (sublocationArr != null && sublocationArr.length() > 0) {
                                        for (int n = 0; n < sublocationArr.length(); n++) {

                                            JSONObject subLocationObj = sublocationArr.optJSONObject(n);
                                            Flag slflag = new Flag();
                                            slflag.id = subLocationObj.getInt("id");
                                            slflag.name = subLocationObj.getString("name");
                                            slflag.locationCode = subLocationObj.getString("location_code");
                                            subLocationList.add(slflag);
                                            audLocatItem.subLocations = subLocationList;
                                            if (subLocationObj.has("childLocation")) {
                                                JSONArray childLocationArr = subLocationObj.optJSONArray("childLocation");
                                                if (childLocationArr != null && childLocationArr.length() > 0) {
                                                    for (int p = 0; p < childLocationArr.length(); p++) {
                                                        JSONObject childLocation = childLocationArr.optJSONObject(p);
                                                        Flag clflag = new Flag();
                                                        clflag.id = childLocation.getInt("id");
                                                        clflag.name = childLocation.getString("name");
                                                        clflag.locationCode = childLocation.getString("location_code");
                                                        subLocationList.add(clflag);
                                                        audLocatItem.subLocations = subLocationList;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                locationData.add(audLocatItem);

                            }
                            campaign.locations = locationData;
                            auditorList.add(campaign);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Second pass over "quality", building AuditCampaign entries for qualityList and
            // setting accessMode back to 0. Besides the keys the report block reads, it requires
            // "parent_id" on each top-level location. A missing one throws to the outer catch and
            // skips the "hod" and "location head" blocks after it.
            if (userInfoMainObj.has("quality")) {
                JSONObject quality = userInfoMainObj.optJSONObject("quality");


                if (quality != null && quality.length() > 0) {
                    accessMode = 0;
                    JSONArray jsonArray = quality.getJSONArray("Campaign");


                    for (int k = 0; k < jsonArray.length(); k++) {

                        JSONObject jsonObject = jsonArray.optJSONObject(k);
                        AuditCampaign campaign = new AuditCampaign();
                        campaign.campaignId = jsonObject.getInt("id");
                        campaign.campaignName = jsonObject.getString("campaign_name");
                        campaign.campaignPin = jsonObject.getString("pin");
                        campaign.hisAccess = jsonObject.optInt("his_access");
                        campaign.appreciationPosition = jsonObject.optInt("pos_with_appreciation");

                        ArrayList<LocationItem2> locationList = new ArrayList<>();
                        JSONArray jsonArray_ = jsonObject.getJSONArray("Location");

                        // Flattened as in the audit blocks: children, then their sublocation, then
                        // the top location last.
                        for (int l = 0; l < jsonArray_.length(); l++) {

                            JSONObject locationObj = jsonArray_.getJSONObject(l);
                            LocationItem2 location = new LocationItem2();
                            location.locationId = locationObj.getInt("id");
                            location.locationName = locationObj.getString("name");
                            location.locationPin = locationObj.getString("location_code");
                            location.parentId = locationObj.getInt("parent_id");

                            if (locationObj.has("sublocation")) {
                                if (locationObj.optJSONArray("sublocation") != null && locationObj.optJSONArray("sublocation").length() > 0) {

                                    JSONArray subLocationArr = locationObj.optJSONArray("sublocation");

                                    for (int j = 0; j < subLocationArr.length(); j++) {

                                        JSONObject subLoctionObj = subLocationArr.optJSONObject(j);
                                        LocationItem2 subLocation = new LocationItem2();

                                        subLocation.locationId = subLoctionObj.getInt("id");
                                        subLocation.locationName = subLoctionObj.getString("name");
                                        subLocation.locationPin = subLoctionObj.getString("location_code");
                                        location.parentId = locationObj.getInt("parent_id");

                                        if (subLoctionObj.has("childLocation")) {

                                            if (subLoctionObj.optJSONArray("childLocation") != null && subLoctionObj.optJSONArray("childLocation").length() > 0) {

                                                JSONArray childLocationArr = subLoctionObj.optJSONArray("childLocation");

                                                for (int i = 0; i < childLocationArr.length(); i++) {

                                                    JSONObject childLocObj = childLocationArr.optJSONObject(i);

                                                    LocationItem2 clocation = new LocationItem2();
                                                    clocation.locationId = childLocObj.getInt("id");
                                                    clocation.locationName = childLocObj.getString("name");
                                                    clocation.locationPin = childLocObj.getString("location_code");
                                                    location.parentId = locationObj.getInt("parent_id");

                                                    locationList.add(clocation);
                                                }

                                            }

                                        }

                                        locationList.add(subLocation);

                                    }

                                }
                            }


                            locationList.add(location);
                        }
                        campaign.locations = locationList;
                        qualityList.add(campaign);

                    }
                }
            }

            // Second pass over "hod", filling hodList for the closure dashboard and the default
            // screen, and setting accessMode to 0. Each LocationItem's subLocations starts with
            // the location itself, as in the auditor blocks.
            if (userInfoMainObj.has("hod")) {
                try {
                    JSONObject hod = userInfoMainObj.optJSONObject("hod");


                    if (hod != null && hod.length() > 0) {

                        accessMode = 0;

                        // A missing "Campaign" array gives zero iterations and leaves hodList
                        // empty, which later shows dont_access for the closure dashboard.
                        JSONArray jsonArray = hod.optJSONArray("Campaign");

                        for (int k = 0; jsonArray != null && k < jsonArray.length(); k++) {

                            JSONObject jsonObject = jsonArray.optJSONObject(k);
                            CampaignItem campaign = new CampaignItem();
                            campaign.id = jsonObject.getInt("id");
                            campaign.campaignName = jsonObject.getString("campaign_name");
                            campaign.pin = jsonObject.getString("pin");
                            campaign.hisAccess = jsonObject.optInt("his_access");
                            campaign.posWithAppreciation = jsonObject.optInt("pos_with_appreciation");
                            ArrayList<LocationItem> locitems = new ArrayList<>();
                            JSONArray jsonArray_ = jsonObject.optJSONArray("Location");

                            for (int kk = 0; kk < jsonArray_.length(); kk++) {

                                JSONObject jsonObject_ = jsonArray_.optJSONObject(kk);
                                LocationItem locitem = new LocationItem();
                                locitem.id = jsonObject_.getInt("id");
                                locitem.name = jsonObject_.getString("name");
                                locitem.locationCode = jsonObject_.getString("location_code");

                                ArrayList<Flag> flags = new ArrayList<>();

                                // Example: location A with sublocation B whose nested array holds
                                // C gives flags [A, B, C].
                                Flag flag = new Flag();
                                flag.id = jsonObject_.getInt("id");
                                flag.name = jsonObject_.getString("name");
                                flag.locationCode = jsonObject_.getString("location_code");
                                flags.add(flag);
                                locitem.subLocations = flags;

                                if (jsonObject_.has("sublocation")) {
                                    JSONArray subLocationArr = jsonObject_.optJSONArray("sublocation");

                                    if (subLocationArr != null && subLocationArr.length() > 0) {

                                        for (int ll = 0; ll < subLocationArr.length(); ll++) {
                                            JSONObject subLocatObj = subLocationArr.optJSONObject(ll);
                                            Flag _flag = new Flag();
                                            _flag.id = subLocatObj.getInt("id");
                                            _flag.name = subLocatObj.getString("name");
                                            _flag.locationCode = subLocatObj.getString("location_code");
                                            flags.add(_flag);
                                            locitem.subLocations = flags;

                                            // This level reads a nested "sublocation" key, or
                                            // "childLocation" as the other roles do when that
                                            // key is absent.
                                            if (subLocatObj.has("sublocation") || subLocatObj.has("childLocation")) {

                                                JSONArray subLocationArr2 = subLocatObj.has("sublocation") ? subLocatObj.optJSONArray("sublocation") : subLocatObj.optJSONArray("childLocation");

                                                if (subLocationArr2 != null && subLocationArr2.length() > 0) {

                                                    for (int sl2 = 0; sl2 < subLocationArr2.length(); sl2++) {

                                                        JSONObject subLocatObj2 = subLocationArr2.optJSONObject(sl2);
                                                        Flag _flag_ = new Flag();
                                                        _flag_.id = subLocatObj2.getInt("id");
                                                        _flag_.name = subLocatObj2.getString("name");
                                                        _flag_.locationCode = subLocatObj2.getString("location_code");
                                                        flags.add(_flag_);
                                                        locitem.subLocations = flags;

                                                    }

                                                }
                                            }

                                        }
                                    }

                                }

                                locitems.add(locitem);
                            }
                            campaign.locations = locitems;
                            hodList.add(campaign);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The report block already handled "location head". Without that key nothing is left
            // to parse, so the method returns here.
            if (!userInfoMainObj.has("location head")) {
                return;
            }
            JSONObject locationHeadMainObj = userInfoMainObj.optJSONObject("location head");

            // Builds locationHeadList from CampaignItem2 entries and sets accessMode to 0. Each
            // location gets a nodes list that begins with a node for itself, then each sublocation
            // followed by its children: A with B holding C gives nodes [A, B, C].
            if (locationHeadMainObj != null && locationHeadMainObj.length() > 0) {
                accessMode = 0;
                JSONArray campaignLHJsonArray = locationHeadMainObj.optJSONArray("Campaign");

                // A missing "Campaign" array leaves locationHeadList empty, so the location head
                // screen does not become the default.
                for (int k = 0; campaignLHJsonArray != null && k < campaignLHJsonArray.length(); k++) {

                    JSONObject jsonObject = campaignLHJsonArray.optJSONObject(k);
                    CampaignItem2 campaignItem = new CampaignItem2();
                    campaignItem.campaignId = jsonObject.getInt("id");
                    campaignItem.campaignName = jsonObject.getString("campaign_name");
                    campaignItem.pin = jsonObject.getString("pin");
                    campaignItem.hisAccess = jsonObject.optInt("his_access");
                    campaignItem.posWithAppreciation = jsonObject.optInt("pos_with_appreciation");


                    ArrayList<LocationHeadLocation> LHLocatItemList = new ArrayList<>();
                    JSONArray jsonArray_ = jsonObject.optJSONArray("Location");
                    for (int kk = 0; kk < jsonArray_.length(); kk++) {

                        JSONObject jsonObject_ = jsonArray_.getJSONObject(kk);

                        ArrayList<LocationHeadNode> nodes = new ArrayList<>();

                        LocationHeadLocation locationHeadLocation = new LocationHeadLocation();
                        locationHeadLocation.locationId = jsonObject_.getInt("id");
                        locationHeadLocation.locationName = jsonObject_.getString("name");
                        locationHeadLocation.pin = jsonObject_.getString("location_code");

                        // The top location is stored twice: as the LocationHeadLocation fields and
                        // as the first node.
                        LocationHeadNode node = new LocationHeadNode();
                        node.id = jsonObject_.getInt("id");
                        node.name = jsonObject_.getString("name");
                        node.locationCode = jsonObject_.getString("location_code");
                        nodes.add(node);
                        locationHeadLocation.nodes = nodes;

                        if (jsonObject_.has("sublocation")) {
                            JSONArray subLocationArr = jsonObject_.optJSONArray("sublocation");

                            if (subLocationArr != null && subLocationArr.length() > 0) {

                                for (int ll = 0; ll < subLocationArr.length(); ll++) {
                                    JSONObject subLocatObj = subLocationArr.optJSONObject(ll);
                                    LocationHeadNode sublocationHeadNode = new LocationHeadNode();
                                    sublocationHeadNode.id = subLocatObj.getInt("id");
                                    sublocationHeadNode.name = subLocatObj.getString("name");
                                    sublocationHeadNode.locationCode = subLocatObj.getString("location_code");
                                    nodes.add(sublocationHeadNode);
                                    locationHeadLocation.nodes = nodes;

                                    if (subLocatObj.has("childLocation")) {

                                        JSONArray subLocationArr2 = subLocatObj.optJSONArray("childLocation");

                                        if (subLocationArr2 != null && subLocationArr2.length() > 0) {

                                            for (int sl2 = 0; sl2 < subLocationArr2.length(); sl2++) {
                                                JSONObject subLocatObj2 = subLocationArr2.optJSONObject(sl2);
                                                LocationHeadNode childlocationHeadNode = new LocationHeadNode();
                                                childlocationHeadNode.id = subLocatObj2.getInt("id");
                                                childlocationHeadNode.name = subLocatObj2.getString("name");
                                                childlocationHeadNode.locationCode = subLocatObj2.getString("location_code");
                                                nodes.add(childlocationHeadNode);
                                                locationHeadLocation.nodes = nodes;

                                            }

                                        }

                                    }

                                }
                            }

                        }

                        LHLocatItemList.add(locationHeadLocation);
                    }
                    campaignItem.locations = LHLocatItemList;
                    locationHeadList.add(campaignItem);

                }
            }

        } catch (JSONException e) {
            // Any JSONException not caught by a role block ends here and stops parsing. Lists
            // already filled keep their entries, and lists of later roles stay empty.
            e.printStackTrace();
        }
    }

    /**
     * One-shot broadcasts to MyReceiver, scheduled each time the screen is created.
     * AlarmManager.set does not repeat, and with RTC the alarm does not wake the device. A trigger
     * time already past today is moved to the next day.
     */
    private void scheduleAlarms() {

        // Broadcasts to MyReceiver at 12:30 and 15:30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        // Example: at 14:00 the 12:30 time has passed, so this alarm fires at 12:30 the next day,
        // while the 15:30 one below still fires today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(context, MyReceiver.class);
        // Request codes 1 and 2 keep the two PendingIntents distinct, because both wrap an
        // identical intent. With equal codes the second would match the first and replace its
        // alarm. Flags 0 reuse an existing matching PendingIntent, and set replaces the earlier
        // alarm for the same PendingIntent, so recreating the screen reschedules instead of
        // stacking alarms.
        PendingIntent pendingIntentType1 = PendingIntent.getBroadcast(context, 1,
                intent, 0);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                pendingIntentType1);

        // The calendar is reset to the current time before the second alarm's time is set.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 15);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent2 = new Intent(context, MyReceiver.class);
        PendingIntent pendingIntentType2 = PendingIntent.getBroadcast(context, 2,
                intent2, 0);

        AlarmManager alarmManager2 = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        alarmManager2.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                pendingIntentType2);
    }

    /**
     * Tints a drawable resource and sets it as a view's background. mutate gives the drawable its
     * own state, so the tint does not spread to other views that load the same resource. wrap lets
     * DrawableCompat apply the tint on older API levels.
     */
    public static void setTintedBackground(View theView, int drawableId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(theView.getContext(), drawableId).mutate());
        DrawableCompat.setTint(drawable, color);

        // setBackground exists from API 16, which is why SDK_INT must be above 15. Older devices
        // use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            theView.setBackground(drawable);
        } else {
            theView.setBackgroundDrawable(drawable);
        }

    }

    /**
     * Binds the layout, chooses the first fragment from the intent extras and the role lists
     * filled by loadUserData, and wires every drawer item. Each screen goes into
     * fragment_containers with replace and no back-stack entry, so switching screens discards the
     * previous one.
     */
    private void initViews() {

        menuIcon = findViewById(R.id.home_menu_icon);
        centerText = findViewById(R.id.text_center);
        backButton = findViewById(R.id.back_btn);
        backButton.setVisibility(View.GONE);

        headerLayout = findViewById(R.id.header_layout);
        clapCountText = findViewById(R.id.count_clap_txt);
        clapCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clap_icon,0,0,0);

        bellLayout = findViewById(R.id.bell_layout);
        notificationCount = findViewById(R.id.count);
        // Runs after notificationCount and bellLayout are bound. updateSyncBadge needs both, and
        // it also needs messageHelper from onCreate.
        updateSyncBadge(notificationCount, bellLayout);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_lay_homescreen);
        final ProgressBar progressBar = findViewById(R.id.progress_logout);
        LinearLayout sideBar = findViewById(R.id.sideBarLay);

        // Role 1 gets a logout button instead of the side drawer.
        if (dataManager.getIsOnlyFeedback() == 1) {
            // Role 1 turns the menu icon into a logout button, hides the side bar and locks the
            // drawer closed, so no drawer item can be reached by swiping either.
            menuIcon.setImageResource(R.drawable.logout);
            menuIcon.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    KeyboardUtils.hideKeyboard(context);

                    if (NetworkUtils.isConnected(context)) {
                        // The header logout passes true as status.
                        performLogout(v, progressBar, true);
                    } else {
                        messageHelper.show(R.string.internet_connection);
                    }

                }
            });

        } else {
            menuIcon.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            // Other roles get an unlocked drawer, and the icon opens it from the left edge.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    KeyboardUtils.hideKeyboard(context);

                    drawerLayout.openDrawer(android.view.Gravity.LEFT);
                }
            });
        }

        // Organisation colours must be strings Color.parseColor accepts, such as "#1A2B3C". An
        // unparsable value throws IllegalArgumentException, which nothing here catches. A null or
        // empty value keeps the layout's own colours.
        if (dataManager.getOrgBgColor() != null && dataManager.getOrgBgColor().length() > 0) {
            headerLayout.setBackgroundColor(Color.parseColor(dataManager.getOrgBgColor()));
            findViewById(R.id.closure_item_drawer).setBackgroundColor(Color.parseColor(dataManager.getOrgBgColor()));
        }

        if (dataManager.getOrgButtonColor() != null && dataManager.getOrgButtonColor().length() > 0) {
            // Tints the badge circle with the organisation's button colour through
            // setTintedBackground.
            setTintedBackground(notificationCount, R.drawable.light_green_circle_active, Color.parseColor(dataManager.getOrgButtonColor()));
        }

        TextView locationHeadText = findViewById(R.id.location_head_text);
        feedbackDashboardText = findViewById(R.id.feedback_dashboard);
        auditText = findViewById(R.id.audit);

        auditClosureText = findViewById(R.id.audit_closure_txt);

        // All three tags start false. The branches below and the drawer listeners set them for the
        // screen they open.
        auditText.setTag(false);
        feedbackDashboardText.setTag(false);
        auditClosureText.setTag(false);

        TextView trainingText = findViewById(R.id.training);

        // Only the presence of the "pass" extra is checked. It shows the pass_succefully message
        // in a MessageDialog.
        if (getIntent().hasExtra("pass")) {
            Boolean reset = false;
            new MessageDialog(context).show(R.string.pass_succefully, true, reset);
        }

        // Chooses the first screen. Without "isUSA", the "ThanksScreenTag" and "qualityDashboard"
        // extras each pick their own screen; otherwise the role lists decide. With "isUSA", the
        // "campaignId" extra decides.
        if (!getIntent().hasExtra("isUSA")) {
            if (getIntent().hasExtra("ThanksScreenTag")) {
                // The location head drawer item becomes visible only when that role has campaigns.
                // The same check repeats in each branch.
                if (locationHeadList.size() >= 1) {
                    locationHeadText.setVisibility(View.VISIBLE);
                }
                // A getHisAccess value of 1 opens UhidFragment with "Islogin" set to true.
                // Otherwise role 1 users get the quality list only when it has entries, and
                // everyone else gets HospitalUnitSelectionFragment.
                if (dataManager.getHisAccess() == 1) {
                    Fragment feedbackFragment = new UhidFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Islogin", true);
                    feedbackFragment.setArguments(bundle);
                    centerText.setText(R.string.feedback_new);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_containers, feedbackFragment);
                    // commitAllowingStateLoss does not throw after the activity's state has been
                    // saved, but the change can then be lost when the activity is restored.
                    ft.commitAllowingStateLoss();
                } else {
                    if (dataManager.getIsOnlyFeedback() == 1) {
                        // setNewFeedbackEnable(0) is stored only when the quality list has
                        // entries. Otherwise nothing is stored and no fragment is shown.
                        if (qualityList != null && qualityList.size() > 0) {
                            dataManager.setNewFeedbackEnable(0);
                            centerText.setText(R.string.feedback_dashboard);
                            feedbackDashboardText.setTag(true);
                            auditText.setTag(false);
                            showQualityList(qualityList);
                        }

                    } else {

                        // Other roles start at HospitalUnitSelectionFragment, with "Islogin" set
                        // to true in its arguments.
                        HospitalUnitSelectionFragment hospitalUnitSelectionFragment = new HospitalUnitSelectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Islogin", true);
                        hospitalUnitSelectionFragment.setArguments(bundle);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_containers, hospitalUnitSelectionFragment);
                        ft.commitAllowingStateLoss();
                    }

                }
            } else if (getIntent().hasExtra("qualityDashboard")) {

                if (locationHeadList.size() >= 1) {
                    locationHeadText.setVisibility(View.VISIBLE);
                }
                // Defaults to -1 when the extra is missing, which matches none of the listed ids
                // and so opens the quality list.
                int campaignId = getIntent().getIntExtra("campaignId", -1);
                // These campaigns open the audit list, all others the quality list.
                if (campaignId == 33 || campaignId == 34 || campaignId == 35 || campaignId == 36 || campaignId == 37 || campaignId == 38 || campaignId == 39 || campaignId == 40 || campaignId == 42 || campaignId == 43 || campaignId == 48 || campaignId == 26 || campaignId == 27 || campaignId == 28 || campaignId == 29 || campaignId == 30) {
                    showQualityList(auditList);
                } else {
                    showQualityList(qualityList);
                }
            } else {
                // Default choice, in priority order. A role 1 user gets the quality list if it has
                // entries, and otherwise no fragment. Other users get LocationCampaignFragment2
                // when locationHeadList is non-empty, then hodList when qualityList is empty, then
                // auditList, then qualityList. Example: hod and quality campaigns with no location
                // head or audit role skip the hod branch because qualityList is not empty, and end
                // on the quality list.
                if (dataManager.getIsOnlyFeedback() == 1) {
                    if (qualityList != null && qualityList.size() > 0) {
                        dataManager.setNewFeedbackEnable(0);
                        centerText.setText(R.string.feedback_dashboard);
                        feedbackDashboardText.setTag(true);
                        auditText.setTag(false);
                        showQualityList(qualityList);
                    }

                } else {
                    // locationHeadList wins over every other role list. A location head who also
                    // has hod or audit campaigns starts on LocationCampaignFragment2.
                    if (locationHeadList.size() >= 1) {
                        locationHeadText.setVisibility(View.VISIBLE);
                        showLocationHeadFragment();
                    } else if (hodList.size() >= 1 && qualityList.size() == 0) {
                        showHodList(hodList);
                    } else {
                        // Both tags are set to true before the audit list is shown, as the audit
                        // drawer item also does.
                        if (auditList.size() > 0) {
                            feedbackDashboardText.setTag(true);
                            auditText.setTag(true);
                            showQualityList(auditList);
                        } else {
                            if (dataManager.getIsOnlyFeedback() != 1) {
                                showQualityList(qualityList);
                            } else if (qualityList != null && qualityList.size() > 0) {
                                dataManager.setNewFeedbackEnable(0);
                                centerText.setText(R.string.feedback_dashboard);
                                feedbackDashboardText.setTag(true);
                                auditText.setTag(false);
                                showQualityList(qualityList);
                            }
                        }
                    }
                }
            }
        } else {
            // Same default of -1 as above. Only the two listed ids open SearchVehicalActivity,
            // which is placed here as a fragment. Any other id opens the audit list.
            int campaignId = getIntent().getIntExtra("campaignId", -1);
            if (campaignId == 62 || campaignId == 63) {
                SearchVehicalActivity fragment = new SearchVehicalActivity();
                final FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.fragment_containers, fragment);
                // Plain commit, unlike the other transactions here, throws IllegalStateException
                // if it runs after the activity's state has been saved.
                ft.commit();
            } else {
                if (locationHeadList.size() >= 1) {
                    locationHeadText.setVisibility(View.VISIBLE);
                }
                feedbackDashboardText.setTag(true);
                auditText.setTag(true);
                showQualityList(auditList);
            }
        }

        final ImageView avtarImageVu = findViewById(R.id.avator);

        // An empty listener makes the view clickable, so taps on the drawer header and on the
        // avatar below are consumed and do nothing.
        findViewById(R.id.closure_item_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Picasso loads the stored thumb path, joined to the media base through ServerConfig.url.
        // avatar8 shows while loading and when loading fails. With no thumb, a random avatar from
        // avatarIds is used.
        if (!TextUtils.isEmpty(dataManager.getProfilePicThumb())) {
            RequestCreator request = Picasso.with(context).load(ServerConfig.url("https://media.example" + dataManager.getProfilePicThumb()));
            request.error(R.drawable.avatar8);
            request.placeholder(R.drawable.avatar8);
            request.into(avtarImageVu);
        } else {
            avtarImageVu.setImageResource(avatarIds[(randomGenerator.nextInt(avatarIds.length))]);
        }

        avtarImageVu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView nameText = findViewById(R.id.name);
        TextView phoneText = findViewById(R.id.mobile_number);
        nameText.setText("" + userName);
        phoneText.setText("" + userPhone);

        TextView closureDashboardText = findViewById(R.id.closure_dashboard);

        TextView newFeedback = findViewById(R.id.new_feedback);
        TextView changePassword = findViewById(R.id.change_password);

        TextView report = findViewById(R.id.report);

        // The location head item gets a listener only when that role has campaigns. The listener
        // also sets feedbackDashboardText's tag to false.
        if (locationHeadList.size() >= 1) {
            locationHeadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.closeDrawers();
                    clapCountText.setVisibility(View.GONE);
                    clapCountText.setText("");
                    feedbackDashboardText.setTag(false);
                    showLocationHeadFragment();
                }
            });
        }

        final TextView appVersion = findViewById(R.id.version);
        TextView logoutText = findViewById(R.id.logout);

        // Shows the quality list with feedbackDashboardText's tag set to false. newFeedback below
        // opens the same list but sets that tag to true and auditText's to false. Without quality
        // campaigns it shows dont_access.
        feedbackDashboardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");

                if (qualityList != null && qualityList.size() > 0) {
                    centerText.setText(R.string.feedback_dashboard);
                    feedbackDashboardText.setTag(false);
                    showQualityList(qualityList);
                } else {
                    messageHelper.show(R.string.dont_access);
                }
            }
        });

        // Opens the hod list. showHodList itself shows dont_access when hodList is empty.
        closureDashboardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                feedbackDashboardText.setTag(false);
                showHodList(hodList);
            }
        });

        // Opens the audit closure selection with auditorList. The list holds either the "auditor"
        // or the "audit_hod" campaigns, never both.
        auditClosureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                feedbackDashboardText.setTag(false);
                showAuditClosureList(auditorList);
            }
        });

        // Hides the keyboard before closing the drawer and replacing the screen with
        // ChangePasswordFragment.
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                feedbackDashboardText.setTag(false);
                KeyboardUtils.hideKeyboard(context);
                drawerLayout.closeDrawers();
                showChangePassword();
            }
        });

        // Opens the same quality list as the dashboard item, but with feedbackDashboardText's tag
        // true and auditText's false. Without quality campaigns it shows dont_access.
        newFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                if (qualityList != null && qualityList.size() > 0) {
                    centerText.setText(R.string.feedback_dashboard);
                    feedbackDashboardText.setTag(true);
                    auditText.setTag(false);
                    showQualityList(qualityList);
                } else {
                    messageHelper.show(R.string.dont_access);
                }
            }
        });

        // Shows auditList with both tags true and the audit_new title. Without audit campaigns it
        // shows dont_access.
        auditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                if (auditList != null && auditList.size() > 0) {
                    centerText.setText(R.string.audit_new);
                    auditText.setTag(true);
                    feedbackDashboardText.setTag(true);
                    showQualityList(auditList);
                } else {
                    messageHelper.show(R.string.dont_access);
                }
            }
        });

        // Only closes the drawer, clears the clap count and shows a fixed message.
        trainingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                messageHelper.show("Coming soon");

            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                feedbackDashboardText.setTag(false);
                // context is this activity, so the cast succeeds. The report is refused for
                // organisation id 7 and while accessMode is 3, which loadUserData sets for audit
                // roles and resets to 0 for any feedback role. Otherwise reportList goes to
                // ReportFragment as a parcelable list.
                if (((HomeScreenActivity) context).dataManager.getOrgId() == 7 || accessMode == 3) {
                    messageHelper.show(R.string.dont_access);
                } else {
                    Fragment reportFragment = new ReportFragment();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("reportList", reportList);
                    reportFragment.setArguments(args);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_containers, reportFragment);
                    ft.commitAllowingStateLoss();
                }

            }
        });

        // The drawer logout passes false as status, where the header logout icon passes true. Both
        // require a connection before calling performLogout.
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clapCountText.setVisibility(View.GONE);
                clapCountText.setText("");
                feedbackDashboardText.setTag(false);
                if (NetworkUtils.isConnected(context)) {
                    performLogout(v, progressBar, false);
                } else {
                    messageHelper.show(R.string.internet_connection);
                }
            }
        });
        KeyboardUtils.hideKeyboard(context);

        TextView copyrightText = findViewById(R.id.copy);
        Calendar calendar = Calendar.getInstance();
        String year;
        int currentYear = calendar.get(Calendar.YEAR);
        year = String.valueOf(currentYear);
        // The year is read from the device clock each time the screen is built.
        copyrightText.setText("Copyright © " + year + " " + "Example Labs");

    }


    /**
     * Posts a form-encoded logout request through JsonTask. On success it clears the stored user
     * id and two lists and opens the login screen in a fresh task. status goes to JsonTask
     * unchanged. The clicked view stays unclickable until the callback runs, so repeated taps
     * cannot send a second request.
     */
    private void performLogout(final View v, final ProgressBar progressBar, boolean status) {

        progressBar.setVisibility(View.VISIBLE);
        // The indeterminate drawable is tinted white with MULTIPLY before the bar shows.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        v.setClickable(false);
        AppLogger.log("userInfo.getDeviceID() " + dataManager.getDeviceId());
        // The body is built by plain concatenation in data[key]=value form: user_id, device_id,
        // device_type fixed to android, and device_token.
        String data = "data[user_id]=" + dataManager.getUserId() + "&" + "data[device_id]="
                + dataManager.getDeviceId() + "&" + "data[device_type]="
                + "android" + "&" + "data[device_token]="
                + dataManager.getDeviceToken();

        JsonTask parseTask = new JsonTask(this, false, status, "/webservices/campaignsV2/userLogut", data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonObject) {

                // The callback first re-enables the view and hides the progress bar, whatever the
                // result.
                v.setClickable(true);
                progressBar.setVisibility(View.GONE);

                if (result) {

                    try {
                        // The returned value is not used; the call only checks that "result" is
                        // present. A response without it throws into the catch, which shows the
                        // error message and keeps the user logged in.
                        jsonObject.getString("result");
                        dataManager.setUserId("");
                        // Only qualityList and hodList are cleared. The activity finishes right
                        // after, so the other lists go with it.
                        qualityList.clear();
                        hodList.clear();
                        // NEW_TASK together with CLEAR_TASK empties the task before the login
                        // screen starts, so back from login cannot return here. finish also ends
                        // this instance.
                        startActivity(new Intent(context, LoginMobileActivity.class).
                                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();

                    } catch (JSONException e) {
                        messageHelper.show(R.string.error);
                        progressBar.setVisibility(View.GONE);
                        v.setClickable(true);
                        e.printStackTrace();
                    }


                } else {
                    // A failed request leaves the user logged in, with the view clickable again.
                    messageHelper.show(R.string.error);
                    progressBar.setVisibility(View.GONE);
                    v.setClickable(true);
                }
            }
        });
        parseTask.execute();
    }

    /**
     * Used for both audit and quality campaigns. The parameter shadows the field of the same name,
     * and whichever list is passed goes to LocationCampaignFragment3 under the key "qualityList".
     */
    private void showQualityList(ArrayList<AuditCampaign> qualityList) {

        backButton.setVisibility(View.GONE);
        Fragment qualityFragment = new LocationCampaignFragment3();
        Bundle args = new Bundle();
        args.putParcelableArrayList("qualityList", qualityList);
        qualityFragment.setArguments(args);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_containers, qualityFragment);
        ft.commitAllowingStateLoss();

    }

    private void showChangePassword() {
        backButton.setVisibility(View.GONE);
        Fragment changePasswordFragment = new ChangePasswordFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_containers, changePasswordFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the quality list with the feedback tag set to true and auditText's tag left as it was.
     * Without quality campaigns it shows dont_access.
     */
    public void showFeedbackDashboard() {
        backButton.setVisibility(View.GONE);
        if (qualityList != null && qualityList.size() > 0) {
            centerText.setText(R.string.feedback_dashboard);
            feedbackDashboardText.setTag(true);
            showQualityList(qualityList);
        } else {
            messageHelper.show(R.string.dont_access);
        }
    }

    /**
     * The fragment receives no arguments from here, so no list is handed over.
     */
    private void showLocationHeadFragment() {

        backButton.setVisibility(View.GONE);
        Fragment locationCampaignFragment02 = new LocationCampaignFragment2();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_containers, locationCampaignFragment02);
        ft.commitAllowingStateLoss();
    }

    /**
     * A null or empty list shows dont_access instead of an empty screen. Otherwise the list goes
     * under the key "hodList".
     */
    private void showHodList(ArrayList<CampaignItem> hodList) {
        if (hodList != null && hodList.size() > 0) {
            Fragment locationCampaignFragment0 = new LocationCampaignFragment();
            FragmentManager fm = getFragmentManager();
            Bundle args = new Bundle();
            args.putParcelableArrayList("hodList", hodList);
            locationCampaignFragment0.setArguments(args);
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_containers, locationCampaignFragment0);
                ft.commitAllowingStateLoss();
            }
        } else {
            messageHelper.show(R.string.dont_access);
        }
    }

    /**
     * Same guard as showHodList, with auditorList going under "auditClosureList". Unlike
     * showHodList, fm is used without a null check.
     */
    private void showAuditClosureList(ArrayList<CampaignItem> auditorList) {
        if (auditorList != null && auditorList.size() > 0) {
            Fragment auditClosureDashboardFragment = new AuditClosureSelectionFragment();
            FragmentManager fm = getFragmentManager();
            Bundle args = new Bundle();
            args.putParcelableArrayList("auditClosureList", auditorList);
            auditClosureDashboardFragment.setArguments(args);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_containers, auditClosureDashboardFragment);
            ft.commitAllowingStateLoss();
        } else {
            messageHelper.show(R.string.dont_access);
        }
    }

}
