/*
 * Shows a change-password form, validates the three fields locally, and sends the new password to
 * the server once they pass. setupViews wires the form and its submit handler, which calls
 * submitPasswordChange only after every check succeeds. That method posts the request and, on
 * success, stores the new password in the session and clears the fields. The stored session
 * password is what later attempts compare the current-password field against.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.utils.PasswordEncoder;
import com.melvanex.answerlite.v.JsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    /**
     * Host activity, set in onCreateView before setupViews, which casts it to HomeScreenActivity
     * throughout.
     */
    Context activity;

    private void setupViews(View v) {

        ((HomeScreenActivity) activity).centerText.setText(R.string.change_password);
        ((HomeScreenActivity)activity).updateSyncBadge(((HomeScreenActivity)activity).notificationCount, ((HomeScreenActivity)activity).bellLayout);

        // Dragging anywhere on the form hides the keyboard; returning true consumes every touch
        // event on the root view.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    KeyboardUtils.hideKeyboard(activity);

                return true;
            }
        });
        final TextInputLayout currPassLayout = v.findViewById(R.id.current_password_lay);
        final TextInputLayout newPassLayout = v.findViewById(R.id.new_password_lay);
        final TextInputLayout confirmPassLayout = v.findViewById(R.id.confirm_pass_lay);
        final EditText currPassword = v.findViewById(R.id.current_pass_edittext);
        final EditText newPassword = v.findViewById(R.id.new_pass_edittext);
        final EditText confirmPassword = v.findViewById(R.id.confirm_pass_edittext);
        final TextView submitButton = v.findViewById(R.id.pin_signin_button);
        final ProgressBar progressBar = v.findViewById(R.id.progressBar);

        progressBar.getIndeterminateDrawable()
                .setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);

        // A null or empty button colour from the session keeps the default submit background.
        if (((HomeScreenActivity) activity).session.getButtonColor() != null && ((HomeScreenActivity) activity).session.getButtonColor().length() > 0) {

            tintBackground(submitButton, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) activity).session.getButtonColor()));

        }

        submitButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // All three inputs are trimmed, so leading or trailing spaces are neither counted
                // nor sent.
                final String currPass = currPassword.getText().toString().trim();
                final String newPass = newPassword.getText().toString().trim();
                final String confPass = confirmPassword.getText().toString().trim();

                KeyboardUtils.hideKeyboard(activity);
                // Checks run in order: new password present, at least 6 characters, confirmation
                // present and equal, current password equal to the session copy, then
                // connectivity; only the first failure is shown. For example "abc" fails the
                // length check before the confirmation is looked at.
                if (newPass.length() > 0) {
                    if (newPass.length() < 6) {
                        ((HomeScreenActivity) activity).messageHelper.showMessage("Password should have a minimum of 6 character.");
                    } else if (confPass.length() > 0) {
                        if (confPass.equals(newPass)) {
                            // The current password is compared only with the session copy on the
                            // device; it is not part of the request.
                            if (!currPass.equals(((HomeScreenActivity) activity).session.getPassword())) {
                                ((HomeScreenActivity) activity).messageHelper.showMessage("Your current password does not match");
                            } else if (NetworkUtils.isConnected(activity)) {

                                submitPasswordChange(v, progressBar, currPassword, newPassword, confirmPassword);


                            } else
                                ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.internet_connection);
                        } else {
                            ((HomeScreenActivity) activity).messageHelper.showMessage("Passwords do not match.");
                        }
                    } else {
                        ((HomeScreenActivity) activity).messageHelper.showMessage("Fields cannot be empty.");
                    }
                } else {
                    ((HomeScreenActivity) activity).messageHelper.showMessage("Fields cannot be empty.");

                }
            }
        });
    }


    /**
     * Mutating before wrapping keeps the tint local to this view; setBackgroundDrawable is used
     * below API 16.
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
     * v is the submit button, kept unclickable while the request runs so the form cannot be
     * submitted twice.
     */
    private void submitPasswordChange(final View v, final ProgressBar progressBar, final EditText currPassword, final EditText newPassword, final EditText confirmPassword) {
        v.setClickable(false);
        // Sends only the user id and the new password after PasswordEncoder.encode; on success the
        // session keeps the trimmed plain value.
        final String postData = "data[user_id]=" + ((HomeScreenActivity) activity).session.getUserId() + "&data[password]=" + PasswordEncoder.encode(newPassword.getText().toString().trim());

        AppLogger.log("@@@@@");

        progressBar.setVisibility(View.VISIBLE);

        AsyncTask<Void, Void, String> changePassword = new JsonTask(activity, false, false, "/webservices/campaignsV2/changePassword", postData, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                // On success the session password is updated first, so the next change compares
                // against the new value, and then the form is reset; the response must carry a
                // "result" string or the catch path runs.
                if (success) {
                    try {
                        ((HomeScreenActivity) activity).session.setPassword(newPassword.getText().toString().trim());
                        progressBar.setVisibility(View.GONE);
                        v.setClickable(true);

                        String resMessage = result.getString("result");

                        ((HomeScreenActivity) activity).centerText.setText(R.string.change_password);
                        currPassword.setText("");
                        newPassword.setText("");
                        confirmPassword.setText("");

                        ((HomeScreenActivity) activity).messageHelper.showMessage(R.string.pass_succefully);

                    } catch (JSONException e) {
                        v.setClickable(true);

                        e.printStackTrace();
                    }

                } else {
                    // Any failed request shows a fixed message and re-enables the button.
                    progressBar.setVisibility(View.GONE);
                    ((HomeScreenActivity) activity).messageHelper.showMessage("Password not changes");
                    v.setClickable(true);
                }
            }
        });
        changePassword.execute();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragments_changepassword, container, false);
        // activity must be set before setupViews, which uses it immediately.
        activity = getActivity();

        KeyboardUtils.hideKeyboard(activity);

        setupViews(view);

        return view;
    }
}
