/*
 * Shows the organisation's logo, or the default one, then after 2.5 seconds opens
 * HomeScreenActivity with the same extras and closes itself. A remote logo is loaded with Picasso
 * only when the stored logo path is non-empty and the network is up. The default logo serves as
 * both placeholder and error image.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.network.NetworkUtils;

public class OrgSplashActivity extends BaseMediaActivity {

	private ImageView logoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_splash);
		
		logoView = (ImageView) findViewById(R.id.org_logo);
		
		//if org specific logo if exist then load otherwise use default. 
		if(dataManager.getOrgLogo().length() > 0) {
			if(NetworkUtils.isConnected(appContext)) {
				AppLogger.log("@@@@@@@@@@@@@@https://suite.survey.example"+dataManager.getOrgLogo());
				Picasso.with(appContext).load(ServerConfig.url("https://suite.survey.example/"+dataManager.getOrgLogo())).
				placeholder(R.drawable.login_screen_logo).error(R.drawable.login_screen_logo).into(logoView);
			}
		}
		else logoView.setImageResource(R.drawable.login_screen_logo);
		
		// The handler posts to the main thread's looper. finish() keeps the splash out of the back
		// stack.
		new Handler().postDelayed(() -> {
				startActivity(new Intent(OrgSplashActivity.this, HomeScreenActivity.class).putExtras(getIntent()));
				finish();
		}, 2500);
	}
}
