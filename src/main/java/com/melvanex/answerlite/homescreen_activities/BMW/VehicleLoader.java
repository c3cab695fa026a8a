/*
 * Builds the vehicle list from the activity's vehicle JSON. Each vehicle takes its audit date and
 * row colour first from the dealership attempt JSON, then from locally stored records. All work
 * happens in the constructor: it clears the host's shown list and appends one VehicleInfo per
 * vehicle entry. It then copies the result into the host's full list and asks the host to redraw.
 */
package com.melvanex.answerlite.homescreen_activities.BMW;

import android.text.TextUtils;

import com.melvanex.answerlite.homescreen_activities.models.Choice;
import com.melvanex.answerlite.homescreen_activities.models.VehicleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLoader {

    private VehicleListHost host;
    private ArrayList<Choice> records;


    public VehicleLoader(VehicleListHost host, ArrayList<Choice> records) {
        this.host = host;
        this.records = records;
        // Building a second loader reparses and replaces both of the host's lists.
        parseVehicles(host.getHomeActivity().dataManager.getVehicalJSON());
    }

    private void parseVehicles(String vechicleJson) {
        // Cleared first so a reload does not duplicate rows. If parsing then fails, this list
        // stays empty while the full list keeps its old contents.
        host.getAllVehicles().clear();
        try {
            JSONArray vehicleArray = new JSONArray(vechicleJson);
            // Parsed before the loop, so an invalid dealership string aborts the whole load
            // through the catch below.
            JSONArray countryArray=new JSONArray(host.getHomeActivity().dataManager.getDealershipAttempt());
            for (int i = 0; i < vehicleArray.length(); i++) {
                JSONObject vehicleJSON = vehicleArray.optJSONObject(i);

                VehicleInfo info = new VehicleInfo();

                // The opt getters do not throw on a missing key: an absent number becomes 0 and an
                // absent string becomes empty.
                info.id = vehicleJSON.optInt("id");
                info.sNo = vehicleJSON.optInt("s_no");
                info.campaignId = vehicleJSON.optInt("campaign_id");
                info.locationId = vehicleJSON.optInt("location_id");
                info.dealershipName = vehicleJSON.optString("dealership_name");
                info.locationName = vehicleJSON.optString("location_name");
                info.chassisNumber = vehicleJSON.optString("chassis_number");
                info.vinNumber = vehicleJSON.optString("vin_number");
                info.transit = vehicleJSON.optString("transit");
                info.demo = vehicleJSON.optString("demo");
                info.pavBid = vehicleJSON.optString("pav_bid");
                info.modelName = vehicleJSON.optString("model_name");
                info.invoiceDate = vehicleJSON.optString("invoice_date");
                info.paymentStatus = vehicleJSON.optString("payment_status");
                info.status = vehicleJSON.optString("status");

                // Every entry whose dealership_detail_id equals the vehicle id is applied, so with
                // several matches the last one wins. For example, vehicle 12 with matching entries
                // coloured #ff0000 and then empty ends up white (#ffffff).
                for(int j=0;j<countryArray.length();j++){
                    JSONObject dealerShipObject = countryArray.optJSONObject(j);
                    int id=dealerShipObject.optInt("dealership_detail_id");
                    if (info.id==id){
                        info.auditDate = dealerShipObject.optString("created");
                        info.colorCode = TextUtils.isEmpty(dealerShipObject.optString("color_code"))?"#ffffff":dealerShipObject.optString("color_code");
                    }
                }

                // Locally stored records override the audit date and mark the row green
                for(int j=0;j<records.size();j++){
                    Choice choice=records.get(j);
                    // Runs after the dealership pass, so a record with choiceId 12 replaces
                    // whatever date and colour that pass gave vehicle 12.
                    if (info.id==choice.choiceId){
                        info.auditDate = choice.choiceText;
                        info.colorCode = "#00cc00";
                    }
                }

                host.getAllVehicles().add(info);

            }

            // The full list is kept as a separate copy; the search filter reads it and overwrites
            // only the shown list.
            host.getFilteredList().clear();
            host.getFilteredList().addAll(host.getAllVehicles());

             host.refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
