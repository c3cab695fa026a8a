/*
 * Shows a list of patient history entries taken from a JSON string passed in the launching Intent.
 * onCreate parses the "resultObj" extra into the patients list only when the "ifDataFound" extra
 * is present. It then binds that list to a RecyclerView through PatientListAdapter. Parsing has to
 * come first, because nothing in this class notifies the adapter of later changes.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.patientList.PatientListAdapter;
import com.melvanex.answerlite.prescription.model.PatientHistoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientListActivity extends BaseMediaActivity {

    private Context context;
    /**
     * Filled by loadPatients and handed to the adapter as the same list object; it stays empty
     * when ifDataFound is absent.
     */
    private ArrayList<PatientHistoryItem> patients = new ArrayList<>();

    private void loadPatients() {

        try {
            // Clearing first keeps a repeated call from duplicating entries.
            patients.clear();
            JSONObject resultObject = new JSONObject(getIntent().getStringExtra("resultObj"));
            // optJSONArray yields null when the key is missing or is not an array; the loop
            // condition then treats that as an empty list.
            JSONArray patienthistory = resultObject.optJSONArray("patienthistory");

            for (int i = 0; patienthistory != null && i < patienthistory.length(); i++) {

                JSONObject pHist = patienthistory.optJSONObject(i);
                PatientHistoryItem pHistItem = new PatientHistoryItem();
                // The opt getters give 0 for missing int keys and "" for missing string keys, so
                // an entry without campaign_id gets campaignId 0 instead of throwing.
                pHistItem.id = pHist.optInt("id");
                pHistItem.campaignId = pHist.optInt("campaign_id");
                pHistItem.patientId = pHist.optInt("patient_id");
                pHistItem.patientName = pHist.optString("patient_name");
                pHistItem.patientPhone = pHist.optString("patient_phone");
                pHistItem.doctorName = pHist.optString("doctor_name");
                pHistItem.locationName = pHist.optString("location_name");
                pHistItem.created = pHist.optString("created");
                patients.add(pHistItem);

            }

        } catch (JSONException e) {
            // Malformed resultObj JSON leaves the list empty, since it was cleared before parsing.
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        TextView datetime = findViewById(R.id.datetime);
        TextView name =  findViewById(R.id.name);
        TextView mobileNumber =  findViewById(R.id.mobilenumber);
        TextView visitingDoctor =  findViewById(R.id.visting_doctor);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Built with the already-filled list; no change notification follows in this class.
        PatientListAdapter adapter = new PatientListAdapter(context,patients);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        context = this;
        // Only this flag decides whether resultObj is parsed at all.
        if(getIntent().hasExtra("ifDataFound"))
            loadPatients();
        setupRecyclerView();
    }


}
