/*
 * Shows a screen for scheduling and exporting reports for a role, campaign and location, chosen
 * from groups passed in the fragment arguments. onViewCreated reads the groups, loads saved
 * timings from the host activity's JSON data into reportTimings, and then initViews wires every
 * view. Role, campaign and location picks cascade through populateCampaigns and populateLocations,
 * which store roleName, campaignId and locationId; a list with a single entry is selected
 * automatically. Tapping a time label records reportType and opens showTimePicker, which fills
 * timing. The matching Set button then posts timing through saveReportTiming, while Export posts
 * the date range through exportReport.
 */
package com.melvanex.answerlite.homescreen_activities.report;

import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.v.JsonTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {
    /**
     * Assigned from getActivity() in onViewCreated and cast to HomeScreenActivity everywhere, so
     * the fragment only works when hosted by that activity.
     */
    Context context;
    ArrayList<RoleGroup> roleGroups;
    private TextView dailyDateText, closureDateText, weeklyDateText, monthlyDateText;
    /**
     * Records which time label was tapped last. showTimePicker uses it to decide which label to
     * update, and each Set button checks it before saving.
     */
    ReportType reportType = ReportType.DAILY;

    /**
     * Each constant matches one label/button pair; the numeric codes 1 to 4 sent to the server are
     * assigned in the Set button handlers, not derived from ordinal().
     */
    private enum ReportType {
        DAILY, CLOSURE_DAILY, WEEKLY, MONTHLY
    }

    // report_type -> timing: 1 daily, 2 daily with closure, 3 weekly, 4 monthly
    private HashMap<Integer, String> reportTimings = new HashMap<>();

    /**
     * Fills reportTimings from the "ReportTiming" array in the activity's stored JSON. If the key
     * is absent or the array is empty, the map stays empty and the labels keep their layout text.
     */
    private void loadReportTimings() {
        try {
            // Must run after context is set, because it reads dataManager through the activity
            // cast.
            JSONObject json = new JSONObject(((HomeScreenActivity) context).dataManager.getJSONData());
            if (json.has("ReportTiming")) {
                JSONArray reportTiminigs = json.optJSONArray("ReportTiming");
                if (reportTiminigs != null && reportTiminigs.length() > 0) {
                    for (int i = 0; i < reportTiminigs.length(); i++) {
                        JSONObject rptime = reportTiminigs.optJSONObject(i);
                        // Keyed by report_type, so a repeated type in the array overwrites the
                        // earlier entry and the last one wins. optInt and optString fall back to 0
                        // and "" when a field is missing.
                        reportTimings.put(Integer.valueOf(rptime.optInt("report_type")), rptime.optString("timing"));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed JSON string is only printed; the screen still opens, with whatever
            // timings were read before the failure.
            e.printStackTrace();
        }
    }


    /**
     * Wires every view on the screen. It relies on roleGroups and reportTimings already being
     * loaded, which onViewCreated guarantees by calling loadReportTimings first.
     */
    private void initViews(View parent) {
        ((HomeScreenActivity) context).updateSyncBadge(((HomeScreenActivity) context).notificationCount, ((HomeScreenActivity) context).bellLayout);
        ((HomeScreenActivity) context).centerText.setText(R.string.report);
        // Today's date seeds both ends of the export range further down; Calendar.MONTH is
        // zero-based, which is why +1 is added later.
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        final int date = cal.get(Calendar.DATE);
        dailyDateText = parent.findViewById(R.id.set_daily_date);
        closureDateText = parent.findViewById(R.id.set_daily_date_closure);
        weeklyDateText = parent.findViewById(R.id.set_weekly_date);
        monthlyDateText = parent.findViewById(R.id.set_monthly_date);
        // Saved timings are shown only when there is exactly one role group; with several groups
        // the labels keep their layout text.
        if (roleGroups.size() == 1) {
            // HashMap order is unspecified, but each key writes only its own label, so the
            // iteration order does not change the result.
            for (Map.Entry<Integer, String> reporTime : reportTimings.entrySet()) {
                if (reporTime.getKey() == 1) {
                    try {
                        // The server value is parsed as 24-hour "HH:mm:ss" and reformatted as
                        // "h:mm a". For example, "14:30:00" becomes "2:30 PM" in an English
                        // locale. A value that does not parse leaves the label unchanged.
                        SimpleDateFormat dtf = new SimpleDateFormat("HH:mm:ss");
                        Date date1 = dtf.parse(String.valueOf(reporTime.getValue()));
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                        dailyDateText.setText("Daily Round Report: " + sdf.format(date1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (reporTime.getKey() == 2) {
                    try {
                        SimpleDateFormat dtf = new SimpleDateFormat("HH:mm:ss");
                        Date date1 = dtf.parse(String.valueOf(reporTime.getValue()));
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                        closureDateText.setText("Daily Report with closure: " + sdf.format(date1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (reporTime.getKey() == 3) {
                    try {
                        SimpleDateFormat dtf = new SimpleDateFormat("HH:mm:ss");
                        Date date1 = dtf.parse(String.valueOf(reporTime.getValue()));
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                        weeklyDateText.setText("Weekly Report:  " + sdf.format(date1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (reporTime.getKey() == 4) {
                    try {
                        SimpleDateFormat dtf = new SimpleDateFormat("HH:mm:ss");
                        Date date1 = dtf.parse(String.valueOf(reporTime.getValue()));
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                        monthlyDateText.setText("Monthly Report: " + sdf.format(date1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        final TextView roleTextView = parent.findViewById(R.id.role_campaign);
        final TextView campaignTextView = parent.findViewById(R.id.quality_select_campaign);
        final TextView locationTextView = parent.findViewById(R.id.quality_select_location);
        startDateText = parent.findViewById(R.id.report_start_date_text);
        endDateText = parent.findViewById(R.id.report_end_date_text);
        TextView exportReport = parent.findViewById(R.id.export_button);
        // The field color string must be one Color.parseColor accepts, such as "#RRGGBB". When it
        // is null or empty, the fields keep their untinted background.
        if (((HomeScreenActivity) context).dataManager.getFieldColor() != null && ((HomeScreenActivity) context).dataManager.getFieldColor().length() > 0) {
            setTintedBackground(roleTextView, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getFieldColor()));
            setTintedBackground(campaignTextView, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getFieldColor()));
            setTintedBackground(locationTextView, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getFieldColor()));
            setTintedBackground(startDateText, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getFieldColor()));
            setTintedBackground(endDateText, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getFieldColor()));
        }


        // With one group, the role is preselected and its campaigns are loaded at once. Otherwise
        // each pass installs an equivalent picker listener on the role view, so the last one
        // stays.
        for (int i = 0; i < roleGroups.size(); i++) {
            final RoleGroup roleGroup = roleGroups.get(i);
            if (roleGroups.size() == 1) {
                roleTextView.setText(roleGroup.name);
                roleTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                roleName = roleGroup.name;
                populateCampaigns(roleGroup, campaignTextView, locationTextView);
            } else {
                roleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker names are rebuilt on every tap from roleGroups, so position
                        // in the callback indexes the same list.
                        final String[] cmps = new String[roleGroups.size()];
                        for (int i = 0; i < roleGroups.size(); i++) {
                            RoleGroup camp = roleGroups.get(i);
                            cmps[i] = camp.name;
                        }
                        Dialog pickerDialog = new ItemPickerDialog(context, cmps, new ItemPickerDialog.PickerCallback() {
                            @Override
                            public void onSelect(Dialog dialog, String selected, int position) {
                                dialog.dismiss();
                                roleTextView.setText(selected);
                                roleTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                                // Only roleName is updated here; campaign and location values stay
                                // as they were until populateCampaigns assigns new ones.
                                roleName = roleGroups.get(position).name;
                                RoleGroup rolegroup = roleGroups.get(position);
                                populateCampaigns(rolegroup, campaignTextView, locationTextView);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        // The dialog's own attributes are copied first so that only width and
                        // height change. They are applied after show(), once the window is
                        // displayed.
                        layoutParams.copyFrom(pickerDialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        pickerDialog.show();
                        pickerDialog.getWindow().setAttributes(layoutParams);
                    }
                });
            }
        }
        // The labels use day/month/year and the request values use year-month-day, both without
        // zero padding, so a single-digit month or day appears as one digit.
        startDateText.setText(date + "/" + (month + 1) + "/" + year);
        endDateText.setText(date + "/" + (month + 1) + "/" + year);
        // startDate and endDate are static, so every instance of this fragment shares the same
        // pair; exportReport receives them as arguments.
        startDate = String.valueOf(year + "-" + (month + 1) + "-" + date);
        endDate = String.valueOf(year + "-" + (month + 1) + "-" + date);


        dailyDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting reportType before opening the picker tells onTimeSet which label to
                // rewrite and lets only the matching Set button save.
                reportType = ReportType.DAILY;
                showTimePicker();
            }
        });

        closureDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = ReportType.CLOSURE_DAILY;
                showTimePicker();
            }
        });
        weeklyDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = ReportType.WEEKLY;
                showTimePicker();
            }
        });
        monthlyDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = ReportType.MONTHLY;
                showTimePicker();
            }
        });

        TextView setDaily = parent.findViewById(R.id.set_daily);
        TextView setDailyClosure = parent.findViewById(R.id.set_daily_closure);
        TextView setWeekly = parent.findViewById(R.id.weely_set);
        TextView setMonthly = parent.findViewById(R.id.set_monthly_button);
        // The same color rule as the fields applies here: a null or empty button color leaves the
        // default selector background.
        if (((HomeScreenActivity) context).dataManager.getButtonColor() != null && ((HomeScreenActivity) context).dataManager.getButtonColor().length() > 0) {
            setTintedBackground(setDaily, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
            setTintedBackground(setDailyClosure, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
            setTintedBackground(setWeekly, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
            setTintedBackground(setMonthly, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
            setTintedBackground(exportReport, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getButtonColor()));
        }
        setDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order role, campaign, location, then label text, and the first
                // empty one shows its message. The time counts as set only once one has been
                // picked here.
                if (roleName.length() > 0) {
                    if (campaignId.length() > 0) {
                        if (locationId.length() > 0) {
                            if (timing.length() > 0) {
                                // Saving happens only if the daily label was the last one tapped.
                                // Otherwise, with all checks passing, the click does nothing and
                                // shows no message.
                                if (reportType == ReportType.DAILY) {
                                    // Code 1 is the daily report type, the same key
                                    // loadReportTimings uses for the daily label.
                                    reportTypeCode = "1";
                                    saveReportTiming();
                                }
                            } else {
                                ((HomeScreenActivity) context).messageHelper.showMessage("Daily reports -  Generated everyday after room rounds. \nSet a time for your report.");
                                return;
                            }

                        } else {
                            ((HomeScreenActivity) context).messageHelper.showMessage("select a location.");
                        }
                    } else {
                        ((HomeScreenActivity) context).messageHelper.showMessage("select a campaign.");
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_role);
                }
            }
        });
        setDailyClosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roleName.length() > 0) {
                    if (campaignId.length() > 0) {
                        if (locationId.length() > 0) {
                            // The gate here is the closure label's text length, but the value sent
                            // is still the shared timing field from the last time picked.
                            if (closureDateText.getText().length() > 0) {
                                if (reportType == ReportType.CLOSURE_DAILY) {
                                    // Code 2 is daily with closure, matching key 2 in
                                    // reportTimings.
                                    reportTypeCode = "2";
                                    saveReportTiming();
                                }
                            } else {
                                ((HomeScreenActivity) context).messageHelper.showMessage("Daily reports - with closure Generated everyday.  \nSet a time for your report.");
                                return;
                            }
                        } else {
                            ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_location);
                        }
                    } else {
                        ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_campaigns);
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_role);
                }
            }
        });
        setWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roleName.length() > 0) {
                    if (campaignId.length() > 0) {
                        if (locationId.length() > 0) {
                            // As with closure, the weekly label's text is checked; saving still
                            // requires reportType to be WEEKLY, that is, the weekly label was
                            // tapped last.
                            if (weeklyDateText.getText().length() > 0) {
                                if (reportType == ReportType.WEEKLY) {
                                    // Code 3 is the weekly report type.
                                    reportTypeCode = "3";
                                    saveReportTiming();
                                }
                            } else {
                                ((HomeScreenActivity) context).messageHelper.showMessage("Weekly reports - Generated every monday for previous week. \nSet a time for your report.");
                                return;
                            }

                        } else {
                            ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_location);
                        }
                    } else {
                        ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_campaigns);
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_role);
                }
            }
        });
        setMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roleName.length() > 0) {
                    if (campaignId.length() > 0) {
                        if (locationId.length() > 0) {

                            if (monthlyDateText.getText().length() > 0) {
                                if (reportType == ReportType.MONTHLY) {
                                    // Code 4 is the monthly report type.
                                    reportTypeCode = "4";
                                    saveReportTiming();
                                }
                            } else {
                                ((HomeScreenActivity) context).messageHelper.showMessage("Monthly reports - Generated every 1st date for previous month. \nSet a time for your report.");
                                return;
                            }

                        } else {
                            ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_location);
                        }
                    } else {
                        ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_campaigns);
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_role);
                }
            }
        });
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is shown through the host activity's support fragment manager,
                // because this class extends the framework Fragment rather than the support one.
                new StartDatePickerFragment().show(((HomeScreenActivity) context).getSupportFragmentManager(), "Start Date Picker Analytics");
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EndDatePickerFragment().show(((HomeScreenActivity) context).getSupportFragmentManager(), "end Date Picker Analytics");
            }
        });
        exportReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export needs the same role, campaign and location selection as the Set buttons,
                // but no time. It always sends the current static startDate and endDate.
                if (roleName.length() > 0) {
                    if (campaignId.length() > 0) {
                        if (locationId.length() > 0) {
                            exportReport(startDate, endDate);
                        } else {
                            ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_location);
                        }
                    } else {
                        ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_campaigns);
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.select_role);
                }
            }
        });

    }

    /**
     * Tints a fresh copy of a drawable resource and applies it as the background of view. mutate()
     * keeps the tint from spreading to other views that share the same resource's drawable state.
     */
    public static void setTintedBackground(View view, int resource, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), resource).mutate());
        DrawableCompat.setTint(drawable, color);
        // View.setBackground exists from API 16, so older releases fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }


    /**
     * Fills the location selector for one campaign. A single location is selected at once and
     * stored in locationId; with several, tapping the view opens a picker that sets locationId
     * from the chosen position.
     */
    private void populateLocations(final CampaignEntry campaign, final TextView locationTextView) {
        final ArrayList<LocationEntry> locations = campaign.locations;
        for (int l = 0; l < locations.size(); l++) {
            final LocationEntry location = locations.get(l);
            if (locations.size() == 1) {
                locationTextView.setText(location.name);
                locationTextView.setTextColor(getResources().getColor(R.color.text_color_black));
                // The id is kept as a string because it is sent as text in the request parameters,
                // and the checks only test for a non-empty length.
                locationId = String.valueOf(location.id);
            } else {
                locationTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Labels are taken from the captured locations list, so the picker
                        // position maps back to the same entry when locationId is read.
                        final String[] locs = new String[locations.size()];
                        for (int i = 0; i < locations.size(); i++) {
                            LocationEntry loc = locations.get(i);
                            locs[i] = loc.name;
                        }
                        Dialog pickerDialog = new ItemPickerDialog(context, locs, new ItemPickerDialog.PickerCallback() {
                            @Override
                            public void onSelect(Dialog dialog, String selected, int position) {
                                dialog.dismiss();
                                locationTextView.setText(selected);
                                locationTextView.setTextColor(getResources().getColor(R.color.text_color_black));
                                locationId = String.valueOf(locations.get(position).id);

                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(pickerDialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        pickerDialog.show();
                        pickerDialog.getWindow().setAttributes(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * Fills the campaign selector for a role group and cascades to its locations. A single
     * campaign is selected immediately and its locations are populated; with several, a picker
     * lets the user choose, and the choice then repopulates locations.
     */
    private void populateCampaigns(final RoleGroup roleGroup, final TextView campaignTextView, final TextView locationTextView) {
        final ArrayList<CampaignEntry> campaigns = roleGroup.campaigns;
        for (int c = 0; c < campaigns.size(); c++) {
            final CampaignEntry campaign = campaigns.get(c);
            if (campaigns.size() == 1) {
                campaignTextView.setText(campaign.campaignName);
                campaignTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));

                // campaignId is set before populateLocations, so by the time a single location is
                // auto-selected, both ids belong to the same campaign.
                campaignId = String.valueOf(campaign.id);
                populateLocations(campaign, locationTextView);
            } else {
                campaignTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String[] cmps = new String[campaigns.size()];
                        for (int i = 0; i < campaigns.size(); i++) {
                            CampaignEntry camp = campaigns.get(i);
                            cmps[i] = camp.campaignName;
                        }
                        Dialog pickerDialog = new ItemPickerDialog(context, cmps, new ItemPickerDialog.PickerCallback() {
                            @Override
                            public void onSelect(Dialog dialog, String selected, int position) {
                                dialog.dismiss();
                                campaignTextView.setText(selected);
                                campaignTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                                campaignId = String.valueOf(campaigns.get(position).id);
                                CampaignEntry campaign = campaigns.get(position);
                                // The previous location, its label and its picker listener are
                                // cleared before repopulating. Without this, a location from the
                                // old campaign could be sent, or a stale picker could remain if
                                // the new campaign has only one location.
                                locationId = "";
                                locationTextView.setText("");
                                locationTextView.setOnClickListener(null);
                                populateLocations(campaign, locationTextView);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(pickerDialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        pickerDialog.show();
                        pickerDialog.getWindow().setAttributes(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * All three start empty, and every submit path treats an empty string as "not chosen yet".
     * They are filled only by the selection cascade.
     */
    String campaignId = "", locationId = "", roleName = "";
    /**
     * Being static, these views and dates are shared across every instance of this class and are
     * reachable without an instance.
     */
    public static TextView startDateText, endDateText;
    public static String startDate, endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here; all wiring waits for onViewCreated, where the activity
        // and arguments are available.
        return inflater.inflate(R.layout.fragment_report_generator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: context must be set before loadReportTimings and initViews, which
        // cast it to HomeScreenActivity, and roleGroups must be read before initViews checks its
        // size.
        context = getActivity();
        // The arguments must contain a parcelable list under "reportList"; initViews sizes and
        // iterates it directly.
        roleGroups = getArguments().getParcelableArrayList("reportList");
        loadReportTimings();
        initViews(view);
    }

    /**
     * Posts the chosen schedule as form parameters, built from the current campaignId, locationId,
     * reportTypeCode and timing. The Set handlers assign reportTypeCode just before calling it.
     */
    private void saveReportTiming() {
        String urlParameters = "data[user_id]=" + ((HomeScreenActivity) context).dataManager.getUserId() +
                "&data[campaign_id]=" + campaignId +
                "&data[location_id]=" + locationId +
                "&data[report_type]=" + reportTypeCode +
                "&data[timing]=" + timing;
        // The callback runs once the request finishes, and only reports success or failure to the
        // user; nothing is stored locally.
        JsonTask jsonTask = new JsonTask(context, false, true, "/webservices/campaigns_V13/saveReportTiming", urlParameters, new JsonTask.JsonCallback() {

            @Override
            public void onResult(boolean success, final JSONObject json) {
                if (success) {
                    json.optString("result");
                    ((HomeScreenActivity) context).messageHelper.showMessage("Report timings saved Successfully");
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage("Report timings not saved");
                }
            }

        });
        jsonTask.execute();
    }

    /**
     * Requests a report over a date range using type code 5, which is separate from the four
     * scheduled types. The parameters shadow the static fields of the same names.
     */
    private void exportReport(String startDate, String endDate) {
        String urlParameters = "data[user_id]=" + ((HomeScreenActivity) context).dataManager.getUserId() +
                "&data[campaign_id]=" + campaignId +
                "&data[location_id]=" + locationId +
                "&data[report_type]=5" +
                "&data[start_date]=" + startDate +
                "&data[end_date]=" + endDate;
        JsonTask jsonTask = new JsonTask(context, false, true, "/webservices/export_reports/respondentDailyReport", urlParameters, new JsonTask.JsonCallback() {

            @Override
            public void onResult(boolean success, final JSONObject json) {
                if (success) {
                    json.optString("result");
                    ((HomeScreenActivity) context).messageHelper.showMessage("Email sent successfully");
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage(R.string.error);
                }
            }

        });
        jsonTask.execute();
    }

    /**
     * Opens a time picker in 12-hour mode (the final false), starting at the current time. The
     * chosen time is written to timing and to the label chosen by reportType.
     */
    private void showTimePicker() {
        final Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Every branch stores the same timing string; only the label text differs. A
                // single shared timing therefore holds whichever time was picked last, for any
                // type.
                if (reportType == ReportType.DAILY) {

                    timing = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                    AppLogger.log("status == Status.DAILY " + timing);
                    // Converts 24-hour time for display. For example, hourOfDay 13 gives 1 pm, 0
                    // gives 12 am, 12 gives 12 pm, and hour 9 with minute 5 shows "09:05 am".
                    int displayHour = hourOfDay % 12;
                    displayHour = (displayHour == 0) ? 12 : displayHour;
                    dailyDateText.setText("Daily Round Report: " + String.format("%02d:%02d %s", displayHour, minute, (hourOfDay >= 12) ? "pm" : "am"));
                } else if (reportType == ReportType.CLOSURE_DAILY) {
                    timing = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                    AppLogger.log("status == Status.CLOSURE_DAILY " + timing);
                    int displayHour = hourOfDay % 12;
                    displayHour = (displayHour == 0) ? 12 : displayHour;
                    closureDateText.setText("Daily Report with closure: " + String.format("%02d:%02d %s", displayHour, minute, (hourOfDay >= 12) ? "pm" : "am"));
                } else if (reportType == ReportType.WEEKLY) {
                    timing = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                    AppLogger.log("status == Status.WEEKLY " + timing);
                    int displayHour = hourOfDay % 12;
                    displayHour = (displayHour == 0) ? 12 : displayHour;
                    weeklyDateText.setText("Weekly Report: " + String.format("%02d:%02d %s", displayHour, minute, (hourOfDay >= 12) ? "pm" : "am"));
                } else if (reportType == ReportType.MONTHLY) {
                    timing = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                    AppLogger.log("status == Status.MONTHLY " + timing);
                    int displayHour = hourOfDay % 12;
                    displayHour = (displayHour == 0) ? 12 : displayHour;
                    monthlyDateText.setText("Monthly Report: " + String.format("%02d:%02d %s", displayHour, minute, (hourOfDay >= 12) ? "pm" : "am"));

                }
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Set to "1" through "4" by the Set handlers immediately before saveReportTiming; it stays
     * empty until one of them runs.
     */
    private String reportTypeCode = "";
    /**
     * Empty until a time is picked. The daily Set button refuses to save while it is empty, and it
     * is overwritten by every later pick, whatever the report type.
     */
    private String timing = "";
}
