/*
 * Loads the stored name, email and phone into three fields. On save, it writes the trimmed values
 * back to UserPrefs, but only when the email matches the platform's email address pattern.
 */
package com.melvanex.answerlite;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.preferences.UserPrefs;

/**
 * The manager's name, email and phone as stored at login, edited and saved back to UserPrefs.
 */
public class EditProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        final UserPrefs session = new UserPrefs(this);
        final MessageHelper messageHelper = new MessageHelper(this);
        final EditText name = (EditText) findViewById(R.id.profile_name);
        final EditText email = (EditText) findViewById(R.id.profile_email);
        final EditText phone = (EditText) findViewById(R.id.profile_phone);
        name.setText(session.getName());
        email.setText(session.getEmail());
        phone.setText(session.getPhone());

        findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bad email stops the whole save, so none of the three values change. An empty
                // email fails the pattern too.
                if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                    messageHelper.showMessage("Email is incorrect");
                    return;
                }
                // Name and phone are saved even when empty. The values are stored only locally; no
                // request is sent.
                session.setName(name.getText().toString().trim());
                session.setEmail(email.getText().toString().trim());
                session.setPhone(phone.getText().toString().trim());
                messageHelper.showMessage("Profile saved");
            }
        });
    }
}
