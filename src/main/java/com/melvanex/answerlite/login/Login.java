/*
 * Signs in with a campaign PIN. The PIN, typed or passed in the "PIN" intent extra, is posted to
 * the pinsync web service; on success the campaign settings in the response are stored in
 * UserPrefs and StartScreen opens. A GoogleApiClient for location services is built in onCreate,
 * connected in onStart and disconnected in onStop. Once connected, it stores the last known
 * latitude and longitude. When Play services are available but a location provider is off,
 * createLocationRequest asks the user to change location settings. A successful result then leads
 * to a single update through onLocationChanged.
 */
package com.melvanex.answerlite.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.melvanex.answerlite.Activity_Webview;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.StartScreen;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.v.JsonTask;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseMediaActivity implements LocationListener {

	MessageHelper messageHelper;
	EditText pinEdit;
	/**
	 * The text watcher keeps this in step with the field, upper-cased and trimmed. requestPinSync
	 * sends this value, not the field's text.
	 */
	String pin;
	UserPrefs sessionPrefs;
	ProgressBar progressBar;
	public Context context;
	private GoogleApiClient apiClient;
	/**
	 * Set by onConnected from the last known fix and by onLocationChanged.
	 */
	private Location lastLocation;
	
	//location
	private LocationRequest locationRequest;
	
	GoogleApiClient.OnConnectionFailedListener connectionCallbacks = new GoogleApiClient.OnConnectionFailedListener() {
		
		@Override
		public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
	        
		}

	};

	GoogleApiClient.ConnectionCallbacks connectionListener = new GoogleApiClient.ConnectionCallbacks() {
		
		@Override
		public void onConnectionSuspended(int cause) {
	        // A suspended connection is reconnected at once.
	        apiClient.connect();
		}

		@Override
		public void onConnected(Bundle arg0) {
		    // Returns early unless fine or coarse location permission has been granted.
		    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	            return;
	        }
			
	        // The last known fix can be null when the device has none cached. In that case the
	        // stored coordinates stay as they were.
	        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

			if (lastLocation != null) {
				sessionPrefs.setLattitude((String.valueOf(lastLocation.getLatitude())));
				sessionPrefs.setLongnitude((String.valueOf(lastLocation.getLongitude())));
				Log.d("Latitude", String.valueOf(lastLocation.getLatitude()));
				Log.d("Longitude", String.valueOf(lastLocation.getLongitude()));
			}

			
		}

	};
	
	private void requestPinSync(View view) {
		progressBar.setVisibility(View.VISIBLE);
		// Form-encoded body with the PIN under data[pin], using the watcher's upper-cased, trimmed
		// copy.
		String postParam = "data[pin]="+pin;
		// The tapped view stays unclickable until a response arrives; both the success and the
		// failure branch re-enable it.
		view.setClickable(false);

		final View view1 = view;
		JsonTask jsonTask = new JsonTask(this, false, false, "/webservices/campaigns_V15/pinsync", postParam, new JsonTask.JsonCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject jsonResponse) {
				if(isSuccess){
					try {
						progressBar.setVisibility(View.GONE);
						view1.setClickable(true);
						// get calls throw JSONException when a key is missing or has the wrong
						// type, which sends control to the catch and its generic error. opt calls
						// fall back to 0. Values stored in sessionPrefs before the failing key
						// stay stored.
						JSONObject jobj=jsonResponse.getJSONObject("result");
						JSONArray jsonArray = jobj.optJSONArray("CampaignLocation");
						// A missing CampaignLocation array is stored as the text of an empty
						// array.
						sessionPrefs.setLocationObject((jsonArray != null ? jsonArray : new JSONArray()).toString());
						JSONObject pinObject= jobj.getJSONObject("Pin");
						JSONObject campaign_object= jobj.getJSONObject("Campaign");
						// Throws when the campaign has no "User" object, which ends the sign-in in
						// the catch block.
						campaign_object.getJSONObject("User");
						sessionPrefs.setNegativeScore(campaign_object.optInt("negative_score"));
						sessionPrefs.setNoWeightageScore(campaign_object.optInt("no_weightage_score"));
						sessionPrefs.setCampScore(campaign_object.optInt("score"));
						String campname=campaign_object.getString("campaign_name");
						String thanksmessage=campaign_object.getString("thanks_message");
						campaign_object.optInt("score_survey");
						boolean camp_info_status=campaign_object.getBoolean("user_info_flag");
						int privacy_status = campaign_object.getInt("privacy_status");
						int camp_info_position=campaign_object.getInt("user_info_position");
						// This local pin comes from the server response and shadows the field; it
						// is the value that gets saved.
						String pin =pinObject.getString("pin");
						sessionPrefs.setPin(pin);
						sessionPrefs.setUserInfoFlag(camp_info_status);
						sessionPrefs.setPrivacyStatus(privacy_status);
						sessionPrefs.setUserInfoPosition(camp_info_position);
						sessionPrefs.setCampId(campaign_object.getInt("id"));
						String campmessage=campaign_object.getString("campaign_message");
						sessionPrefs.setThankMessage(thanksmessage);
						sessionPrefs.setCampName(campname);
						sessionPrefs.setCampMessage(campmessage);
						sessionPrefs.setJsonObject(campaign_object.toString());

						// Forwards every extra of the intent that started Login, plus login=true.
						// Login itself is not finished here.
						Intent in = new Intent(Login.this,StartScreen.class).putExtra("login",true).putExtras(getIntent());
						startActivity(in);

					} catch (JSONException e) {
						e.printStackTrace();
						view1.setClickable(true);
						messageHelper.showMessage(R.string.error);
					}
				}else {
					view1.setClickable(true);
					progressBar.setVisibility(View.GONE);
					messageHelper.showMessage(jsonResponse);
				}
			}
		});
		jsonTask.execute();
    }
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = Login.this;
		
		sessionPrefs = new UserPrefs(Login.this);
		// A device id is saved only when none is stored yet, so the first saved value is kept on
		// later launches.
		if (sessionPrefs.getDeviceId().length() < 1) {
			String device_id = Settings.Secure.getString(this.getContentResolver(),
	                Settings.Secure.ANDROID_ID);   
			sessionPrefs.setDeviceId(device_id);
		}
		
		Settings.System.getString(this.getContentResolver(),
                Settings.System.ANDROID_ID); 

		pinEdit =(EditText) findViewById(R.id.pin_edittext);
		ImageView logoImage = (ImageView) findViewById(R.id.logo_login);
		messageHelper = new MessageHelper(context);
		
		// The AllCaps filter upper-cases typed input, and the watcher upper-cases it again when
		// copying it into pin.
		pinEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

		pinEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				pin = text.toString().toUpperCase().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		View loginedittext = findViewById(R.id.login_button);
		// Switches to mobile login and finishes this screen.
		loginedittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, LoginMobileActivity.class);
				startActivity(in);
				finish();

			}
		});

		pinEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the Done action is consumed; for any other action the method returns false
				// and leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					handled = true;
					KeyboardUtils.hideKeyboard(context);
					if (pinEdit.getText().length() > 0) {
						if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
							requestPinSync(pinEdit);
						} else {
							messageHelper.showMessage(R.string.internet_connection);
						}
					} else {
						messageHelper.showMessage(R.string.Enter_pin);
					}

				}
				return handled;
			}
		});
		
		LocationManager lm =  (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		// Built here but connected only in onStart.
		GoogleApiClient.Builder aBuilder = new GoogleApiClient.Builder(this);
		aBuilder.addConnectionCallbacks(connectionListener);
		aBuilder.addOnConnectionFailedListener(connectionCallbacks);
		aBuilder.addApi(LocationServices.API);
		apiClient = aBuilder.build();
		
		// The location settings check runs only when Play services are available and at least one
		// of the GPS and network providers is off. Otherwise checkPlayServices may show an error
		// dialog or finish the activity.
		if(checkPlayServices())
	    {   
			if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || !lm.isProviderEnabled( LocationManager.NETWORK_PROVIDER))
			{
				createLocationRequest();
			}
	    }
		TextView signInTextView = (TextView) findViewById(R.id.pin_signin_button);
		TextView termsOfServiceTextView = (TextView) findViewById(R.id.termsofservice);
		TextView andTextView = (TextView) findViewById(R.id.and);
		TextView privacyPolicyTextView = (TextView) findViewById(R.id.privacy_policy);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		TextView copyrightTextView = (TextView) findViewById(R.id.copyright);
		Typeface face = AppFonts.headerFont; 
		signInTextView.setTypeface(face);
		termsOfServiceTextView.setTypeface(face);
		andTextView.setTypeface(AppFonts.buttonFont);
		privacyPolicyTextView.setTypeface(face);
		copyrightTextView.setTypeface(face);
		signInTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(context);
				if (pinEdit.getText().length() > 0) {
					if (NetworkUtils.isNetworkAvailable(getBaseContext()))  {
						v.setClickable(false);
						requestPinSync(v);
					} else {
						messageHelper.showMessage(R.string.internet_connection);
					}
				} else {
					messageHelper.showMessage(R.string.Enter_pin);
				}

			}
		});
		// Both legal links open Activity_Webview and finish Login; the privacy link also adds
		// privacy_policy=true.
		termsOfServiceTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,Activity_Webview.class);
				startActivity(in);
				finish();
			}
		});
		privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,Activity_Webview.class).putExtra("privacy_policy", true);
				startActivity(in);
				finish();
			}
		});
		// With a "PIN" extra, the respondent id is saved, the PIN is filled in and synced at once.
		// setText fires the watcher, so pin already holds the extra's value, upper-cased and
		// trimmed, when requestPinSync runs.
		if(getIntent().hasExtra("PIN")){
			String respondentId = getIntent().getStringExtra("resp_id");
			sessionPrefs.setRespondentId(respondentId);
			pinEdit.setText(getIntent().getStringExtra("PIN"));
			pinEdit.setSelection(pinEdit.length());
			if (NetworkUtils.isNetworkAvailable(getBaseContext()))  {
				requestPinSync(pinEdit);
			} else {
				messageHelper.showMessage(R.string.internet_connection);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
	    // Paired with disconnect in onStop, so a connection is requested each time the activity
	    // starts and dropped when it stops.
	    apiClient.connect();
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
		apiClient.disconnect();
	    super.onStop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that no child view consumes reach here and hide the keyboard.
		KeyboardUtils.hideKeyboard(context);
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Shared by the Play services error dialog and the location settings resolution, so both
	 * results arrive under one case in onActivityResult.
	 */
	private final static int REQ_GOOGLE_API_CLIENT = 1000;
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) 
        {
          case REQ_GOOGLE_API_CLIENT : {   
             // locationRequest is non-null only after createLocationRequest has run. An OK
             // returned from the Play services error dialog, a path that skipped it, therefore
             // starts no updates. The client must also be connected already.
             if (resultCode == Activity.RESULT_OK && locationRequest != null && apiClient.isConnected()) 
             {
                requestLocationUpdates();
             }
             break;
          }
       }    
   }

   /**
    * Returns true only for result 0. Any other result either shows what GooglePlayServicesUtil.getErrorDialog returns, or shows a
    * message and finishes the activity; both return false.
    */
   private boolean checkPlayServices() 
   {
      int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
      
      // 0 means Play services are available
      if (resultCode != 0) 
      {
         if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
         {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, REQ_GOOGLE_API_CLIENT).show();
         } 
         else 
         {
        	 messageHelper.showMessage("This device is not supported.");
            finish();
         }
         return false;
      }
      return true;
   }
   
   public void createLocationRequest() 
   {
      // Asks for high-accuracy updates every 20 s and never faster than every 5 s. These values
      // take effect in requestLocationUpdates.
      locationRequest = new LocationRequest();
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationRequest.setInterval(20*1000);
      locationRequest.setFastestInterval(5*1000);
      
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
      builder.addLocationRequest(locationRequest);
      builder.setAlwaysShow(true);

      LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() 
      {
         @Override
         public void onResult(LocationSettingsResult result) 
         {
            Status status = result.getStatus();
            result.getLocationSettingsStates();
            // Only RESOLUTION_REQUIRED is handled; success and every other status end here without
            // starting updates.
            switch (status.getStatusCode()) 
            {
               case LocationSettingsStatusCodes.RESOLUTION_REQUIRED :  
                  try
                  {
                     // Show the dialog and check the result in onActivityResult().
                     status.startResolutionForResult(Login.this, REQ_GOOGLE_API_CLIENT);
                  } 
                  catch (IntentSender.SendIntentException e) 
                  {
                     // Ignore the error.
                  }
                  break;
            }
         }
      });
   }
   
   public void requestLocationUpdates()
   {
      // The same permission rule as onConnected: without fine or coarse location access, no
      // updates are requested.
      if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
         return;
      }
      // Registers this activity as the listener, so fixes arrive in onLocationChanged.
      LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
   }
   
   @Override
   public void onLocationChanged(Location location) 
   {
      // Replaces lastLocation with the new fix. Unlike onConnected, this path does not write the
      // coordinates to sessionPrefs.
      lastLocation = location;
      Log.d("Latitude", String.valueOf(location.getLatitude()));
		Log.d("Longitude", String.valueOf(lastLocation.getLongitude()));

		Geocoder geocoder;
		List<Address> addresses;
		geocoder = new Geocoder(this, Locale.getDefault());

		try {
			// Asks for at most one address. An IOException, or get(0) on an empty list, is caught
			// below, and updates are still removed afterwards.
			addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			
			if (addresses.get(0) != null) {
				String address = addresses.get(0).getAddressLine(0) + " " + addresses.get(0).getAddressLine(1);
				String country = addresses.get(0).getCountryName();
				String state = addresses.get(0).getAdminArea();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Removes the listener after the first fix, so each requestLocationUpdates call yields one
		// update.
		LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
   }
}
