/*
 * Lets the user set a new password after OTP verification. Header and button colours follow the
 * organisation colours in UserPrefs when they are set. The button runs a chain of checks (new
 * password present, at least 6 characters, confirmation present and equal, network available)
 * before submitting. The submit sends the userId intent extra and the encoded new password to the
 * changePassword service. On success it stores the password and user id in UserPrefs, then opens
 * OrgSplashActivity with pass=true and finishes.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageDialog;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.utils.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseMediaActivity {
	Context context;
	MessageHelper messages;
	private FrameLayout headerLayout;
	UserPrefs session;

	/**
	 * mutate() gives this view its own drawable state, so the tint does not spread to other users
	 * of the same resource. setBackground exists only from API 16, hence the older call below that
	 * level.
	 */
	public static void tintBackground(View view, int drawable, int color) {
		Drawable bg = ContextCompat.getDrawable(view.getContext(), drawable);
		Drawable wrapper = DrawableCompat.wrap(bg.mutate());
		DrawableCompat.setTint(wrapper, color);
		if (Build.VERSION.SDK_INT > 15) {
			view.setBackground(wrapper);
		} else {
			view.setBackgroundDrawable(wrapper);
		}
	}

	
	/**
	 * The clicked view is made unclickable so a second tap cannot send a duplicate request. Every
	 * result path makes it clickable again.
	 */
	private void submitPasswordChange(View view, ProgressBar progress, EditText oldPass, EditText newPass,
			EditText confirmPass) {
		view.setClickable(false);
		String userId = getIntent().getStringExtra("userId");
		// Only the new password is sent; the current-password field is never read, only cleared
		// after success.
		String params = "data[user_id]=" + userId + "&data[password]="
				+ PasswordEncoder.encode(newPass.getText().toString().trim());
		AppLogger.log("@@@@@");

		progress.setVisibility(View.VISIBLE);
		JsonTask test = new JsonTask(context, false, false, "/webservices/campaignsV2/changePassword", params,
				new JsonTask.JsonCallback() {

					@Override
					public void onResult(boolean success, JSONObject json) {
						if (success) {
							try {
								AppLogger.log("pass updated");
								// Runs before result is read, so if getString("result") then
								// throws, the password is already saved but the screen stays open.
								session.setPassword(newPass.getText().toString().trim());
								progress.setVisibility(View.GONE);
								view.setClickable(true);
								String msg = json.getString("result");
								AppLogger.log("userId "+getIntent().getStringExtra("userId"));
								session.setUserIdText(getIntent().getStringExtra("userId"));
								oldPass.setText("");
								newPass.setText("");
								confirmPass.setText("");
								// The pass=true extra replaces the incoming extras, so none of
								// them reach the splash screen.
								startActivity(new Intent(context,OrgSplashActivity.class).putExtra("pass",true));
								finish();
							}

							catch (JSONException e) {
								view.setClickable(true);
								e.printStackTrace();
							}
						} else {
							progress.setVisibility(View.GONE);
							messages.show("Password not changes");
							view.setClickable(true);
						}
					}
				});
		test.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		context = this;
		messages = new MessageHelper(this);
		session = new UserPrefs(context);

		setupViews();
	}

	private void setupViews() {
		new MessageDialog(context).showMessage(R.string.set_new_password, true, false);
		ImageView backBtn = (ImageView) findViewById(R.id.home_menu_icon);
		// Hidden so the user cannot leave before a password is set.
		backBtn.setVisibility(View.INVISIBLE);
		TextView headerTxt = (TextView) findViewById(R.id.text_center);
		headerTxt.setText(R.string.set_password);

		headerLayout = (FrameLayout) findViewById(R.id.header_layout);

		// Color.parseColor throws on an empty string, so null and empty values are skipped and the
		// layout colour is kept.
		if (session.getOrgBgColor() != null && session.getOrgBgColor().length() > 0) {
			headerLayout.setBackgroundColor(Color.parseColor(session.getOrgBgColor()));
		}

		TextInputLayout oldPasswordLay = (TextInputLayout) findViewById(R.id.current_password_lay);
		TextInputLayout newPasswordLay = (TextInputLayout) findViewById(R.id.new_password_lay);
		TextInputLayout confirmPassLay = (TextInputLayout) findViewById(R.id.confirm_pass_lay);
		final EditText oldPassEd = (EditText) findViewById(R.id.current_pass_edittext);
		final EditText newPassEd = (EditText) findViewById(R.id.new_pass_edittext);
		final EditText confirPassEd = (EditText) findViewById(R.id.confirm_pass_edittext);
		final TextView signinButton = (TextView) findViewById(R.id.pin_signin_button);

		final ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar);
		progress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
		if (session.getOrgButtonColor() != null && session.getOrgButtonColor().length() > 0) {
			tintBackground(signinButton, R.drawable.sign_in_bg_selector, Color.parseColor(session.getOrgButtonColor()));
		}
		signinButton.setText(R.string.set_password);
		signinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPass = oldPassEd.getText().toString().trim();
				String newPass = newPassEd.getText().toString().trim();
				String conPass = confirPassEd.getText().toString().trim();
				KeyboardUtils.hideKeyboard(context);

				// Checks run in order and stop at the first failure. Example: "abc" gives the
				// 6-character message. "abcdef" with an empty confirmation gives "Fields cannot be
				// empty." "abcdef" with "abcdeg" gives the mismatch message. The network check
				// comes only after the inputs pass.
				if (newPass.length() > 0) {

					if (newPass.length() < 6)
						messages.show("Password should have a minimum of 6 character.");
					else if (conPass.length() > 0) {
						if (conPass.equals(newPass)) {
							if (NetworkUtils.isConnected(context)) {
								submitPasswordChange(v, progress, oldPassEd, newPassEd, confirPassEd);

							} else
								messages.show(R.string.internet_connection);
						} else
							messages.show("Passwords do not match.");
					} else
						messages.show("Fields cannot be empty.");
				} else
					messages.show("Fields cannot be empty.");

			}
		});
	}
}
