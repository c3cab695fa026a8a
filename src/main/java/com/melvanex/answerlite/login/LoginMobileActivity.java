/*
 * Runs a phone-number login screen that offers either password login or an OTP request, sends each
 * through JsonTask, and routes the user onward based on which keys the server result carries.
 * Password login either hands off to pin sync, which loads a campaign and opens StartScreen, or
 * stores the result and opens the doctor screen or the organization splash. The OTP request stores
 * the theme and OTP and opens the verification screen. When the app returns from the background,
 * onStart calls checkAppVersion. That call either shows an upgrade dialog or resumes a saved
 * session through fetchUserLocations or OrgSplashActivity. UserPrefs is the shared store that
 * every path reads from or writes to.
 */
package com.melvanex.answerlite.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.melvanex.answerlite.Activity_Webview;
import com.melvanex.answerlite.AppInfo;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.DisplayScale;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.homescreen_activities.OrgSplashActivity;
import com.melvanex.answerlite.homescreen_activities.OtpVarifyActivity;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.v.ApiCallback;
import com.melvanex.answerlite.v.ApiClient;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.DoctorsParentActivity;
import com.melvanex.answerlite.question_answer.StartScreen;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.utils.PasswordEncoder;

import okhttp3.FormBody;

import java.net.UnknownHostException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in a few fields: firstStep switches the OTP button between changing the
 * layout and submitting, exitPending implements press-back-twice-to-exit, and upgradeDialog holds
 * the most recently built version dialog.
 */
public class LoginMobileActivity extends BaseMediaActivity {

    /**
     * Stays true until the first tap on the generate-OTP button; after that tap it is false and
     * every later tap submits the OTP request.
     */
    private boolean firstStep = true;
    private Context context;
    private UserPrefs userPrefs;
    private MessageHelper messageHelper;
    private Dialog upgradeDialog;
    /**
     * Set to true by a back press and reset to false by a delayed task 3000 ms later, so only a
     * second press inside that window closes the screen.
     */
    private Boolean exitPending = false;

    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so vector
        // drawables referenced from resources can load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set closes the activity without another toast.
        if (this.exitPending) {
            finish();
            return;
        }
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
        this.exitPending = true;
        // The no-argument Handler posts to the looper of the thread it is created on, here the
        // main thread. Example: a press at 0 s shows the toast, a press at 2 s finishes the
        // activity, and a press at 4 s would show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginMobileActivity.this.exitPending = false;
            }
        }, 3000);
    }

    /**
     * Sends a pin to the pinsync endpoint, copies campaign fields from the result into UserPrefs,
     * then opens StartScreen and finishes. The clicked view stays unclickable and the progress bar
     * visible until the callback restores them.
     */
    private void syncPin(final View view, final ProgressBar progressBar, String pinCode) {
        progressBar.setVisibility(View.VISIBLE);
        String params = "data[pin]=" + pinCode;
        progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        view.setClickable(false);
        new JsonTask(this, false, false, "/webservices/campaigns_V15/pinsync", params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean succeeded, JSONObject response) {
                try {
                    String campaignName;
                    String thanksmessage;
                    boolean customloginflag;
                    int privacystatus;
                    int inputRequestType;
                    String pin;
                    String campMessage;
                    if (succeeded) {
                        // The error flag is read with optBoolean, so a response without an error
                        // key counts as a success.
                        if (!response.optBoolean("error")) {
                            JSONObject result = response.getJSONObject("result");
                            progressBar.setVisibility(View.GONE);
                            view.setClickable(true);
                            JSONArray locations = result.optJSONArray("CampaignLocation");
                            // A missing CampaignLocation array is stored as an empty array's text,
                            // so later readers of the location object always get a parsable JSON
                            // array.
                            LoginMobileActivity.this.userPrefs.setLocationObject((locations != null ? locations : new JSONArray()).toString());
                            JSONObject pinObject = result.getJSONObject("Pin");
                            JSONObject campaign = result.getJSONObject("Campaign");
                            // The returned object is discarded, but getJSONObject still throws
                            // JSONException when User is absent, which sends the whole sync to the
                            // catch branch and its generic error message.
                            campaign.getJSONObject("User");
                            LoginMobileActivity.this.userPrefs.setNegativeScore(campaign.optInt("negative_score"));
                            LoginMobileActivity.this.userPrefs.setNoWeightageScore(campaign.optInt("no_weightage_score"));
                            LoginMobileActivity.this.userPrefs.setCampScore(campaign.optInt("score"));
                            JSONObject pageInfo = result.optJSONObject("UserPageInfo");
                            // A missing UserPageInfo becomes an empty object, so the page count
                            // below falls back to optInt's default of 0.
                            if (pageInfo == null) pageInfo = new JSONObject();
                            AppLogger.log("UserPageInfo page count " + pageInfo.optString("user_info_page_count"));
                            LoginMobileActivity.this.userPrefs.setPageCount(pageInfo.optInt("user_info_page_count"));
                            // These reads use getString, getBoolean and getInt, so any missing
                            // campaign key, or a pin without its pin field, aborts here before
                            // anything below is saved.
                            campaignName = campaign.getString("campaign_name");
                            thanksmessage = campaign.getString("thanks_message");
                            campaign.optInt("score_survey");
                            customloginflag = campaign.getBoolean("user_info_flag");
                            privacystatus = campaign.getInt("privacy_status");
                            inputRequestType = campaign.getInt("user_info_position");
                            pin = pinObject.getString("pin");
                            LoginMobileActivity.this.userPrefs.setPin(pin);
                            LoginMobileActivity.this.userPrefs.setUserInfoFlag(customloginflag);
                            LoginMobileActivity.this.userPrefs.setPrivacyStatus(privacystatus);
                            LoginMobileActivity.this.userPrefs.setUserInfoPosition(inputRequestType);
                            LoginMobileActivity.this.userPrefs.setCampId(campaign.getInt("id"));
                            campMessage = campaign.getString("campaign_message");
                            LoginMobileActivity.this.userPrefs.setThankMessage(thanksmessage);
                            LoginMobileActivity.this.userPrefs.setCampName(campaignName);
                            LoginMobileActivity.this.userPrefs.setCampMessage(campMessage);
                            LoginMobileActivity.this.userPrefs.setJsonObject(campaign.toString());
                            // putExtras(getIntent()) copies every extra from the intent that
                            // launched this screen, such as notificationRunn or local_db, onto the
                            // StartScreen intent.
                            startActivity(new Intent(context, StartScreen.class).putExtra("login", true).putExtras(getIntent()));
                            // Finishing removes the login screen from the back stack, so back from
                            // StartScreen does not return here.
                            finish();
                            return;
                        }
                        return;
                    }
                    // The request itself failed: the button is re-enabled and the helper is given
                    // the whole response to report.
                    view.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showMessage(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    view.setClickable(true);
                    messageHelper.showMessage(R.string.error);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Posts the phone number and device details to the OTP login endpoint. On success it saves the
     * mobile, organization theme, OTP and full result, then opens OtpVarifyActivity with userId,
     * mobile and otp extras.
     */
    private void requestOtpLogin(final ProgressBar progressBar, final EditText mobileEditText, final View view) {
        String param = "data[phone]=" + mobileEditText.getText().toString() + "&data[device_id]=" + userPrefs.getDeviceId() + "&data[device_token]=" + userPrefs.getDeviceToken() + "&data[device_type]=android&data[device_density]=" + DisplayScale.getScaleDensity(this) + "&data[device_version]=" + Build.VERSION.RELEASE + "&data[device_model]=" + Build.MODEL + "&data[app_version_code]=15&data[app_version]=1.7.3";
        view.setClickable(false);
        progressBar.setVisibility(View.GONE);
        progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        new JsonTask(this, false, true, "/webservices/campaigns_V15/userLoginOTP", param, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean succeeded, JSONObject response) {
                try {
                    if (succeeded) {
                        // A server-reported error shows the message field, or an empty string when
                        // that field is missing.
                        if (!response.optBoolean("error")) {
                            JSONObject result = response.getJSONObject("result");
                            progressBar.setVisibility(View.GONE);
                            view.setClickable(true);
                            // The mobile is stored trimmed here, while the request above and the
                            // intent extra below use the text as typed.
                            userPrefs.setMobile(mobileEditText.getText().toString().trim());
                            JSONObject user = result.getJSONObject("User");
                            JSONObject orgTheme = result.optJSONObject("org_theme");
                            userPrefs.setOrgId(orgTheme.optInt("id"));
                            userPrefs.setOrgBgColor(orgTheme.optString("bg_color"));
                            userPrefs.setOrgButtonColor(orgTheme.optString("button_color"));
                            userPrefs.setOrgButtonTextColor(orgTheme.optString("button_text_color"));
                            userPrefs.setOrgTextBoxColor(orgTheme.optString("text_box_color"));
                            userPrefs.setOrgTextColor(orgTheme.optString("text_color"));
                            userPrefs.setOrgBgImage(orgTheme.optString("bg_image"));
                            userPrefs.setOrgLogo(orgTheme.optString("org_logo"));
                            userPrefs.setIsOnlyFeedback(user.optInt("is_only_feedback"));
                            // User.id and the top-level otp are required keys; if either is
                            // missing, JSONException leads to the generic error message and
                            // nothing after this point runs.
                            String userId = user.getString("id");
                            String otp = result.getString("otp");
                            userPrefs.setOtp(otp);
                            userPrefs.setJSONData(result.toString());
                            // This path does not finish the activity, so pressing back on the
                            // verification screen returns to this login screen.
                            startActivity(new Intent(context, OtpVarifyActivity.class).putExtra("userId", userId).putExtra("mobileotp", true).putExtra("mobile", mobileEditText.getText().toString()).putExtra("otp", otp));
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        view.setClickable(true);
                        messageHelper.showMessage(response.optString("message"));
                        return;
                    }
                    view.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showMessage(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    view.setClickable(true);
                    messageHelper.showMessage(R.string.error);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Posts the phone number and the encoded password with device details. On success it stores
     * the credentials and picks one of four routes from the keys in the result. The os_version
     * string only feeds the log line.
     */
    private void loginWithPhone(final ProgressBar progressBar, final EditText mobileEditText, final EditText passwordEditText, final View view) {
        String os_version = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
        AppLogger.log("@@@@ " + os_version);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        // Only the password goes through PasswordEncoder; the phone number and device fields are
        // concatenated into the form string as they are.
        String param = "data[phone]=" + mobileEditText.getText().toString().trim() + "&data[password]=" + PasswordEncoder.encode(passwordEditText.getText().toString().trim()) + "&data[device_id]=" + userPrefs.getDeviceId() + "&data[device_type]=android&data[device_token]=" + userPrefs.getDeviceToken() + "&data[device_density]=" + DisplayScale.getScaleDensity(this) + "&data[device_version]=" + Build.VERSION.RELEASE + "&data[device_model]=" + Build.MODEL + "&data[app_version_code]=15&data[app_version]=1.7.3";
        view.setClickable(false);
        new JsonTask(this, false, false, "/webservices/campaigns_V15/userLoginWithPhone", param, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean succeeded, JSONObject response) {
                try {
                    if (succeeded) {
                        if (!response.optBoolean("error")) {
                            progressBar.setVisibility(View.GONE);
                            view.setClickable(true);
                            // The saved mobile and password are what initViews reads on the next
                            // launch to prefill both fields.
                            userPrefs.setPassword(passwordEditText.getText().toString().trim());
                            userPrefs.setMobile(mobileEditText.getText().toString().trim());
                            JSONObject result = response.getJSONObject("result");
                            // In-patient and OP users are routed straight into their campaign by pin
                            if (result.has("in-patient menu")) {
                                // syncPin reuses the same button and progress bar, so the button
                                // stays disabled and the spinner visible until the pin sync
                                // finishes, and syncPin is what closes this screen.
                                syncPin(view, progressBar, "MAXM");
                            } else {
                                // The order of checks decides the route: a result carrying both
                                // in-patient menu and OP User, or either one plus a role key,
                                // always takes the earlier branch.
                                if (result.has("OP User")) {
                                    syncPin(view, progressBar, "OMAXLNR");
                                } else {
                                    // A result with none of the four role keys is an organization
                                    // user and goes to the splash; any one of doc, jr_doc,
                                    // assistant or jr_assistant sends the user to the doctor
                                    // screen.
                                    if (!result.has("doc") && !result.has("jr_doc") && !result.has("assistant") && !result.has("jr_assistant")) {
                                        userPrefs.setIsOnlyFeedback(result.optJSONObject("User").optInt("is_only_feedback"));
                                        JSONObject orgTheme = result.optJSONObject("org_theme");
                                        userPrefs.setOrgId(orgTheme.optInt("id"));
                                        userPrefs.setOrgBgColor(orgTheme.optString("bg_color"));
                                        userPrefs.setOrgButtonColor(orgTheme.optString("button_color"));
                                        userPrefs.setOrgButtonTextColor(orgTheme.optString("button_text_color"));
                                        userPrefs.setOrgTextBoxColor(orgTheme.optString("text_box_color"));
                                        userPrefs.setOrgTextColor(orgTheme.optString("text_color"));
                                        userPrefs.setOrgBgImage(orgTheme.optString("bg_image"));
                                        userPrefs.setOrgLogo(orgTheme.optString("org_logo"));
                                        userPrefs.setJSONData(result.toString());
                                        Intent intent = new Intent(context, OrgSplashActivity.class);
                                        intent.putExtra("logService", true);
                                        // The organization route leaves this activity on the back
                                        // stack, while the doctor route below finishes it.
                                        startActivity(intent);
                                    } else {
                                        userPrefs.setJSONData(result.toString());
                                        Intent doctorIntent = new Intent(context, DoctorsParentActivity.class);
                                        doctorIntent.putExtra("logService", true);
                                        startActivity(doctorIntent);
                                        finish();
                                    }
                                }
                            }
                            return;
                        }
                        // The request succeeded but the server set error, so only its message text
                        // is shown and the controls are restored.
                        progressBar.setVisibility(View.GONE);
                        view.setClickable(true);
                        messageHelper.showMessage(response.optString("message"));
                        return;
                    }
                    view.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showMessage(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    view.setClickable(true);
                    messageHelper.showMessage(R.string.error);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Re-fetches the saved user's data by stored user id and routes the same way as the tail of
     * loginWithPhone: organization splash when no role key is present, doctor screen otherwise. No
     * progress bar or button is involved, so failures only show a message.
     */
    private void fetchUserLocations() {
        String params = "data[user_id]=" + this.userPrefs.getUserId() + "&data[app_version_code]=15&data[device_type]=android&data[device_density]=" + DisplayScale.getScaleDensity(this);
        new JsonTask(this, false, true, "/webservices/campaigns_V15/userLocationList", params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean succeeded, JSONObject response) {
                try {
                    // Both the transport result and the error flag are checked in one condition,
                    // so a server error and a failed request share the same showMessage(response)
                    // path below.
                    if (succeeded && !response.optBoolean("error")) {
                        JSONObject result = response.getJSONObject("result");
                        if (!result.has("doc") && !result.has("jr_doc") && !result.has("assistant") && !result.has("jr_assistant")) {
                            LoginMobileActivity.this.userPrefs.setIsOnlyFeedback(result.optJSONObject("User").optInt("is_only_feedback"));
                            JSONObject orgTheme = result.optJSONObject("org_theme");
                            LoginMobileActivity.this.userPrefs.setOrgId(orgTheme.optInt("id"));
                            LoginMobileActivity.this.userPrefs.setOrgBgColor(orgTheme.optString("bg_color"));
                            LoginMobileActivity.this.userPrefs.setOrgButtonColor(orgTheme.optString("button_color"));
                            LoginMobileActivity.this.userPrefs.setOrgButtonTextColor(orgTheme.optString("button_text_color"));
                            LoginMobileActivity.this.userPrefs.setOrgTextBoxColor(orgTheme.optString("text_box_color"));
                            LoginMobileActivity.this.userPrefs.setOrgTextColor(orgTheme.optString("text_color"));
                            LoginMobileActivity.this.userPrefs.setOrgBgImage(orgTheme.optString("bg_image"));
                            LoginMobileActivity.this.userPrefs.setOrgLogo(orgTheme.optString("org_logo"));
                            LoginMobileActivity.this.userPrefs.setJSONData(result.toString());
                            Intent orgIntent = new Intent(LoginMobileActivity.this.context, OrgSplashActivity.class);
                            orgIntent.putExtra("logService", true);
                            LoginMobileActivity.this.startActivity(orgIntent);
                            return;
                        }
                        // Reached when any role key is present; the full result is saved as JSON
                        // data before the doctor screen opens, and this screen is finished.
                        LoginMobileActivity.this.userPrefs.setJSONData(result.toString());
                        Intent intent = new Intent(LoginMobileActivity.this.context, DoctorsParentActivity.class);
                        intent.putExtra("logService", true);
                        LoginMobileActivity.this.startActivity(intent);
                        LoginMobileActivity.this.finish();
                        return;
                    }
                    LoginMobileActivity.this.messageHelper.showMessage(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoginMobileActivity.this.messageHelper.showMessage(R.string.error);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Binds the layout views, fills the footer text and fonts, wires the links and both login
     * buttons, and prefills saved credentials. It needs context, userPrefs and messageHelper to be
     * set first.
     */
    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.home_menu_icon);
        ((TextView) findViewById(R.id.text_center)).setText(R.string.welcome);
        backIcon.setImageResource(R.drawable.back_icon);
        // The back icon is loaded but kept hidden on this screen.
        backIcon.setVisibility(View.INVISIBLE);
        final EditText mobileEditText = (EditText) findViewById(R.id.mobile_editText);
        final EditText passwordEditText = (EditText) findViewById(R.id.password_editText);
        TextView loginButton = (TextView) findViewById(R.id.login_with_mobile);
        final ProgressBar loginProgress = (ProgressBar) findViewById(R.id.progress_mobile);
        final FrameLayout loginLayout = (FrameLayout) findViewById(R.id.login_layout);
        TextView copyrightText = (TextView) findViewById(R.id.copyright);
        TextView termsText = (TextView) findViewById(R.id.termsofservice);
        TextView andText = (TextView) findViewById(R.id.and);
        TextView privacyText = (TextView) findViewById(R.id.privacy_policy);
        // Calendar field 1 is Calendar.YEAR, so the footer always shows the current year.
        copyrightText.setText("Copyright " + '\u00a9' + " " + Calendar.getInstance().get(1) + " ANSwer App");
        copyrightText.setTypeface(AppFonts.headerFont);
        termsText.setTypeface(AppFonts.headerFont);
        andText.setTypeface(AppFonts.buttonFont);
        privacyText.setTypeface(AppFonts.headerFont);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Activity_Webview.class));
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Activity_Webview.class).putExtra("privacy_policy", true));
            }
        });
        final TextView generateOtpButton = (TextView) findViewById(R.id.genrate_otp_button);
        final ProgressBar otpProgress = (ProgressBar) findViewById(R.id.progress_forgot);
        // Every tap hides the password login block and field and restyles this button as the OTP
        // button. The firstStep check then decides whether this tap also submits.
        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginLayout.setVisibility(View.GONE);
                passwordEditText.setVisibility(View.GONE);
                generateOtpButton.setBackgroundResource(R.drawable.sign_in_bg_selector);
                generateOtpButton.setText(R.string.generate_otp);
                // -1 is the ARGB int 0xFFFFFFFF, which sets opaque white text.
                generateOtpButton.setTextColor(-1);
                // The first tap only switches the screen to OTP mode
                if (!firstStep) {
                    // The number must be non-empty and match Patterns.PHONE, so text containing
                    // letters is rejected with the enter-mobile message before any network check.
                    if (mobileEditText == null || mobileEditText.getText().toString().length() <= 0 || !Patterns.PHONE.matcher(mobileEditText.getText().toString()).matches()) {
                        messageHelper.showMessage(R.string.Enter_Mobile);
                    } else if (NetworkUtils.isConnected(context)) {
                        // The clicked view is passed in so that this same button is made
                        // unclickable during the request, with the separate OTP progress bar used
                        // for it.
                        requestOtpLogin(otpProgress, mobileEditText, view);
                    } else {
                        messageHelper.showMessage(R.string.internet_connection);
                    }
                } else {
                    firstStep = false;
                }
            }
        });
        // Prefill happens only when a mobile is saved and non-empty and a password is saved and
        // non-empty; both are null-checked before their lengths are read.
        if (!(this.userPrefs.getMobile() == null || this.userPrefs.getMobile().length() <= 0 || this.userPrefs.getPassword() == null)) {
            if (this.userPrefs.getPassword().length() > 0) {
                mobileEditText.setText(this.userPrefs.getMobile());
                mobileEditText.setSelection(mobileEditText.getText().length());
                passwordEditText.setText(this.userPrefs.getPassword());
            }
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order, mobile then password then connectivity, so only the
                // first failing check produces a message. For example, an empty password with a
                // valid number shows the enter-password message.
                if (mobileEditText == null || mobileEditText.getText().toString().length() <= 0 || !Patterns.PHONE.matcher(mobileEditText.getText().toString()).matches())
                    messageHelper.showMessage(R.string.Enter_Mobile);
                else if (passwordEditText.getText().toString().length() <= 0)
                    messageHelper.showMessage(R.string.Enter_password);
                else if (NetworkUtils.isConnected(context)) {
                    // The keyboard is hidden before the request starts so it does not cover the
                    // progress bar or the screen that opens next.
                    KeyboardUtils.hideKeyboard(context);
                    loginWithPhone(loginProgress, mobileEditText, passwordEditText, view);
                } else
                    messageHelper.showMessage(R.string.internet_connection);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for the Login screen and finishes this one, so back from there does not
                // return here.
                startActivity(new Intent(context, Login.class));
                finish();
            }
        });
    }

    /**
     * Sets the layout, context, preferences and message helper in that order before initViews,
     * because initViews looks up views in the layout and its prefill and listeners read those
     * fields.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_mobile);
        this.context = this;
        this.userPrefs = new UserPrefs(this);
        this.messageHelper = new MessageHelper(this.context);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before the check, so one return from the background triggers at most
        // one version request, and none is sent while offline.
        if (wentToBackground) {
            wentToBackground = false;
            if (NetworkUtils.isConnected(this)) {
                checkAppVersion();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is only set when the whole app has left the foreground, not when this screen is
        // merely covered by another activity of the app.
        if (!isAppInForeground(this)) {
            wentToBackground = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // onTouchEvent receives only touches that no child view consumed, so tapping empty screen
        // space dismisses the keyboard.
        KeyboardUtils.hideKeyboard(this.context);
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Posts the device type and installed version to the version endpoint. A non-error response
     * either resumes a saved session (no upgrade needed) or builds an upgrade dialog, with a Later
     * option or a force-only button depending on force_stop.
     */
    protected void checkAppVersion() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("data[device_type]", "android");
        formBuilder.add("data[version]", AppInfo.getAppVersion(this.appContext));
        // The same installed version value is sent as both the version and the app store version
        // code.
        formBuilder.add("data[appstore_version_code]", AppInfo.getAppVersion(this.appContext));
        FormBody form = formBuilder.build();
        ApiClient apiClient = new ApiClient(this, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    final JSONObject response = new JSONObject(body);
                    if (!response.optBoolean("error")) {
                        // The new thread only posts a Runnable back with runOnUiThread, so all
                        // parsing and dialog work below runs on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                LoginMobileActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject result = response.optJSONObject("result");
                                        // optBoolean returns false for missing keys, so a result
                                        // without should_upgrade takes the resume path and shows
                                        // no dialog.
                                        final boolean shouldUpgrade = result.optBoolean("should_upgrade");
                                        final boolean forceStop = result.optBoolean("force_stop");
                                        String message = result.optString("message");
                                        String title = result.optString("title");
                                        final String downloadUrl = ServerConfig.url(result.optString("download_url"));
                                        // The dialog and its views are built and filled on every
                                        // successful response, even when the branch below ends up
                                        // not showing it.
                                        LoginMobileActivity.this.upgradeDialog = new Dialog(LoginMobileActivity.this.appContext);
                                        LoginMobileActivity.this.upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        LoginMobileActivity.this.upgradeDialog.setContentView(R.layout.force_upgrade_app);
                                        LoginMobileActivity.this.upgradeDialog.setCanceledOnTouchOutside(false);
                                        LoginMobileActivity.this.upgradeDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
                                        LoginMobileActivity.this.upgradeDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        TextView titleText = (TextView) LoginMobileActivity.this.upgradeDialog.findViewById(R.id.upgrade_title);
                                        TextView messageText = (TextView) LoginMobileActivity.this.upgradeDialog.findViewById(R.id.msg_title);
                                        LinearLayout laterLayout = (LinearLayout) LoginMobileActivity.this.upgradeDialog.findViewById(R.id.upgrade_later_layout);
                                        TextView upgradeNowButton = (TextView) LoginMobileActivity.this.upgradeDialog.findViewById(R.id.upgrade_now_button);
                                        TextView laterButton = (TextView) LoginMobileActivity.this.upgradeDialog.findViewById(R.id.later_button);
                                        TextView forceUpgradeButton = (TextView) LoginMobileActivity.this.upgradeDialog.findViewById(R.id.force_upgrade_button);
                                        forceUpgradeButton.setTypeface(AppFonts.buttonFont);
                                        messageText.setTypeface(AppFonts.buttonFont);
                                        titleText.setTypeface(AppFonts.headerFont);
                                        upgradeNowButton.setTypeface(AppFonts.headerFont);
                                        laterButton.setTypeface(AppFonts.headerFont);
                                        titleText.setText(title);
                                        messageText.setText(message);
                                        // With cancelable false the back key cannot dismiss the
                                        // dialog; only the Later button in the soft-upgrade case
                                        // can close it.
                                        LoginMobileActivity.this.upgradeDialog.setCancelable(false);
                                        if (!shouldUpgrade) {
                                            // Resume priority: a notificationRunn extra first,
                                            // then local_db, then the plain case. The local_db
                                            // case needs both a saved user id and saved JSON data,
                                            // and it opens the splash directly without a network
                                            // call.
                                            if (LoginMobileActivity.this.getIntent().hasExtra("notificationRunn")) {
                                                if (LoginMobileActivity.this.userPrefs.getUserId() != null && LoginMobileActivity.this.userPrefs.getUserId().length() > 0) {
                                                    LoginMobileActivity.this.fetchUserLocations();
                                                }
                                            } else if (LoginMobileActivity.this.getIntent().hasExtra("local_db")) {
                                                if (!(LoginMobileActivity.this.userPrefs.getUserId() == null || LoginMobileActivity.this.userPrefs.getUserId().length() <= 0 || LoginMobileActivity.this.userPrefs.getJSONData() == null || LoginMobileActivity.this.userPrefs.getJSONData().length() <= 0)) {
                                                    LoginMobileActivity.this.startActivity(new Intent(LoginMobileActivity.this.context, OrgSplashActivity.class));
                                                    LoginMobileActivity.this.finish();
                                                }
                                            } else if (LoginMobileActivity.this.userPrefs.getUserId() != null && LoginMobileActivity.this.userPrefs.getUserId().length() > 0) {
                                                LoginMobileActivity.this.fetchUserLocations();
                                            }
                                        }
                                        // Three outcomes: upgrade without force offers Later and
                                        // Upgrade Now; forced upgrade hides both and shows only
                                        // the force button; no upgrade falls to the return below,
                                        // so the dialog is never shown.
                                        if (shouldUpgrade && !forceStop) {
                                            laterButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    LoginMobileActivity.this.upgradeDialog.dismiss();
                                                }
                                            });
                                            upgradeNowButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Opens the download URL with an ACTION_VIEW intent,
                                                    // so whichever installed app handles that URI opens
                                                    // it; the dialog stays up behind it.
                                                    LoginMobileActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                                                }
                                            });
                                        } else if (shouldUpgrade && forceStop) {
                                            upgradeNowButton.setVisibility(View.GONE);
                                            laterButton.setVisibility(View.GONE);
                                            forceUpgradeButton.setVisibility(View.VISIBLE);
                                            forceUpgradeButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    LoginMobileActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                                                }
                                            });
                                        } else {
                                            // Returning here skips show() when no upgrade is
                                            // needed, after the resume routing above has already
                                            // run.
                                            return;
                                        }
                                        LoginMobileActivity.this.upgradeDialog.show();
                                    }
                                });
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
        // Only an UnknownHostException produces a visible message; every other request failure
        // ends silently.
        apiClient.setErrorListener(new ApiClient.ErrorListener() {
            @Override
            public void onError(final Exception exception) {
                LoginMobileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs inside runOnUiThread because MessageHelper displays UI
                        // and the error callback may arrive off the main thread.
                        if (exception instanceof UnknownHostException) {
                            new MessageHelper(LoginMobileActivity.this.appContext).showMessage(R.string.error);
                        }
                    }
                });
            }
        });
        apiClient.send("/webservices/users/versionDetail", form, false, true, false);
    }
}
