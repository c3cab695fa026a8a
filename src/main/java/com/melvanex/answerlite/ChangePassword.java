/*
 * Lets a signed-in user change their password. A tap on submit validates the three fields, then
 * posts the user id, email and encoded new password to the change-password web service through
 * JsonTask. The checks run in a fixed order and show only the first failing message, with network
 * availability checked last. When the response holds a "result" object, the new password is stored
 * in UserPrefs and the fields are cleared.
 */
package com.melvanex.answerlite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.utils.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    Context context;
    EditText currentPassEdit, newPassEdit, confirmPassEdit;
    UserPrefs session;
    MessageHelper messageHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        this.context = this;
        this.messageHelper = new MessageHelper(this);
        this.session = new UserPrefs(context);

        final ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
        final ImageView search_icon = (ImageView) findViewById(R.id.search_icon);
        final ImageView sort_icon = (ImageView) findViewById(R.id.sort_icon);
        final ImageView backImage = (ImageView) findViewById(R.id.back);

        search_icon.setVisibility(View.GONE);
        sort_icon.setVisibility(View.GONE);
        menu_icon.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.dasborad)).setText("Change Password");

        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final TextInputLayout currentPassLay = (TextInputLayout) findViewById(R.id.current_password_lay);
        final TextInputLayout newPassLay = (TextInputLayout) findViewById(R.id.new_password_lay);
        final TextInputLayout confirmPassLay = (TextInputLayout) findViewById(R.id.confirm_pass_lay);

        currentPassEdit = (EditText) findViewById(R.id.current_pass_edittext);
        newPassEdit = (EditText) findViewById(R.id.new_pass_edittext);
        confirmPassEdit = (EditText) findViewById(R.id.confirm_pass_edittext);

        TextView pinSubmitButtonText = (TextView) findViewById(R.id.pin_signin_button);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A white MULTIPLY filter tints the spinner's indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

        pinSubmitButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are trimmed before the checks, so input made only of whitespace
                // counts as empty.
                String currentPass = currentPassEdit.getText().toString().trim();
                String newPass = newPassEdit.getText().toString().trim();
                String confirmPass = confirmPassEdit.getText().toString().trim();
                KeyboardUtils.hideKeyboard(context);
                if (currentPass.length() > 0) {
                    // The current password is compared case-insensitively with the password held
                    // in UserPrefs.
                    if (currentPass.equalsIgnoreCase(session.getPassword())) {
                        if (newPass.length() > 0) {
                            // The trimmed new password needs at least 4 characters: "abc" is
                            // rejected and "abcd" passes.
                            if (newPass.length() >= 4) {
                                // The confirmation must match the new password exactly, including
                                // case.
                                if (confirmPass.equals(newPass)) {
                                    if (NetworkUtils.isNetworkAvailable(context)) {
                                        changePassword(view, progressBar);
                                    } else
                                        messageHelper.showMessageRes(R.string.internet_connection);

                                } else
                                    messageHelper.showMessage("Your confirm password do not match");
                            } else
                                messageHelper.showMessage("Password length is minimum 4 digit");

                        } else
                            messageHelper.showMessage("Please enter new password");
                    } else
                        messageHelper.showMessage("Your current password does not match");
                } else
                    messageHelper.showMessage("Please enter your current password");
            }
        });


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(event);
    }



    private void changePassword(final View view, final ProgressBar progressBar) {
        // The submit view stops taking clicks until the callback restores it, which blocks
        // repeated submits.
        view.setClickable(false);
        this.messageHelper = new MessageHelper(context);
        // The form body is built by string concatenation. Only the copy sent to the server goes
        // through PasswordEncoder; UserPrefs later stores the plain trimmed text.
        String params = "data[user_id]=" + session.getUserId() + "&"
                + "data[email]=" + session.getEmail() + "&"
                + "data[password]=" + PasswordEncoder.encode(newPassEdit.getText().toString().trim());
        AppLogger.log("@@@@@");
        progressBar.setVisibility(View.VISIBLE);
        new JsonTask(context, false, false, "/webservices/users/changepassword", params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject jsonObject) {
                if (success) {
                    try {
                        // The spinner and clickability are restored before the response is parsed,
                        // so they recover even when parsing throws.
                        progressBar.setVisibility(View.GONE);
                        view.setClickable(true);
                        // The call only checks that "result" exists. If it is missing, the
                        // JSONException shows the failure message and leaves the fields and the
                        // stored password unchanged.
                        jsonObject.getJSONObject("result");
                        // The field is read again when the response arrives, so the stored value
                        // is whatever it holds at that moment.
                        session.setPassword(newPassEdit.getText().toString().trim());
                        AppLogger.log("password updated");
                        currentPassEdit.setText("");
                        newPassEdit.setText("");
                        confirmPassEdit.setText("");
                        messageHelper.showMessage("User Password updated successfully");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHelper.showMessage("Password not changes");
                    }
                } else {
                    // For a failed request, the spinner is hidden, the failure message is shown
                    // and the submit view takes clicks again.
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showMessage("Password not changes");
                    view.setClickable(true);
                }
            }
        }).execute();
    }
}
