/*
 * Sign-in screen that checks the email and password fields, posts a login request, and on a
 * non-zero user id posts a second request for that user's campaigns. The two JsonTask calls are
 * chained: the login callback saves profile details to UserPrefs and then calls fetchCampaigns.
 * From the first request until a final outcome, the button stays unclickable and the progress bar
 * stays shown. On success, the campaign array is handed to DashBoard as a JSON string under
 * "resultArr", and this screen finishes. The email and password saved on a successful login
 * prefill the fields on later visits.
 */
package com.melvanex.answerlite.campaign_manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.ForgotPassword;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.utils.PasswordEncoder;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.utils.KeyboardUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManagerData extends BaseMediaActivity {
    MessageHelper messageHelper;
    Context context;
    UserPrefs sessionStore;
    EditText emailField, passwordField;
    TextView signInButton;

    /**
     * Back presses do nothing on this screen because super is not called.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_manager);
        context = this;
        messageHelper = new MessageHelper(this);
        sessionStore = new UserPrefs(context);
        final TextInputLayout textInputEmail=  (TextInputLayout) findViewById(R.id.text_input_email);
        final TextInputLayout textInputPassword = (TextInputLayout) findViewById(R.id.text_input_password);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        signInButton = (TextView)findViewById(R.id.pin_signin_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                KeyboardUtils.hideKeyboard(context);
                // Checks run in order: non-empty email, email pattern on the trimmed text,
                // non-empty password, then connectivity. The first check that fails shows its
                // message, and no request is made.
                if(emailField.getText().toString().trim().length() >0){
                    if(android.util.Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                        if(passwordField.getText().toString().trim().length() >0) {
                            if (NetworkUtils.isConnected(context)) {
                                login(v);
                            } else {
                                messageHelper.showMessage(com.melvanex.answerlite.R.string.internet_connection);
                            }
                        }else{
                            messageHelper.showMessage("Please enter password");
                        }
                    }
                    else{
                        messageHelper.showMessage("Email is incorrect");
                    }
                }else{
                    messageHelper.showMessage("Please enter email");
                }
            }
        });
        // Prefills only when both an email and a password are stored.
        if (sessionStore.getEmail() != null && sessionStore.getPassword() != null) {
            emailField.setText(sessionStore.getEmail());
            // Puts the cursor after the prefilled email.
            emailField.setSelection(emailField.length());
            passwordField.setText(sessionStore.getPassword());
        }
        emailField.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.ans_color), PorterDuff.Mode.SRC_IN);
         passwordField.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.ans_color), PorterDuff.Mode.SRC_IN);
        final TextView forgotPassword = (TextView) findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, ForgotPassword.class));
            }
        });
    }
    private void login(final View v) {

        // The button stays unclickable until one of the callbacks finishes a path and re-enables
        // it.
        v.setClickable(false);
        final ProgressBar progress =  (ProgressBar) findViewById(R.id.progressBar);
        progress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
        progress.setVisibility(View.VISIBLE);
        String email = emailField.getText().toString().trim();
        String pass = passwordField.getText().toString().trim();
        // The trimmed password goes through PasswordEncoder before it is placed in the form body
        // next to the trimmed email.
        pass = PasswordEncoder.encode(pass);
        String entity = "data[login_type]=web"
                + "&data[email]=" + email
                + "&data[password]=" + pass;
        JsonTask loginTask = new JsonTask(this, false, false, "/webservices/users/login", entity, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject responseJson) {

                if (success) {

                    try {
                        // Saves the trimmed field text as typed, not the encoded form; these are
                        // the values that prefill the fields next time.
                        sessionStore.setEmail(emailField.getText().toString().trim());
                        sessionStore.setPassword(passwordField.getText().toString().trim());
                        JSONObject userJs = responseJson.getJSONObject("result").getJSONObject("User");
                        // optInt gives 0 when the id is missing or not numeric, which leads to the
                        // incorrect-credentials branch below.
                        int userId = userJs.optInt("id");
                        String name = userJs.optString("name");
                        sessionStore.setName(name);
                        String email = userJs.optString("email");
                        // The server's email is saved as the export email, separate from the login
                        // email stored above.
                        sessionStore.setExportEmail(email);
                        String name_company = userJs.optString("company_name");
                        String phone = userJs.optString("phone");
                        // Phone is written only when non-empty, so an earlier stored phone is kept
                        // otherwise.
                        if (!TextUtils.isEmpty(phone)) {

                            sessionStore.setPhone(phone);
                        }
                        sessionStore.setUserId(String.valueOf(userId));
                        if (userId != 0) {
                            // The progress bar and disabled button carry over to fetchCampaigns,
                            // whose callback resets them.
                            fetchCampaigns(userId, v, progress);
                        } else {
                            progress.setVisibility(View.GONE);
                            v.setClickable(true);
                            messageHelper.showMessage("Email and password is incorrect");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                        v.setClickable(true);
                        messageHelper.showMessage("Email and password is incorrect");
                    }
                } else {
                    messageHelper.showMessage("Email and password is incorrect");
                    progress.setVisibility(View.GONE);
                    v.setClickable(true);
                }
            }
        });
        loginTask.execute();
    }

    private void fetchCampaigns(int userId, final View v, final ProgressBar progress) {

        // Requests the user's campaign list with an empty created value.
        String entity = "data[user_id]=" + userId +"&data[created]=";
        JsonTask campaignTask = new JsonTask(this, false, false, "/webservices/campaigns_V2/userCampaignList", entity, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean pass, JSONObject parsed) {

                // Resets the progress bar and button first, so every outcome below leaves the form
                // usable again.
                progress.setVisibility(View.GONE);
                v.setClickable(true);
                if (pass) {
                    try {
                        // "result" must be an array; it is passed to DashBoard as a string and
                        // parsed again there.
                        JSONArray jaArr = parsed.getJSONArray("result");
                        String CampaignInformation = jaArr.toString();
                        startActivity(new Intent(context, DashBoard.class).
                                putExtra("resultArr", CampaignInformation));
                        // Finishing means DashBoard's logout is the way back, and it starts a
                        // fresh login screen.
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHelper.showMessage("Unable to load campaigns");
                    }
                } else {
                    messageHelper.showMessage("Unable to load campaigns");
                }
            }
        });
        campaignTask.execute();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not handled by any view close the soft keyboard.
        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(event);

    }
}
