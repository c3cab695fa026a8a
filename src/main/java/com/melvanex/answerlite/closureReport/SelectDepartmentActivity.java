/*
 * Screen where a user picks a campaign and one of its locations before the closure details for
 * that pair are fetched. onCreate parses the saved login JSON into quality and HOD campaign lists,
 * then wires the views; a single campaign or location is taken automatically, while several open
 * picker dialogs. The chosen campaign id, location id, location name and pin live in package
 * fields shared with the picker listeners and callbacks. loadClosureDetail posts the campaign,
 * user, location and today's date, then opens ClosedReportHodActivity with the response, or with
 * only the location fields on failure.
 */
package com.melvanex.answerlite.closureReport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.model.CampaignItem;
import com.melvanex.answerlite.model.LocationItem;
import com.melvanex.answerlite.model.LocationItem2;
import com.melvanex.answerlite.model.AuditCampaign;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.v.JsonTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDepartmentActivity extends AppCompatActivity {
	UserPrefs session;
	Context appContext;
	private MessageHelper messenger;

	/**
	 * Selection state written by auto-selection and the pickers and read by loadClosureDetail;
	 * empty or 0 until something is chosen.
	 */
	String locationId = "";
	String locationName = "";
	/**
	 * Campaign pin, with the chosen location's code appended once a location is set.
	 */
	String pin= "";
	int campId=0;
	private ArrayList<AuditCampaign> qualityCampaigns = new ArrayList<AuditCampaign>();
	/**
	 * HOD campaigns in JSON order; picker indexes map straight into this list.
	 */
	ArrayList<CampaignItem> hodCampaigns = new ArrayList<CampaignItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_department);

		appContext = this;
		messenger = new MessageHelper(this);
		session = new UserPrefs(appContext);

		// Parsing has to come first, because setupViews decides auto-selection from the size of
		// hodCampaigns.
		loadCampaigns();
		setupViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes hides the soft keyboard.
		KeyboardUtils.hideKeyboard(appContext);
		return super.onTouchEvent(event);
	}

	private void loadCampaigns() {
		try {

			// A JSONException here reaches the outer catch and skips HOD parsing, leaving
			// hodCampaigns empty.
			JSONObject jsonObject = new JSONObject(session.getJSONData());

			JSONObject userJsonObg = jsonObject.getJSONObject("User");
			String userIdval = userJsonObg.getString("id");
			// Saved in the session, where loadClosureDetail reads it for the request.
			session.setUserIdText(userIdval);

			// Parsing Quality Data

			try {
			if (jsonObject.has("quality")) {

				JSONObject qualityJsonObg = jsonObject.optJSONObject("quality");

				if ((qualityJsonObg != null) && (qualityJsonObg.length() > 0)) {

					JSONArray j1 = qualityJsonObg.getJSONArray("Campaign");
					for (int cam = 0; cam < j1.length(); cam++) {
						JSONObject j2 = j1.getJSONObject(cam);
						AuditCampaign k1 = new AuditCampaign();

						// Each quality campaign overwrites the session's campaign id, so after the
						// loop it holds the last one's id until a HOD campaign is selected.
						session.setCampId(j2.getInt("id"));
						k1.campaignId = j2.getInt("id");
						k1.campaignName = j2.getString("campaign_name");
						k1.campaignPin= j2.getString("pin");

						ArrayList<LocationItem2> kar = new ArrayList<LocationItem2>();
						JSONArray j3 = j2.getJSONArray("Location");
						for (int loc = 0; loc < j3.length(); loc++) {
							JSONObject j4 = j3.getJSONObject(loc);
							LocationItem2 z = new LocationItem2();
							z.locationId = j4.getInt("id");
							z.locationName = j4.getString("name");
							z.locationPin = j4.getString("location_code");
							kar.add(z);
						}

						k1.locations = kar;
						qualityCampaigns.add(k1);
					}

				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Parsing HOD Campaign
			if (jsonObject.has("hod")) {
				// An error in one HOD entry ends the loop there; campaigns parsed before it stay
				// in hodCampaigns.
				try {
					JSONObject hodObject = jsonObject.optJSONObject("hod");
					if ((hodObject != null) && (hodObject.length() > 0)) {
						JSONArray hodCampaignArray = hodObject
								.optJSONArray("Campaign");
						for (int i = 0; i < hodCampaignArray.length(); i++) {
							JSONObject hodC = hodCampaignArray.getJSONObject(i);
							CampaignItem c = new CampaignItem();

							c.id = hodC.getInt("id");
							c.campaignName = hodC.getString("campaign_name");
							c.pin=hodC.getString("pin");
							ArrayList<LocationItem> locListTemp = new ArrayList<LocationItem>();
							JSONArray hodLocationArray = hodC
									.optJSONArray("Location");

							for (int j = 0; j < hodLocationArray.length(); j++) {
								JSONObject location = hodLocationArray
										.getJSONObject(j);
								LocationItem loc = new LocationItem();
								loc.id = location.getInt("id");
								loc.name = location.getString("name");
								// This code is appended to the campaign pin when the location is
								// chosen.
								loc.locationCode = location.getString("location_code");
								locListTemp.add(loc);
							}
							c.locations = locListTemp;

							hodCampaigns.add(c);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	//Setup Views and add Listeners
	private void setupViews(){
		final TextView campaignText = (TextView) findViewById(R.id.select_campaign_text);
		final TextView locationText = (TextView) findViewById(R.id.location_text);
		final TextView proceedButton = (TextView) findViewById(R.id.Proceed_button);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.go_progressBar);
		proceedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View listener) {

				// Checks run in order: network, then campaign, then location; the first failure
				// shows its message and nothing is requested.
				if (NetworkUtils.isNetworkAvailable(appContext)) {

					// An empty text means no campaign has been picked yet.
					if (campaignText.getText().toString().length() > 0) {
						if (locationText.getText().toString().length() > 0) {
							loadClosureDetail(
									listener, progressBar);
						} else {
							messenger
							.showMessage("Please select location");
						}
					} else {
						messenger.showMessage("Please select campaign");
					}

				} else {
					messenger.showMessage(R.string.internet_connection);
				}

			}
		});
		// With exactly one campaign it is selected at once. With several, every pass sets a new
		// picker listener on the campaign field and the last one stays; with none, the field gets
		// no listener.
		for (int i = 0; i < hodCampaigns.size(); i++) {
			CampaignItem hodCampaign = hodCampaigns.get(i);

				if (hodCampaigns.size() == 1) {

					campaignText.setText(hodCampaign.campaignName);
					session.setCampId(hodCampaign.id);
					pin=hodCampaign.pin;
					campId=hodCampaign.id;
					campaignText.setTextColor(getResources().getColor(R.color.text_color_black));
					onCampaignSelected(hodCampaign, proceedButton,
							progressBar, locationText);

				} else {
					campaignText
					.setOnClickListener(new CampaignPickListener(
							this, campaignText,
							proceedButton, progressBar,
							locationText));
				}

		}
	}

	// Fills the location for a single-location campaign, otherwise lets the user pick one
	void onCampaignSelected(CampaignItem campaign, final View proceedButton, final ProgressBar progressBar, final TextView locationText){

		// Clearing first makes the Proceed check fail until a location for the new campaign is
		// set.
		locationText.setText("");
		final ArrayList<LocationItem> locations = campaign.locations;
		for (int i = 0; i < locations.size(); i++) {
			LocationItem locationItem = locations.get(i);

			// A single location is taken at once and its details are requested right away; with
			// several, a picker listener is set on each pass, and with none the field stays empty
			// and unclickable.
			if (locations.size() == 1) {
				locationText.setText(locationItem.name);
				locationText.setTextColor(getResources().getColor(R.color.text_color_black));
				locationName = String.valueOf(locationItem.name);
				locationId = String.valueOf(locationItem.id);
				// pin holds the bare campaign pin here, set just before by setupViews or
				// CampaignPickCallback, so the result is campaign pin plus location code.
				pin=pin+locationItem.locationCode;
				loadClosureDetail(
						proceedButton, progressBar);
			}else {
				
				locationText.setOnClickListener(new LocationPickListener(this, locations, locationText, proceedButton, progressBar));
				
			}
		}
	}

	void loadClosureDetail(final View listener, final ProgressBar progressBar) {
		// The trigger view stays unclickable until the response arrives, so repeated taps cannot
		// send duplicate requests.
		listener.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);

		// Form body, e.g. campaign 7, user 12, location 3 gives
		// data[campaign_id]=7&data[user_id]=12&data[location_id]=3&data[date]=today; Locale.US
		// keeps the date digits ASCII. The campaign id comes from the session, while the intent
		// extras use campId.
		String data1 = "data[campaign_id]=" + session.getCampId() + "&data[" +
				"user_id]=" + session.getUserIdText() + "&data[location_id]=" +
				locationId + "&data[date]=" +
				new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.format(System.currentTimeMillis());

		new JsonTask(this, false, false, "/webservices/campaigns_V13/closureDetail", data1,
				new JsonTask.JsonCallback() {

			@Override
			public void onResult(boolean success, JSONObject object) {

				// Clickability is restored on both outcomes, so the user can try again.
				listener.setClickable(true);

				if (success) {
					progressBar.setVisibility(View.GONE);
					// A response without a "result" opens nothing; the progress bar is already
					// hidden. ClosedReportHodActivity reads it as a list or as an object.
					try {
						String arr = object.get("result")
								.toString();
						startActivity(new Intent(appContext,
								ClosedReportHodActivity.class).putExtra(
								"resultArr", arr).putExtra("selectdepart", true).putExtra("location_id", locationId).putExtra("camp_id", campId).putExtra("location_name", locationName));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					progressBar.setVisibility(View.GONE);
					listener.setClickable(true);

					// On failure the report screen still opens, flagged with "location" and
					// carrying no result.
					startActivity(new Intent(appContext,
							ClosedReportHodActivity.class).putExtra(
									"location", true).putExtra("location_id", locationId).putExtra("camp_id", campId).putExtra("location_name", locationName));
				}
			}
		}).execute();
	}
}
