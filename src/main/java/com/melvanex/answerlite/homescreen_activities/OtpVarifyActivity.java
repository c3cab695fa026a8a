/*
 * Verifies a one-time code during mobile login. onCreate shows the OTP message dialog and wires
 * the views. The verify button compares the trimmed input with the OTP held in UserPrefs and, on a
 * match, opens SetPasswordActivity with this screen's extras. The resend button posts the phone
 * number and device details to the userLoginOTP service, then stores the returned OTP and the full
 * result object in UserPrefs, replacing earlier values. Touches that reach the activity hide the
 * keyboard.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.DisplayScale;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageDialog;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.login.LoginMobileActivity;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.preferences.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVarifyActivity extends BaseMediaActivity {
	Context context;
	MessageHelper messages;
	UserPrefs session;

	/**
	 * Takes the progress bar to show, so resend uses its own spinner rather than the verify one.
	 * Parameters are joined into a single form-style string: phone, device id and token, density,
	 * OS release, model and app version fields.
	 */
	private void requestOtp(ProgressBar progress) {
		progress.setVisibility(View.VISIBLE);
		String mobile = getIntent().getStringExtra("mobile");
		String params = "data[phone]=" + mobile + "&" + "data[device_id]=" + session.getDeviceId() + "&"
				+ "data[device_token]=" + session.getDeviceToken() + "&" + "data[device_type]=" + "android" + "&"
				+ "data[device_density]=" + DisplayScale.getScaleDensity(OtpVarifyActivity.this) + "&"
				+ "data[device_version]=" + Build.VERSION.RELEASE + "&" + "data[device_model]=" + Build.MODEL + "&"
				+ "data[app_version_code]=" + "15" + "&" + "data[app_version]="
				+ "1.7.3";
		// Multiplying by opaque white keeps the drawable's own colours; it effectively resets any
		// tint.
		progress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
		JsonTask test = new JsonTask(this, false, false, "/webservices/campaigns_V15/userLoginOTP", params,
				new JsonTask.JsonCallback() {

					@Override
					public void onResult(boolean success, JSONObject json) {
						// Parsing expects result.User.id and result.otp. A missing key throws
						// JSONException before setOtp runs, so the old OTP stays in effect and an
						// error is shown.
						if (success) {
							try {
								progress.setVisibility(View.GONE);
								new MessageDialog(context).showMessage(R.string.otp, true, false);
								JSONObject result = json.getJSONObject("result");
								JSONObject user = result.getJSONObject("User");
								String userId = user.getString("id");
								String otp = result.getString("otp");
								// This is the value the verify button compares against, so a
								// resend replaces the previous code.
								session.setOtp(otp);
								session.setJSONData(result.toString());
							}

							catch (JSONException e) {
								e.printStackTrace();
								progress.setVisibility(View.GONE);
								messages.show(R.string.error);
							}
						} else {
							progress.setVisibility(View.GONE);
							// Any failed request is reported as invalid credentials, whatever the
							// cause.
							messages.show(R.string.invalid_credential);
						}
					}
				});
		test.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_otp_varify);
		context = this;
		messages = new MessageHelper(this);
		session = new UserPrefs(context);

		new MessageDialog(context).showMessage(R.string.otp, true, false);

		setupViews();
	}

	private void setupViews() {
		EditText otpEd = (EditText) findViewById(R.id.otp_ediitext);
		TextView verifyButton = (TextView) findViewById(R.id.varifyOtp_button);
		TextView resendOtpBtn = (TextView) findViewById(R.id.resend_otp_button);
		ImageView backBtn = (ImageView) findViewById(R.id.home_menu_icon);
		TextView headerTxt = (TextView) findViewById(R.id.text_center);
		headerTxt.setText(R.string.verify_otp_header);
		backBtn.setImageResource(R.drawable.back_icon);
		FrameLayout headerLayout = (FrameLayout) findViewById(R.id.header_layout);
		ImageView logo = (ImageView) findViewById(R.id.logo_otp);
		// Back returns to LoginMobileActivity and closes this screen whether or not the mobileotp
		// extra is present.
		if (getIntent().hasExtra("mobileotp")) {
			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, LoginMobileActivity.class));
					finish();
				}
			});
		} else {

			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, LoginMobileActivity.class));
					finish();
				}
			});
		}

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_varifyOtp);
		final ProgressBar resendOtpProgress = (ProgressBar) findViewById(R.id.progress_resendOtp);
		verifyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed before both checks. For example, " 1234 " is compared as
				// "1234", and input that is all spaces counts as empty.
				if (otpEd.getText().toString().trim().length() > 0) {

					if (otpEd.getText().toString().trim().equals(session.getOtp())) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						// The incoming extras are passed on unchanged, so SetPasswordActivity
						// receives whatever this screen was started with.
						startActivity(new Intent(context, SetPasswordActivity.class).putExtras(getIntent()));
						finish();
					} else {
						messages.show("OTP not match");
					}
				} else {
					messages.show("Please enter OTP");
				}
			}
		});

		resendOtpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestOtp(resendOtpProgress);

			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Activity.onTouchEvent receives only touches no view consumed, so tapping empty space
		// dismisses the keyboard.
		KeyboardUtils.hideKeyboard(context);
		return super.onTouchEvent(ev);
	}
}
