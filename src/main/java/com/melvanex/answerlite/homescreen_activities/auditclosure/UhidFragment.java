/*
 * Lets the user find a bed by name or a patient by the text typed into the patient field, then
 * opens HospitalUnitSelectionFragment with the server's result as JSON. onCreateView caches the
 * bed list from the activity's dataManager into allBeds and wires the views. Typing in the bed
 * field filters that cache into prefix suggestions. The proceed button sends exactly one of three
 * form posts through ApiClient: searchBed, fetchUserInfo or searchByPatient. The fields
 * selectedBedId, searchPending and bedNumber carry the user's choice from the text watchers and
 * suggestion clicks to those requests, and a single shared dialog field backs the not-found and
 * offline alerts.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.v.ApiCallback;
import com.melvanex.answerlite.v.ApiClient;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.SuggestionAdapter;
import com.melvanex.answerlite.homescreen_activities.SuggestionAdapter2;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.utils.BedInfo;
import com.melvanex.answerlite.utils.KeyboardUtils;

import okhttp3.FormBody;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UhidFragment extends Fragment {
    /**
     * Bound to R.id.editText, which is the bed-name field that is shown when the bed-search flag
     * is 1, not the patient field.
     */
    EditText uhidInput;
    private Context context;
    /**
     * Shared by both alert builders, and each of them dismisses a showing dialog before creating a
     * new one, so only one of these alerts is on screen at a time.
     */
    private Dialog dialog;
    /**
     * The suggestions handed to SuggestionAdapter2: on each keystroke in the bed field it is
     * cleared and refilled from allBeds before notifyDataSetChanged.
     */
    private ArrayList<BedInfo> beds = new ArrayList<>();
    private RecyclerView recyclerView;
    private SuggestionAdapter2 bedAdapter;
    /**
     * Every bed parsed by loadBedsFromInfo; the prefix filter in the bed-field watcher searches
     * this list.
     */
    private ArrayList<BedInfo> allBeds = new ArrayList<>();
    /**
     * Sent as data[bed_id] by fetchUserInfo. It is set by a suggestion pick or a single searchBed
     * match, and each keystroke in the bed field overwrites it with the raw typed text.
     */
    private String selectedBedId = "";
    /**
     * Server matches from the latest searchBed call; each call clears it before sending.
     */
    private ArrayList<BedInfo> foundBeds = new ArrayList<>();
    // true while the typed bed name still has to be resolved through the bed search
    private boolean searchPending=true;
    /**
     * Passed on as orgBedNumber. It is set from the bed field when fetchUserInfo succeeds and
     * reset to an empty string whenever the patient field changes.
     */
    private String bedNumber ="";


    public UhidFragment() {
    }

    /**
     * Builds the not-found alert from the shared alert_dialogs layout, hiding the yes/no pair and
     * showing the continue/cancel pair. "Input Manually" swaps in HospitalUnitSelectionFragment
     * with Islogin=true. "Try Again" only dismisses the alert, so the typed text stays in place
     * for another attempt.
     */
    private void showNotFoundDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialogs);

        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();


        // The window spans the full screen width and one third of its height; for example a
        // 1080×2400 px display gives a 1080×800 px window.
        window.setLayout(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 3);
        TextView t = dialog.findViewById(R.id.tviText);
        TextView yes = dialog.findViewById(R.id.btnYes);
        TextView no = dialog.findViewById(R.id.btnNo);
        LinearLayout layPres = dialog.findViewById(R.id.lay_pres);
        TextView cont = dialog.findViewById(R.id.continue_btn);
        TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);

        // The buttons are tinted only when the configured colour string is non-empty; otherwise
        // the selector keeps its own colours.
        if (((HomeScreenActivity) context).dataManager.getButtonColor() != null && ((HomeScreenActivity) context).dataManager.getButtonColor().length() > 0) {
            tintBackground(cont, R.drawable.sign_in_bg_selector,
                    Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));

            tintBackground(cancel_btn, R.drawable.sign_in_bg_selector,
                    Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
        }

        layPres.setVisibility(View.VISIBLE);
        no.setVisibility(View.GONE);
        yes.setVisibility(View.GONE);

        t.setText(R.string.not_found);


        cont.setText("Input Manually");
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Fragment fragment = new HospitalUnitSelectionFragment();
                Bundle args = new Bundle();
                args.putBoolean("Islogin", true);
                fragment.setArguments(args);
                // Unlike openPatientList, this transaction adds no back-stack entry.
                FragmentManager fm_stat = getFragmentManager();
                if (fm_stat != null) {
                    FragmentTransaction ft_stat = fm_stat.beginTransaction();

                    ft_stat.replace(R.id.fragment_containers, fragment);
                    // commitAllowingStateLoss still commits after the activity has saved its
                    // state, where commit() would throw IllegalStateException.
                    ft_stat.commitAllowingStateLoss();

                }
            }
        });


        cancel_btn.setText("Try Again");
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * mutate() gives the drawable its own state, so the tint does not spread to other views that
     * load the same resource, and wrap() lets the tint apply on older API levels too.
     * setBackground exists only from API 16, which is why the else branch falls back to
     * setBackgroundDrawable.
     */
    public static void tintBackground(View view, int drawableId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), drawableId).mutate());
        DrawableCompat.setTint(drawable, color);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Posts the typed patient text as data[pid], together with the company and campaign ids. On a
     * non-error reply it hands the "result" object to openPatientList with the current bedNumber,
     * which the patient-field watcher has reset to empty on each edit.
     */
    private void searchByPatient(EditText uhidInput, ProgressBar progressBar, TextView btn_proc) {
        progressBar.setVisibility(View.VISIBLE);
        FormBody.Builder params = new FormBody.Builder();
        params.add("data[pid]", uhidInput.getText().toString());
        params.add("data[company_id]", ((HomeScreenActivity) context).dataManager.getComapanyId());
        params.add("data[campaign_id]", ((HomeScreenActivity) context).dataManager.getCampaignId()+"");

        FormBody query = params.build();

        ApiClient loginService = new ApiClient((HomeScreenActivity) context, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject res = new JSONObject(response);
                    // optBoolean returns false when "error" is absent, so such a reply is treated
                    // as success. A missing "result" then makes result.toString() throw, and the
                    // catch block shows the not-found dialog instead.
                    if (!res.optBoolean("error")) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject result = res.optJSONObject("result");

                        openPatientList(result.toString(), bedNumber);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        showNotFoundDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    showNotFoundDialog();
                }

            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Only an UnknownHostException produces a message here; other errors show nothing. The
        // message is posted through runOnUiThread, so MessageHelper runs on the UI thread whatever
        // thread reports the error.
        loginService.setErrorListener(new ApiClient.ErrorListener() {
            @Override
            public void onError(Exception e) {

                (getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof UnknownHostException) {
                            new MessageHelper(context).showMessage(R.string.error);
                        }
                    }
                });
            }
        });

        loginService.send("/webservices/campaigns_V14/searchByPatient", query, false, false, true);

    }

    /**
     * The own keys IsMax, patientArr and orgBedNumber are set first. Because putAll copies this
     * fragment's arguments last, an incoming argument with the same key overrides them. The
     * "uhidFragment" back-stack entry lets back navigation return to this screen.
     */
    private void openPatientList(String patientArr, String passedOrgBedNumber) {
        FragmentManager container_fm = getFragmentManager();

        Fragment fragment = new HospitalUnitSelectionFragment();

        Bundle args1 = new Bundle();
        args1.putBoolean("IsMax", true);
        args1.putString("patientArr", patientArr);
        args1.putString("orgBedNumber", passedOrgBedNumber);
        args1.putAll(getArguments());
        fragment.setArguments(args1);

        if (container_fm != null) {
            FragmentTransaction ft = container_fm.beginTransaction();
            ft.replace(R.id.fragment_containers, fragment);
            ft.addToBackStack("uhidFragment");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Expects the cached string to be an object with a "bed_list" array. An empty object leaves
     * both lists untouched. getJSONArray runs before the clears, so a missing "bed_list" throws
     * and is caught with the lists unchanged. Missing keys in an entry become empty strings
     * through optString. Only allBeds is filled here; beds stays empty until the user types.
     */
    private void loadBedsFromInfo() {
        try {
            JSONObject infoObject = new JSONObject(((HomeScreenActivity) context).dataManager.getBedList());
            if (infoObject.length() > 0) {

                JSONArray ja_data = infoObject.getJSONArray("bed_list");
                beds.clear();
                allBeds.clear();
                for (int i = 0; i < ja_data.length(); i++) {
                    JSONObject jo = ja_data.optJSONObject(i);

                    BedInfo bedInfo = new BedInfo();

                    bedInfo.bedName = jo.optString("BedName");
                    bedInfo.roomName = jo.optString("RoomName");
                    bedInfo.stationName = jo.optString("StationName");
                    bedInfo.floorName = jo.optString("FloorName");
                    bedInfo.bedId = jo.optString("BedId");
                    bedInfo.roomId = jo.optString("RoomId");
                    bedInfo.stationId = jo.optString("StationId");
                    bedInfo.floorId = jo.optString("FloorId");
                    bedInfo.census = jo.optString("Census");
                    bedInfo.isCritical = jo.optString("IsCritical");

                    allBeds.add(bedInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each input is shown only when its search flag equals 1, and the divider line_lay appears
     * only when both flags are 1. The method also wires the suggestion list, both text watchers,
     * the colour tints and the proceed button.
     */
    private void initViews(View view) {

        uhidInput = view.findViewById(R.id.editText);
        EditText pid_etxt = view.findViewById(R.id.uhid_etxt);
        TextView btn_proc = view.findViewById(R.id.proc_btn);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        if (((HomeScreenActivity) context).dataManager.getBedSearchFlag() == 1) {
            uhidInput.setVisibility(View.VISIBLE);

            uhidInput.setHint(((HomeScreenActivity) context).dataManager.getBedPlaceholder());

        } else {
            uhidInput.setVisibility(View.GONE);

        }


        if (((HomeScreenActivity) context).dataManager.getPatientSearchFlag() == 1) {
            pid_etxt.setVisibility(View.VISIBLE);

            pid_etxt.setHint(((HomeScreenActivity) context).dataManager.getPatientPlaceholder());

        } else {
            pid_etxt.setVisibility(View.GONE);

        }
        if (((HomeScreenActivity) context).dataManager.getPatientSearchFlag() == 1 &&
                ((HomeScreenActivity) context).dataManager.getBedSearchFlag() == 1) {
            view.findViewById(R.id.line_lay).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.line_lay).setVisibility(View.GONE);
        }

        recyclerView = view.findViewById(R.id.mRecylerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives the bed field and the recycler along with both lists, so a click
        // can act on the same field this fragment watches.
        bedAdapter = new SuggestionAdapter2(recyclerView, uhidInput, beds, context, allBeds);

        recyclerView.setAdapter(bedAdapter);

        bedAdapter.notifyDataSetChanged();

        // setText below fires the bed-field watcher. That watcher sets selectedBedId to the bed
        // name, sets searchPending to true and can show the list again. The assignments and the
        // GONE call therefore must come after setText so that the picked id wins and the next
        // proceed goes straight to fetchUserInfo.
        bedAdapter.setClickListener((index, selectBedId, bedName) -> {

            AppLogger.log("index " + index + " selectBedId " + selectBedId + " bedName " + bedName);

            uhidInput.setText(bedName);
            selectedBedId = selectBedId;
            uhidInput.setSelection(uhidInput.getText().length());

            recyclerView.setVisibility(View.GONE);

            searchPending = false;


        });

        uhidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit invalidates an earlier pick: the id becomes the raw text and
                // searchPending goes true, so proceed will resolve the name through searchBed.
                selectedBedId = s.toString();
                searchPending = true;
                // The list is cleared and refreshed first, so empty text leaves no suggestions.
                // Matching ignores case; for example, beds A101, A102 and B201 with input "a1"
                // give A101 and A102. With no match the method returns before making the list
                // visible.
                beds.clear();
                bedAdapter.notifyDataSetChanged();
                // Suggest the cached beds whose name starts with the typed text
                if (s.length() != 0) {
                    for (BedInfo bedInfo : allBeds) {
                        if (bedInfo.bedName.toLowerCase().startsWith(s.toString().toLowerCase())) {
                            beds.add(bedInfo);
                        }

                    }

                    if (beds.size() <= 0) {
                        return;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                }


                bedAdapter.notifyDataSetChanged();


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Just before the patient field changes, a non-empty bed field is cleared. That clear
        // fires the bed watcher, which resets selectedBedId to empty and searchPending to true.
        // Typing in the bed field does not clear the patient field, but proceed gives the bed
        // field priority anyway.
        pid_etxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (uhidInput.getText().length() > 0) {
                    uhidInput.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bedNumber = "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (((HomeScreenActivity) context).dataManager.getInputColor() != null && ((HomeScreenActivity) context).dataManager.getInputColor().length() > 0) {


            tintBackground(pid_etxt, R.drawable.pin_text_bg,
                    Color.parseColor(((HomeScreenActivity) context).dataManager.getInputColor()));

            tintBackground(uhidInput, R.drawable.pin_text_bg,
                    Color.parseColor(((HomeScreenActivity) context).dataManager.getInputColor()));

        }

        if (((HomeScreenActivity) context).dataManager.getButtonColor() != null && ((HomeScreenActivity) context).dataManager.getButtonColor().length() > 0) {
            tintBackground(btn_proc, R.drawable.sign_in_bg_selector,
                    Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
        }

        // At least one field must hold text, and the network is checked before any request. A
        // non-empty bed field goes to searchBed while searchPending is true and to fetchUserInfo
        // after a pick; otherwise the patient search runs.
        btn_proc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pid_etxt.getText().toString().length() > 0 || uhidInput.getText().toString().length() > 0) {
                    KeyboardUtils.hideKeyboard(context);
                    if (NetworkUtils.isNetworkAvailable(context)) {

                        if (uhidInput.getText().length() > 0) {
                            if (searchPending) {
                                searchBed(uhidInput, progressBar, btn_proc);
                            } else {
                                fetchUserInfo(uhidInput, progressBar, btn_proc);
                            }
                        } else {
                            searchByPatient(pid_etxt, progressBar, btn_proc);
                        }

                    } else {
                        showOfflineDialog();
                    }
                } else {
                    // With both fields empty, the prompt names the bed placeholder when bed search
                    // is on, else the patient placeholder. With neither flag set, nothing is
                    // shown.
                    if (((HomeScreenActivity) context).dataManager.getBedSearchFlag() == 1) {
                        new MessageHelper(context).showMessage("Please enter " + ((HomeScreenActivity) context).dataManager.getBedPlaceholder());
                    } else if (((HomeScreenActivity) context).dataManager.getPatientSearchFlag() == 1) {
                        new MessageHelper(context).showMessage("Please enter " + ((HomeScreenActivity) context).dataManager.getPatientPlaceholder());
                    }
                }
            }
        });

    }

    /**
     * Posts selectedBedId as data[bed_id] with the company and campaign ids. Proceed reaches this
     * method after a suggestion pick, and searchBed calls it on a single match or on a click in
     * its result list.
     */
    private void fetchUserInfo(EditText uhidInput, ProgressBar progressBar, TextView btn_proc) {
        progressBar.setVisibility(View.VISIBLE);
        FormBody.Builder params = new FormBody.Builder();
        params.add("data[bed_id]", selectedBedId);
        params.add("data[company_id]", ((HomeScreenActivity) context).dataManager.getComapanyId());
        params.add("data[campaign_id]", ((HomeScreenActivity) context).dataManager.getCampaignId()+"");


        FormBody query = params.build();

        ApiClient loginService = new ApiClient((HomeScreenActivity) context, new ApiCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject res = new JSONObject(response);
                    if (!res.optBoolean("error")) {

                        JSONObject result = res.optJSONObject("result");


                        // The bed text is read when the reply arrives, not when the request was
                        // sent.
                        bedNumber = uhidInput.getText().toString();

                        openPatientList(result.toString(), bedNumber);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        showNotFoundDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    showNotFoundDialog();
                }

            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
        loginService.setErrorListener(new ApiClient.ErrorListener() {
            @Override
            public void onError(Exception e) {

                (getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof UnknownHostException) {
                            new MessageHelper(context).showMessage(R.string.error);
                        }
                    }
                });
            }
        });

        loginService.send("/webservices/campaigns_V14/getHisUserInfo", query, false, false, true);

    }

    /**
     * Uses the same layout and button handling as showNotFoundDialog. "Continue Offline" opens the
     * same HospitalUnitSelectionFragment with Islogin=true that manual input opens, and cancel
     * only dismisses the alert.
     */
    private void showOfflineDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialogs);

        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();


        window.setLayout(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 3);
        TextView t = dialog.findViewById(R.id.tviText);
        TextView yes = dialog.findViewById(R.id.btnYes);
        TextView no = dialog.findViewById(R.id.btnNo);
        LinearLayout layPres = dialog.findViewById(R.id.lay_pres);
        TextView cont = dialog.findViewById(R.id.continue_btn);
        TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);

        if (((HomeScreenActivity) context).dataManager.getButtonColor() != null && ((HomeScreenActivity) context).dataManager.getButtonColor().length() > 0) {
            tintBackground(cont, R.drawable.sign_in_bg_selector,
                    Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));

            tintBackground(cancel_btn, R.drawable.sign_in_bg_selector,
                    Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
        }

        layPres.setVisibility(View.VISIBLE);
        no.setVisibility(View.GONE);
        yes.setVisibility(View.GONE);

        t.setText(R.string.offline_msg);


        cont.setText("Continue Offline");
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Fragment fragment = new HospitalUnitSelectionFragment();
                Bundle args = new Bundle();
                args.putBoolean("Islogin", true);
                fragment.setArguments(args);
                FragmentManager fm_stat = getFragmentManager();
                if (fm_stat != null) {
                    FragmentTransaction ft_stat = fm_stat.beginTransaction();

                    ft_stat.replace(R.id.fragment_containers, fragment);
                    ft_stat.commitAllowingStateLoss();

                }
            }
        });


        cancel_btn.setText(R.string.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Resolves the typed bed name on the server, scoped by the company, location, parent and
     * campaign ids. The reply's bed_list entries are parsed with the same keys that
     * loadBedsFromInfo uses.
     */
    private void searchBed(EditText uhidInput, ProgressBar progressBar, TextView btn_proc) {
        foundBeds.clear();
        progressBar.setVisibility(View.VISIBLE);
        FormBody.Builder params = new FormBody.Builder();
        params.add("data[company_id]", ((HomeScreenActivity) context).dataManager.getComapanyId());
        params.add("data[location_id]", ((HomeScreenActivity) context).dataManager.getLocationId());
        params.add("data[parent_id]", ((HomeScreenActivity) context).dataManager.getParentId()+"");
        params.add("data[bed_name]", uhidInput.getText().toString());
        params.add("data[campaign_id]", ((HomeScreenActivity) context).dataManager.getCampaignId()+"");


        FormBody query = params.build();

        ApiClient loginService = new ApiClient((HomeScreenActivity) context, new ApiCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject res = new JSONObject(response);
                    if (!res.optBoolean("error")) {
                        JSONObject jsonObject = res.optJSONObject("result");

                        // optJSONArray returns null when the key is missing; ja_data.length() then
                        // throws, and the catch below shows the not-found dialog.
                        JSONArray ja_data = jsonObject.optJSONArray("bed_list");

                        for (int i = 0; i < ja_data.length(); i++) {
                            JSONObject jo = ja_data.optJSONObject(i);

                            BedInfo bedInfo = new BedInfo();

                            bedInfo.bedName = jo.optString("BedName");
                            bedInfo.roomName = jo.optString("RoomName");
                            bedInfo.stationName = jo.optString("StationName");
                            bedInfo.floorName = jo.optString("FloorName");
                            bedInfo.bedId = jo.optString("BedId");
                            bedInfo.roomId = jo.optString("RoomId");
                            bedInfo.stationId = jo.optString("StationId");
                            bedInfo.floorId = jo.optString("FloorId");
                            bedInfo.census = jo.optString("Census");
                            bedInfo.isCritical = jo.optString("IsCritical");


                            foundBeds.add(bedInfo);
                        }

                        // A single match is opened directly, several matches are offered for selection
                        if (foundBeds.size() == 1) {
                            // The field text is left as typed and only the id is taken from the
                            // match, so searchPending stays true.
                            selectedBedId = foundBeds.get(0).bedId;
                            fetchUserInfo(uhidInput, progressBar, btn_proc);
                        } else if (foundBeds.size() > 1) {
                            // The recycler switches from the prefix-suggestion adapter to this one
                            // over foundBeds, and it keeps this adapter until another adapter is
                            // set.
                            SuggestionAdapter suggestionAdapter = new SuggestionAdapter(foundBeds, context);

                            recyclerView.setAdapter(suggestionAdapter);

                            suggestionAdapter.notifyDataSetChanged();

                            recyclerView.setVisibility(View.VISIBLE);

                            suggestionAdapter.setOnSuggestionClickListener((index, selectBedId, bedName) -> {

                                AppLogger.log("index " + index + " selectBedId " + selectBedId + " bedName " + bedName);

                                // As with the prefix suggestions, setText fires the bed watcher
                                // first, and the assignments below then overwrite its id and
                                // pending flag. The pick then fetches the patient data at once,
                                // without another tap on proceed.
                                uhidInput.setText(bedName);
                                selectedBedId = selectBedId;
                                uhidInput.setSelection(uhidInput.getText().length());

                                recyclerView.setVisibility(View.GONE);
                                searchPending = false;
                                fetchUserInfo(uhidInput, progressBar, btn_proc);


                            });
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                        showNotFoundDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    showNotFoundDialog();
                }

            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
        loginService.setErrorListener(new ApiClient.ErrorListener() {
            @Override
            public void onError(Exception e) {

                (getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof UnknownHostException) {
                            new MessageHelper(context).showMessage(R.string.error);
                        }
                    }
                });
            }
        });

        loginService.send("/webservices/campaigns_V14/searchBedByName", query, false, false, true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String string = getArguments().getString("param1");
            String string2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflate the layout for this fragment
        View inflate = layoutInflater.inflate(R.layout.fragment_uhid, viewGroup, false);
        // Every other method casts context to HomeScreenActivity, so they all depend on this
        // assignment made before loadBedsFromInfo and initViews run.
        this.context = getActivity();

        LinearLayout suspendKeypad = inflate.findViewById(R.id.suspendkeypad);
        // Tapping the suspendkeypad area hides the soft keyboard.
        suspendKeypad.setOnClickListener(v -> KeyboardUtils.hideKeyboard(context));

        ((HomeScreenActivity) this.context).updateSyncBadge(((HomeScreenActivity) this.context).notificationCount, ((HomeScreenActivity) this.context).bellLayout);
        ((HomeScreenActivity) this.context).headerLayout.setVisibility(View.VISIBLE);
        ((HomeScreenActivity) this.context).backButton.setVisibility(View.VISIBLE);
        ((HomeScreenActivity) this.context).backButton.setOnClickListener(new View.OnClickListener() {

            // The header back button, made visible above, calls the activity's
            // showFeedbackDashboard.
            @Override
            public void onClick(View v) {
                ((HomeScreenActivity) context).showFeedbackDashboard();

            }
        });

        // allBeds is filled here before initViews hands it to SuggestionAdapter2 and to the
        // bed-field filter.
        loadBedsFromInfo();

        initViews(inflate);

        return inflate;
    }
}
