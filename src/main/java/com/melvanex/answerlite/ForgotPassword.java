/*
 * Checks the typed email locally, in this order: not empty, well formed, network connected. It
 * then posts the email to the password reset endpoint. The first failed check is shown as a
 * message; otherwise the server's reply message is shown. The field starts with the email stored
 * in UserPrefs.
 */
package com.melvanex.answerlite;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.v.JsonTask;

import org.json.JSONObject;

/**
 * Asks the server to reset the manager's password for the typed email and shows its reply.
 */
public class ForgotPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        final MessageHelper messageHelper = new MessageHelper(this);
        final EditText emailField = (EditText) findViewById(R.id.forgot_email);
        emailField.setText(new UserPrefs(this).getEmail());

        findViewById(R.id.forgot_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming keeps stray spaces from failing the pattern check and from reaching the
                // request body.
                String email = emailField.getText().toString().trim();
                // An empty field gets its own message before the format check, which would
                // otherwise report it as incorrect.
                if (email.length() == 0) {
                    messageHelper.showMessage("Please enter email");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    messageHelper.showMessage("Email is incorrect");
                } else if (!NetworkUtils.isConnected(ForgotPassword.this)) {
                    messageHelper.showMessage(R.string.internet_connection);
                } else {
                    new JsonTask(ForgotPassword.this, false, true, "/webservices/users/forgotpassword", "data[email]=" + email,
                            new JsonTask.JsonCallback() {
                                @Override
                                public void onResult(boolean success, JSONObject object) {
                                    // The reply is shown whether success is true or false. A null
                                    // object shows the general error text instead.
                                    messageHelper.showMessage(object);
                                }
                            }).execute();
                }
            }
        });
    }
}
