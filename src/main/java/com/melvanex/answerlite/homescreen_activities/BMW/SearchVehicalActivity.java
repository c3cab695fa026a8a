/*
 * Shows a searchable list of vehicles inside the home screen activity and opens a unit-selection
 * screen for the one tapped. On view creation it reads locally stored attempts from the database
 * and lets VehicleLoader fill the two lists it owns from the activity's JSON data. It then builds
 * the RecyclerView and adapter. The loader's refresh call finds no adapter yet and does nothing,
 * so the adapter simply reads the already filled lists when attached. As the search text changes,
 * the adapter's filter rebuilds the shown list from the full copy.
 */
package com.melvanex.answerlite.homescreen_activities.BMW;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.homescreen_activities.BMW.adapter.VehicleAdapter;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.models.Choice;
import com.melvanex.answerlite.homescreen_activities.models.VehicleInfo;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.utils.KeyboardUtils;

import java.util.ArrayList;

public class SearchVehicalActivity extends Fragment implements VehicleListHost {

    private Context context;
    private RecyclerView recyclerView;
    private AnswerDatabaseHelper repository;
    private VehicleAdapter adapter;
    /**
     * Rows the adapter currently draws; the search filter clears and refills this list with the
     * matches for the search text.
     */
    private ArrayList<VehicleInfo> vehicles = new ArrayList<>();
    /**
     * Full set of loaded vehicles, copied here by VehicleLoader; the filter searches this list and
     * never writes to it.
     */
    private ArrayList<VehicleInfo> filteredVehicles = new ArrayList<>();
    /**
     * Locally stored attempts from the database; VehicleLoader matches them to vehicles by id.
     */
    public ArrayList<Choice> records = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_search__vehical, container, false);
        context = getActivity();

        repository = new AnswerDatabaseHelper(context);
        // Loaded before the loader runs, because a matching record overrides a vehicle's audit
        // date and colour during parsing.
        records = repository.getAttempts();
        // The loader does all its parsing inside its constructor and exposes nothing else, so the
        // object is not kept.
        new VehicleLoader(this, records);

        setupSearchView(rootView);
        return rootView;
    }

    /**
     * Sets the activity's toolbar for this screen and binds the list. It then wires the search box
     * so each keystroke refilters and the close button clears the search.
     */
    public void setupSearchView(View view) {
        ((HomeScreenActivity) context).menuIcon.setVisibility(View.VISIBLE);
        ((HomeScreenActivity) context).backButton.setVisibility(View.GONE);
        ((HomeScreenActivity) context).centerText.setText("Vehicle List");
        LinearLayout searchLayout = view.findViewById(R.id.search_Lay);
        EditText editText = view.findViewById(R.id.editText);
        ImageView searchbtn = view.findViewById(R.id.close_searchLay);
        recyclerView = view.findViewById(R.id.mRecylerView);
        setupRecyclerView();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filtering runs off the UI thread and publishes later; an empty string restores
                // the full list.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(context);
                // Clearing the text fires onTextChanged with an empty string, which makes the
                // filter restore every vehicle.
                editText.setText("");
                refresh();
            }
        });
    }

    public void setupRecyclerView() {
        // The adapter reads rows through this host rather than holding a list of its own.
        adapter = new VehicleAdapter(this, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public ArrayList<VehicleInfo> getFilteredList() {
        return filteredVehicles;
    }

    @Override
    public void onVehicleSelected(VehicleInfo vehicalInfo) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment checkFragment = new HospitalUnitSelectionFragment();
        // The tapped vehicle goes to HospitalUnitSelectionFragment under the key vehicalInfo, with
        // IsBMW set to true. That fragment replaces this list in fragment_containers, and the
        // transaction is not added to the back stack.
        Bundle args = new Bundle();
        args.putParcelable("vehicalInfo", vehicalInfo);
        args.putBoolean("IsBMW", true);
        checkFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_containers, checkFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void refresh() {
        // The null check covers calls made before setupRecyclerView creates the adapter, as
        // happens when VehicleLoader refreshes during onCreateView.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public HomeScreenActivity getHomeActivity() {
        // Throws ClassCastException if the hosting activity is another type; returns null while
        // the fragment is detached.
        return (HomeScreenActivity) getActivity();
    }

    @Override
    public ArrayList<VehicleInfo> getAllVehicles() {
        return vehicles;
    }
}
