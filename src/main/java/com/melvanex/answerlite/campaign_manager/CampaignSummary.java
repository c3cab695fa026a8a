/*
 * Shows one campaign's results, keyed by the "id" intent extra, as per-question analytics or a
 * list of respondents, and also offers a panel for sharing the campaign PIN and one for requesting
 * exports. Each load method posts form parameters built from the activity's date and filter fields
 * to a web service. It parses the JSON reply into analyticsList, respondents or responseList, then
 * renders through showAnalytics, showResponses or showResponseDialog. The filter screen returns
 * new filters and dates through onActivityResult, and the date-picker fragments write startDate
 * and endDate directly, so whichever load or export runs next uses them. The mode field decides
 * what the export button sends.
 */
package com.melvanex.answerlite.campaign_manager;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.show_previous_data.AnswerKey;
import com.melvanex.answerlite.show_previous_data.PreviousDayQuestion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and checked-change listener: onClick and onCheckedChanged pick
 * their branch by view id, so any view registered with "this" must have a case there or its events
 * are ignored.
 */
public class CampaignSummary extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Reassigned each time a choice-question dialog opens, so it refers to the chart of the most
     * recently opened dialog only.
     */
    PieChart pieChart;

    /**
     * Starts SelectionFilters and identifies its reply in onActivityResult. The parameter of that
     * method has the same name, which is why the comparison there reads this.requestCode.
     */
    private int requestCode = 100;

    /**
     * Only ANALYTICS, RESPONSES and the two export-content values are assigned in this class. The
     * export button branches on the current value.
     */
    private enum SummaryMode {
        ANALYTICS,
        RESPONSES,
        PIN,
        EXPORT,
        EXPORT_FILE_CSV_XLS,
        EXPORT_QUESTIONNAIRE
    }

    /**
     * Replaced by a new adapter on every showResponses call. It reads the shared respondents list
     * rather than holding its own copy.
     */
    ResponseAdapter responseAdapter;
    /**
     * Filled by loadRespondents and read by ResponseAdapter by position. It is cleared before each
     * parse, so a reload replaces the list instead of appending to it.
     */
    private ArrayList<Respondent> respondents = new ArrayList<>();

    MessageHelper alertHelper;
    UserPrefs session;

    LinearLayout analyticsResponseContainer, responseLayout, analyticsLayout, pinLayout, exportLayout;

    TextView analyticsTab, responseTab, pinTab, exportTab;
    ImageView sendButton, dotIcon, analyticsBg, responseBg, pinBg, exportBg;
    RadioButton xlsRadio, csvRadio, pdfRadio, exportFileRadio, questionnaireRadio;

    Animation slideUpAnimation;
    EditText inputText;
    TextView alertMsg, startExportDate, endExportDate, campPinText;

    Context context;
    /**
     * One respondent's feedback-log entries. loadFeedbackLog fills it and showResponseDialog sorts
     * it in place by question order before building rows.
     */
    ArrayList<PreviousDayQuestion> responseList = new ArrayList<>();
    /**
     * Per-question results from loadAnalytics. The filter button also passes this list to
     * SelectionFilters as a parcelable list extra, so QuestionAnalytics must implement Parcelable.
     */
    ArrayList<QuestionAnalytics> analyticsList = new ArrayList<>();

    /**
     * Filter values sent with every analytics request. They stay empty until the filter screen
     * returns a result, and empty values go out as empty parameters.
     */
    String questionId = "", categoryId = "", countryFilter = "", genderFilter = "", ageGroupFilter = "", q1Id = "";
    /**
     * Both dates use the year-month-day form with no zero padding that onCreate and the date
     * pickers build. These fields are sent to the analytics, respondents and file-export requests,
     * and onCreate overwrites them only when the "dashboard" extra is present.
     */
    String startDate = "2016-5-22", endDate = "2016-10-12";
    /**
     * One of "xls", "csv" or "pdf", set by onCheckedChanged and sent as data[format] by
     * exportRespondents.
     */
    String exportFormat = "xls";

    /**
     * The export button only sends a request when this is EXPORT_FILE_CSV_XLS or
     * EXPORT_QUESTIONNAIRE. Those two values are set only by the export radio buttons in
     * onCheckedChanged.
     */
    SummaryMode mode = SummaryMode.ANALYTICS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_summary);

        // Kept in a field because the anonymous listeners and dialogs built later need a Context,
        // and inside them "this" is the listener.
        context = this;
        alertHelper = new MessageHelper(this);
        session = new UserPrefs(context);
        ScreenScaler scaler = new ScreenScaler(getResources().getDisplayMetrics());

        // Stored in a field because the overflow menu plays it each time it opens the export or
        // PIN panel.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up_animation);
        Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down_animation);

        TextView campaignName = (TextView) findViewById(R.id.campaign_name);
        ImageView back = (ImageView) findViewById(R.id.backtodashboard);
        TextView summary = (TextView) findViewById(R.id.campaign_summary);
        ImageView filter = (ImageView) findViewById(R.id.filter);
        dotIcon = (ImageView) findViewById(R.id.dot_icon);
        // The dot icon opens the overflow menu through onClick, and that menu is the only way into
        // the export and PIN panels.
        dotIcon.setVisibility(View.VISIBLE);

        campaignName.setText(getIntent().getStringExtra("campaign_name"));

        // Opens the filter screen with the current question list. Its result comes back to
        // onActivityResult, which matches it by requestCode, applies the filters and reloads
        // analytics.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(context, SelectionFilters.class);
                // The "campsummary" flag is read by SelectionFilters.
                filterIntent.putExtra("campsummary", true);
                filterIntent.putParcelableArrayListExtra("questionsList", analyticsList);
                startActivityForResult(filterIntent, requestCode);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });


        analyticsTab = (TextView) findViewById(R.id.analytics_txt);
        responseTab = (TextView) findViewById(R.id.response_txt);
        pinTab = (TextView) findViewById(R.id.pin_txt);
        exportTab = (TextView) findViewById(R.id.export_txt);
        analyticsBg = (ImageView) findViewById(R.id.analytics_bg);
        responseBg = (ImageView) findViewById(R.id.response_bg);
        pinBg = (ImageView) findViewById(R.id.pin_bg);
        exportBg = (ImageView) findViewById(R.id.export_bg);
        startExportDate = (TextView) findViewById(R.id.start_export_date);
        endExportDate = (TextView) findViewById(R.id.end_export_date);

        summary.setTypeface(AppFonts.headerFont);
        analyticsTab.setTypeface(AppFonts.headerFont);
        responseTab.setTypeface(AppFonts.headerFont);
        pinTab.setTypeface(AppFonts.headerFont);
        exportTab.setTypeface(AppFonts.headerFont);
        startExportDate.setTypeface(AppFonts.headerFont);
        endExportDate.setTypeface(AppFonts.headerFont);

        analyticsResponseContainer = (LinearLayout) findViewById(R.id.lay_container_Ana_Resp);
        analyticsLayout = (LinearLayout) findViewById(R.id.Analytics_main_layout);
        responseLayout = (LinearLayout) findViewById(R.id.response_main_layout);
        pinLayout = (LinearLayout) findViewById(R.id.main_pin_layout);
        exportLayout = (LinearLayout) findViewById(R.id.export_layout_main);

        // The cross closes the PIN or export panel and restores the analytics and response tab
        // headers and the analytics layout. It neither reloads data nor changes mode.
        findViewById(R.id.cross_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.cross_layout).setVisibility(View.GONE);
                findViewById(R.id.pin_lay_line).setVisibility(View.GONE);
                findViewById(R.id.pin_lay_header).setVisibility(View.GONE);
                findViewById(R.id.export_lay_header).setVisibility(View.GONE);
                findViewById(R.id.export_lay_line).setVisibility(View.GONE);
                analyticsTab.setTextColor(ContextCompat.getColor(context, R.color.ans_color));
                responseLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.GONE);
                analyticsLayout.setVisibility(View.VISIBLE);

                analyticsResponseContainer.setVisibility(View.VISIBLE);
                analyticsBg.setVisibility(View.VISIBLE);
                findViewById(R.id.analytics_lay_header).setVisibility(View.VISIBLE);
                findViewById(R.id.response_lay_header).setVisibility(View.VISIBLE);
                // The display height in pixels. Translating the parent layout from 0 to this
                // height over 500 ms slides it down off screen. The listener attached below has
                // empty callbacks, so nothing runs when the animation ends.
                int j = getWindowManager().getDefaultDisplay().getHeight();
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, j);
                animation.setDuration(500);
                findViewById(R.id.parent_lay).startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // The send icon shares whatever text is in inputText, which the PIN panel fills in.
        sendButton = (ImageView) findViewById(R.id.send);

        // These views all route to onClick, which branches on the view id.
        dotIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        alertMsg = (TextView) findViewById(R.id.alert_msg);

        back.setOnClickListener(this);
        analyticsTab.setOnClickListener(this);
        responseTab.setOnClickListener(this);
        pinTab.setOnClickListener(this);
        exportTab.setOnClickListener(this);

        startExportDate.setOnClickListener(this);
        endExportDate.setOnClickListener(this);


        exportFileRadio = (RadioButton) findViewById(R.id.data_export_xls_csv);
        questionnaireRadio = (RadioButton) findViewById(R.id.questionnaire_portable_format);

        xlsRadio = (RadioButton) findViewById(R.id.radioButton_xls);
        csvRadio = (RadioButton) findViewById(R.id.radioButton_csv);
        pdfRadio = (RadioButton) findViewById(R.id.radioButton_pdf);

        // All five radio buttons share onCheckedChanged. That method unchecks the other buttons of
        // the content pair or the format trio itself, so only one of each group stays checked.
        exportFileRadio.setOnCheckedChangeListener(this);
        questionnaireRadio.setOnCheckedChangeListener(this);

        xlsRadio.setOnCheckedChangeListener(this);
        csvRadio.setOnCheckedChangeListener(this);
        pdfRadio.setOnCheckedChangeListener(this);

        // The listener is already attached, so if this actually changes the checked state,
        // onCheckedChanged runs at once, sets exportFormat to "xls" and unchecks csv and pdf.
        xlsRadio.setChecked(true);

        // Today's date, plus the same moment one month earlier. Calendar.add clamps the day to the
        // length of the earlier month, so day 31 following a 30-day month becomes day 30.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);


        // Only a launch that carries the "dashboard" extra sets the default range and loads
        // analytics. Without it, the date fields keep their initial values and nothing loads until
        // a tab or the filter screen triggers a request.
        if (getIntent().hasExtra("dashboard")) {

            analyticsBg.setVisibility(View.VISIBLE);
            analyticsTab.setTextColor(ContextCompat.getColor(context, R.color.ans_color));

            // The range runs from the same day last month to today. Calendar.MONTH is zero-based.
            startExportDate.setText(lastMonth.get(Calendar.DAY_OF_MONTH) + "/" + (lastMonth.get(Calendar.MONTH) + 1) + "/" + lastMonth.get(Calendar.YEAR));
            // The visible end date is today, in day/month/year order with the zero-based month
            // raised by 1.
            endExportDate.setText(day + "/" + (month + 1) + "/" + year);

            // The request dates use year-month-day order, while the labels use day/month/year. A
            // Calendar month index of 4 becomes the 5 sent here.
            startDate = String.valueOf( lastMonth.get(Calendar.YEAR) + "-" + (lastMonth.get(Calendar.MONTH) + 1) + "-" + lastMonth.get(Calendar.DAY_OF_MONTH));
            endDate = String.valueOf( year + "-" + (month + 1) + "-" + day);

            AppLogger.log("start" + startDate);
            AppLogger.log("end" + endDate);


            // The first analytics request uses the range just built and the still-empty filters.
            loadAnalytics(startDate, endDate);

            // Stores the campaign id and the first-question flag in the session. Bundle.getBoolean
            // gives false when the "first_question_filter" key is absent.
            session.setCampIdText(getIntent().getStringExtra("id"));
            session.setQ1Filter(getIntent().getExtras().getBoolean("first_question_filter"));
        }
    }

    /**
     * Builds the popup menu from menu_lay each time it is shown. The export item and the share_pin
     * item each switch the screen to their own panel and play the slide-up animation. Any other
     * item returns false and is left unhandled.
     */
    private void showOverflowMenu(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        menu.getMenuInflater().inflate(R.menu.menu_lay, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Shows the export panel. It hides the analytics and response headers,
                    // backgrounds and container, highlights only the export tab, and makes the
                    // cross visible so the user can return.
                    case R.id.export:

                        findViewById(R.id.cross_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.analytics_lay_header).setVisibility(View.GONE);
                        findViewById(R.id.response_lay_header).setVisibility(View.GONE);
                        analyticsBg.setVisibility(View.GONE);
                        responseBg.setVisibility(View.GONE);
                        pinBg.setVisibility(View.GONE);
                        exportBg.setVisibility(View.VISIBLE);
                        findViewById(R.id.export_lay_header).setVisibility(View.VISIBLE);
                        findViewById(R.id.export_lay_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.pin_lay_line).setVisibility(View.GONE);
                        findViewById(R.id.pin_lay_header).setVisibility(View.GONE);
                        analyticsResponseContainer.setVisibility(View.GONE);
                        pinLayout.setVisibility(View.GONE);
                        exportLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.parent_lay).startAnimation(slideUpAnimation);
                        analyticsTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                        responseTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                        pinTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                        exportTab.setTextColor(ContextCompat.getColor(context, R.color.ans_color));

                        // A new listener is set every time the export item is chosen, replacing
                        // the earlier one. The action depends on mode at click time, not on when
                        // the listener was set.
                        findViewById(R.id.Export_file_xls_csv_pdf).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The data-export radio leads to exportRespondents with the chosen
                                // format. The questionnaire radio leads to exportPdf, which sends
                                // only the campaign id.
                                if (mode == SummaryMode.EXPORT_FILE_CSV_XLS) {
                                    if (exportFormat.contains("")) {
                                        exportRespondents();
                                    }
                                } else if (mode == SummaryMode.EXPORT_QUESTIONNAIRE) {
                                    exportPdf();
                                } else {
                                    // Reached when neither export radio has been chosen, for
                                    // example when mode is still ANALYTICS or RESPONSES.
                                    alertHelper.showMessage("Please Choose what to export. ");
                                }

                            }
                        });

                        return true;
                    // Shows the PIN panel, hiding the analytics container and export layout and
                    // highlighting only the PIN tab.
                    case R.id.share_pin:

                        findViewById(R.id.cross_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.analytics_lay_header).setVisibility(View.GONE);
                        findViewById(R.id.response_lay_header).setVisibility(View.GONE);
                        findViewById(R.id.pin_lay_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.pin_lay_header).setVisibility(View.VISIBLE);
                        findViewById(R.id.export_lay_header).setVisibility(View.GONE);
                        findViewById(R.id.export_lay_line).setVisibility(View.GONE);
                        analyticsResponseContainer.setVisibility(View.GONE);
                        exportLayout.setVisibility(View.GONE);

                        pinLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.parent_lay).startAnimation(slideUpAnimation);

                        analyticsBg.setVisibility(View.GONE);
                        responseBg.setVisibility(View.GONE);
                        pinBg.setVisibility(View.VISIBLE);
                        exportBg.setVisibility(View.GONE);

                        analyticsTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                        responseTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                        pinTab.setTextColor(ContextCompat.getColor(context, R.color.ans_color));
                        exportTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));


                        // The PIN text comes from the "pin" intent extra. The same extra is used
                        // twice in the share message below.
                        campPinText = (TextView) findViewById(R.id.camp_pin_text);
                        campPinText.setText(getIntent().getStringExtra("pin"));

                        inputText = (EditText) findViewById(R.id.input_text);

                        // Pre-fills an editable message from the session user's name, the campaign
                        // name and the PIN. The send icon shares the trimmed contents of this
                        // field, so any edits the user makes are what gets sent.
                        inputText.setText(session.getName() + " has created campaign " + getIntent().getStringExtra("campaign_name") + "  using ANSWER APP! Give your feedback by tapping on URL given below or by downloading the ANSWER APP from play store." +
                                " \nUSE PIN:" + getIntent().getStringExtra("pin") + " to login and give feedback" + "\nhttp://get.survey-host.example/survey/" + "PIN/" + getIntent().getStringExtra("pin"));
                        AppLogger.log("sssd " + inputText.getText().toString());
                        return true;

                    default:
                        return false;
                }
            }
        });
        menu.show();
    }

    /**
     * Returns without calling super, so the system back action does nothing. The only way back is
     * the backtodashboard icon, which starts DashBoard explicitly.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backtodashboard:

                // Passes the "resultArr" extra this activity received on to a new DashBoard
                // unchanged, then finishes this activity.
                String response = getIntent().getStringExtra("resultArr");
                startActivity(new Intent(context, DashBoard.class).putExtra("resultArr", response));
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;

            case R.id.dot_icon:
                showOverflowMenu(v);
                break;

            // Shares the text as plain text through a system chooser. If no activity can handle
            // it, the ActivityNotFoundException is caught and nothing is shown.
            case R.id.send:

                String input = inputText.getText().toString().trim();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "ANSWER App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, input);

                try {
                    startActivity(Intent.createChooser(sharingIntent, "ANSWER App"));
                } catch (ActivityNotFoundException ex) {

                }
                break;

            // Switching to analytics sets mode to ANALYTICS and reloads with the current dates and
            // filters every time the tab is tapped.
            case R.id.analytics_txt:

                analyticsBg.setVisibility(View.VISIBLE);
                responseBg.setVisibility(View.GONE);
                pinBg.setVisibility(View.GONE);
                exportBg.setVisibility(View.GONE);
                findViewById(R.id.pin_lay_line).setVisibility(View.GONE);
                findViewById(R.id.pin_lay_header).setVisibility(View.GONE);
                findViewById(R.id.export_lay_header).setVisibility(View.GONE);
                findViewById(R.id.export_lay_line).setVisibility(View.GONE);
                analyticsTab.setTextColor(ContextCompat.getColor(context, R.color.ans_color));
                responseTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                pinTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                exportTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));

                mode = SummaryMode.ANALYTICS;
                analyticsResponseContainer.setVisibility(View.VISIBLE);
                responseLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.GONE);
                analyticsLayout.setVisibility(View.VISIBLE);

                loadAnalytics(startDate, endDate);

                break;

            // Switching to responses sets mode to RESPONSES and reloads. loadRespondents sends
            // only the campaign id and dates, so the question, location, gender and age filters do
            // not apply to this list.
            case R.id.response_txt:

                analyticsBg.setVisibility(View.GONE);
                responseBg.setVisibility(View.VISIBLE);
                pinBg.setVisibility(View.GONE);
                exportBg.setVisibility(View.GONE);
                findViewById(R.id.pin_lay_line).setVisibility(View.GONE);
                findViewById(R.id.pin_lay_header).setVisibility(View.GONE);
                findViewById(R.id.export_lay_header).setVisibility(View.GONE);
                findViewById(R.id.export_lay_line).setVisibility(View.GONE);
                analyticsTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                responseTab.setTextColor(ContextCompat.getColor(context, R.color.ans_color));
                pinTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                exportTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                mode = SummaryMode.RESPONSES;
                analyticsResponseContainer.setVisibility(View.VISIBLE);
                analyticsLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.GONE);
                responseLayout.setVisibility(View.VISIBLE);

                loadRespondents(startDate, endDate);


                break;


            // The pickers extend the framework android.app.DialogFragment, so they must be shown
            // with getFragmentManager rather than the support fragment manager. Picking a date
            // only stores it; no request runs until a tab, filter result or export does.
            case R.id.start_export_date:
                DialogFragment dialogFragment01 = new StartDatePickerFragment();
                dialogFragment01.show(getFragmentManager(), "Start Date Export");
                break;

            case R.id.end_export_date:
                DialogFragment dialogFragment02 = new EndDatePickerFragment();
                dialogFragment02.show(getFragmentManager(), "ENd Date Export");
                break;

        }
    }

    /**
     * Builds a form-style body of data[...] pairs from the campaign id, the given dates and the
     * filter fields. The answer id, state and city parameters are always sent empty. On success
     * the reply is parsed into analyticsList and drawn by showAnalytics.
     */
    private void loadAnalytics(String start_date, String end_date) {

        String data = "data[campaign_id]=" + getIntent().getStringExtra("id")
                + "&data[start_date]=" + start_date
                + "&data[end_date]=" + end_date
                + "&data[first_quest_id]=" + q1Id
                + "&data[quest_cat_id]=" + categoryId
                + "&data[ques_id]=" + questionId
                + "&data[ans_id]="
                + "&data[Location][state]="
                + "&data[Location][city]="
                + "&data[Location][country]=" + countryFilter
                + "&data[gender]=" + genderFilter
                + "&data[age_group_id]=" + ageGroupFilter;

        AppLogger.log("" + getIntent().getStringExtra("id"));
        AppLogger.log("" + questionId);

        // The callback receives a success flag and the parsed JSON object. Only the "result" array
        // is read from it.
        JsonTask task = new JsonTask(this, false, true,
                "/webservices/campaigns_V2/questionanalyticsresponse", data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {
                        // Cleared before parsing, so a reload replaces the earlier questions
                        // instead of adding to them.
                        analyticsList.clear();

                        // Each element holds a "Question" object with the counts and title, and an
                        // "Answer" array with one object per answer option.
                        JSONArray resultArray = result.getJSONArray("result");

                        for (int i = 0; i < resultArray.length(); i++) {

                            JSONObject question = resultArray.getJSONObject(i);
                            JSONObject object = question.getJSONObject("Question");
                            QuestionAnalytics analyticsObject = new QuestionAnalytics();

                            // getInt and getString throw JSONException for a missing or mistyped
                            // key. That stops parsing at the bad entry, but the questions parsed
                            // before it stay in analyticsList, and showAnalytics still runs
                            // because the catch falls through.
                            analyticsObject.totalCount = object.getInt("total_count");
                            analyticsObject.questionId = object.getInt("question_id");
                            analyticsObject.questionOrder = object.getInt("question_order");
                            analyticsObject.questionTitle = object.getString("question_title");
                            analyticsObject.answerType = object.getInt("answer_type");

                            ArrayList<AnswerOption> answerOptions = new ArrayList<>();

                            JSONArray answers = question.getJSONArray("Answer");

                            for (int j = 0; j < answers.length(); j++) {

                                JSONObject object2 = answers.getJSONObject(j);
                                AnswerOption option = new AnswerOption();

                                option.count = object2.getInt("count");
                                option.answerKeyId = object2.getInt("ans_key_id");
                                option.status = object2.getInt("status");
                                option.answerKeyValue = object2.getString("ans_key_value");

                                // Answer type 7 is the free-text question: each option also
                                // carries an "answer" array of the typed texts. These are kept for
                                // the list dialog in showAnalytics. optString gives an empty
                                // string for an element that is null.
                                if (analyticsObject.answerType == 7) {
                                    JSONArray textAnswerArray = object2.getJSONArray("answer");
                                    for (int k = 0; k < textAnswerArray.length(); k++) {
                                        option.textAnswers.add(textAnswerArray.optString(k));
                                    }
                                }


                                // Read as a colour string. showAnalytics passes it to
                                // Color.parseColor for both the bar and the pie slice.
                                option.color = object2.getString("color");

                                answerOptions.add(option);
                            }

                            analyticsObject.answers = answerOptions;

                            analyticsList.add(analyticsObject);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after a full or partial parse. It hides the "no data" message and
                    // rebuilds the question rows.
                    alertMsg.setVisibility(View.GONE);
                    showAnalytics();

                } else {
                    // On failure the message is shown, but analyticsList and the rows already on
                    // screen keep their earlier content.
                    alertMsg.setVisibility(View.VISIBLE);
                    alertMsg.setText("No data for selected period");

                }
            }
        });

        task.execute();
    }

    /**
     * Requests the respondent list for the campaign and date range, fills respondents, and shows
     * it through showResponses.
     */
    private void loadRespondents(String start_date, String end_date) {

        String data = "data[campaign_id]=" + getIntent().getStringExtra("id")
                + "&data[start_date]=" + start_date
                + "&data[end_date]=" + end_date;


        AppLogger.log("" + getIntent().getStringExtra("id"));

        JsonTask task = new JsonTask(this, false, true,
                "/webservices/campaigns_V2/camprespondentdetails", data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {

                        respondents.clear();

                        JSONArray resultArray = result.getJSONArray("result");

                        for (int i = 0; i < resultArray.length(); i++) {

                            Respondent respondent = new Respondent();
                            JSONObject question = resultArray.getJSONObject(i);
                            // The opt accessors return an empty string for a missing key rather
                            // than throwing, so respondent fields parsed here are empty strings,
                            // not null, when the server omits them.
                            JSONObject object = question.optJSONObject("Respondent");

                            respondent.id = object.optString("id");
                            respondent.created = object.optString("created");
                            respondent.updated = object.optString("updated");
                            respondent.picture = object.optString("respondent_picture");
                            respondent.video = object.optString("video");
                            respondent.city = object.optString("city");
                            respondent.state = object.optString("state");
                            respondent.gainedScore = object.optString("gained_score");
                            respondent.location = object.optString("location");

                            JSONArray arrayRespondent = question.optJSONArray("RespondentDetail");

                            // Each RespondentDetail entry overwrites mobile, email and fieldValue,
                            // so the respondent keeps the values of the last entry. Every entry
                            // also adds its own RespondentField to respondent.fields.
                            for (int j = 0; j < arrayRespondent.length(); j++) {
                                JSONObject respondentobj = arrayRespondent.getJSONObject(j);

                                respondent.mobile = respondentobj.optString("mobile");
                                respondent.email = respondentobj.optString("email");
                                respondent.fieldValue = respondentobj.optString("field_value");
                                JSONObject respondentFieldObj = respondentobj.optJSONObject("RespondentField");

                                RespondentField field = new RespondentField();

                                field.displayPage = respondentFieldObj.optInt("field_display_page");
                                field.id = respondentFieldObj.optInt("id");
                                field.name = respondentFieldObj.optString("field_name");
                                field.validation = respondentFieldObj.optString("field_validation");
                                field.dataType = respondentFieldObj.optString("field_datatype");
                                field.order = respondentFieldObj.optInt("field_order");
                                // The value comes from the detail entry itself, not from the
                                // nested RespondentField object, which supplies only the field's
                                // metadata.
                                field.value = respondentobj.optString("field_value");

                                respondent.fields.add(field);

                            }

                            respondents.add(respondent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also runs after a JSONException, showing whatever respondents were parsed
                    // before the error.
                    alertMsg.setVisibility(View.GONE);
                    showResponses();

                } else {
                    alertMsg.setVisibility(View.VISIBLE);
                    alertMsg.setText("Respondent details has not found");

                }
            }
        });

        task.execute();
    }

    /**
     * Fetches one respondent's answers into responseList and opens the answers dialog. The
     * respondent's fields come from the earlier list request, not from this reply.
     */
    private void loadFeedbackLog(final Respondent respondent) {

        String data = "data[respondent_id]=" + respondent.id;


        AppLogger.log("" + getIntent().getStringExtra("id"));

        JsonTask task = new JsonTask(this, false, true,
                "/webservices/campaigns/individualrespondentfeedbacklog", data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {
                        // Cleared first, so the dialog shows only this respondent's answers.
                        responseList.clear();

                        JSONArray resultArr = result.getJSONArray("result");

                        for (int i = 0; i < resultArr.length(); i++) {
                            JSONObject res = resultArr.getJSONObject(i);

                            PreviousDayQuestion question = new PreviousDayQuestion();

                            //Feedback
                            JSONObject feedbackLog = res.getJSONObject("RespondentFeedbackLog");

                            // Holds the typed answer text, which showResponseDialog prints for
                            // free-text questions.
                            question.answerKeyId = feedbackLog.optString("answer_key_id");
                            question.answer = feedbackLog.optString("answer");
                            question.imagePath = feedbackLog.optString("image_path");
                            question.mediaPath = feedbackLog.optString("media_path");

                            //Question
                            JSONObject questionData = res.getJSONObject("Question");
                            question.questionTitle = questionData.optString("question_title");
                            question.answerType = questionData.optInt("answer_type");
                            question.questionOrder = questionData.optInt("question_order");

                            //AnswerKey
                            ArrayList<AnswerKey> answerKeyArray = new ArrayList<>();
                            // Each entry carries exactly one AnswerKey, so every question gets a
                            // one-element answerKeys list and one answer row in
                            // showResponseDialog.
                            JSONObject answerKeyData = res.getJSONObject("AnswerKey");

                            AnswerKey answerKey = new AnswerKey();
                            answerKey.value = answerKeyData.optString("ans_key_value");
                            answerKey.typeId = answerKeyData.optInt("ans_type_id");
                            answerKey.imagePath = answerKeyData.optString("path");

                            answerKeyArray.add(answerKey);
                            question.answerKeys = answerKeyArray;

                            responseList.add(question);
                        }

                        // The dialog opens only after every entry parsed. A JSONException shows
                        // the error message instead, and no dialog appears.
                        showResponseDialog(respondent.fields);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertHelper.showMessage(R.string.error);
                    }
                } else {

                    alertHelper.showMessage("Respondent Feedbacklog has not found");
                }
            }
        });

        task.execute();
    }

    /**
     * Requests the questionnaire document for the campaign, sending only data[id]. The
     * confirmation appears only when the reply contains a "message" object. A reply without one
     * throws JSONException and shows nothing.
     */
    private void exportPdf() {

        String data = "data[id]=" + getIntent().getStringExtra("id");
        AppLogger.log("" + getIntent().getStringExtra("id"));

        JsonTask task = new JsonTask(this, false, true,
                "/webservices/campaigns/pdfformdownload", data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {
                        JSONObject res = result.getJSONObject("message");

                        alertHelper.showMessage("Export of your data has been scheduled. A download URL will be mailed to you as soon as the data compilation is complete");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    alertHelper.showMessage("No Data found. ");
                }
            }
        });

        task.execute();
    }

    /**
     * Requests a respondent data export in exportFormat for the current date range. The user name
     * and export address are taken from the session.
     */
    private void exportRespondents() {

        AppLogger.log("" + exportFormat);

        String data = "data[campaign_id]=" + getIntent().getStringExtra("id")
                + "&data[format]=" + exportFormat
                + "&data[start_date]=" + startDate
                + "&data[end_date]=" + endDate
                + "&data[user_name]=" + session.getName()
                + "&data[user_email]=" + session.getExportEmail();


        AppLogger.log("" + getIntent().getStringExtra("id"));

        JsonTask task = new JsonTask(this, false, true,
                "/webservices/campaigns_V2/camprespondentexport", data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {

                        // The "result" array must be present for the confirmation to show. Without
                        // it a JSONException is thrown and the generic error message appears
                        // instead.
                        JSONArray resultArr = result.getJSONArray("result");

                        alertHelper.showMessage("Export of your data has been scheduled. A download URL will be mailed to you as soon as the data compilation is complete");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertHelper.showMessage(R.string.error);
                    }

                } else {

                    alertHelper.showMessage("No Data found on this period");
                }
            }
        });

        task.execute();
    }

    /**
     * Rebuilds the analytics list from analyticsList: one inflated row per question, each holding
     * one sub-row per answer option. Choice questions get proportional colour bars and a
     * tap-to-open pie chart. Free-text questions open a list of the typed answers.
     */
    private void showAnalytics() {

        LinearLayout container = (LinearLayout) findViewById(R.id.analyticsContainer);
        // Cleared first, so re-rendering after a reload does not duplicate rows.
        container.removeAllViews();

        for (int i = 0; i < analyticsList.size(); i++) {
            QuestionAnalytics object = analyticsList.get(i);
            View v = getLayoutInflater().inflate(R.layout.custom_row_summary_for_analytics, null);
            LinearLayout rowColor = (LinearLayout) v.findViewById(R.id.row_colors);
            LinearLayout total_responses = (LinearLayout) v.findViewById(R.id.single_row);
            TextView totalResponsesForAnalytics = (TextView) v.findViewById(R.id.total_camp_count);
            LinearLayout lineColor = (LinearLayout) v.findViewById(R.id.line);

            // Only the first question's totalCount is shown, as the overall total above the list.
            if (i == 0) {
                total_responses.setVisibility(View.VISIBLE);
                totalResponsesForAnalytics.setText("Total Responses: " + object.totalCount);
                totalResponsesForAnalytics.setBackgroundColor(Color.parseColor("#EDE7F6"));
                lineColor.setBackgroundColor(getResources().getColor(R.color.ans_color));
            }

            // Alternating backgrounds by question index: indices 0, 2 and 4 get the tint, 1, 3 and
            // 5 stay white.
            if (i % 2 == 0) {
                rowColor.setBackgroundColor(Color.parseColor("#EDE7F6"));
            } else {
                rowColor.setBackgroundColor(Color.WHITE);
            }

            TextView question = (TextView) v.findViewById(R.id.question_set_title);
            TextView questionNo = (TextView) v.findViewById(R.id.question_no);
            TextView question7 = (TextView) v.findViewById(R.id.answer_type7);
            TextView questionNo7 = (TextView) v.findViewById(R.id.q_no7);

            LinearLayout choiceType7 = (LinearLayout) v.findViewById(R.id.row7);
            LinearLayout choiceType6 = (LinearLayout) v.findViewById(R.id.row6);

            // Type 7 uses the row7 layout. Every other type uses row6 with the button font.
            if (object.answerType == 7) {
                choiceType7.setVisibility(View.VISIBLE);
                choiceType6.setVisibility(View.GONE);

                question7.setText(object.questionTitle);
                questionNo7.setText("Q" + object.questionOrder + ". ");

            } else {

                question.setTypeface(AppFonts.buttonFont);
                question.setText(object.questionTitle);
                questionNo.setText("Q" + object.questionOrder + ". ");

            }

            final LinearLayout questionContainer = (LinearLayout) v.findViewById(R.id.question_rowss);

            questionContainer.removeAllViews();

            final ArrayList<AnswerOption> options = object.answers;

            for (int j = 0; j < options.size(); j++) {
                final AnswerOption answerObject = options.get(j);
                View row = getLayoutInflater().inflate(R.layout.summary_answer_row_multiple, null);
                TextView ansOption6 = (TextView) row.findViewById(R.id.answer_text_title);
                TextView count6 = (TextView) row.findViewById(R.id.count);
                ansOption6.setTypeface(AppFonts.buttonFont);
                // Captures the question index for the click listener, because the loop variable i
                // cannot be captured there. The listener reads the options again through
                // analyticsList.get(index).
                final int index = i;

                // Set once per option, each time replacing the last listener. All of them capture
                // the same question, so the result is the same. A question with no options gets no
                // listener here.
                choiceType6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog alertDialog = new Dialog(context);
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setContentView(R.layout.campaign_manager_row7_dialog);
                        alertDialog.setCanceledOnTouchOutside(false);
                        // Setting the window attributes to MATCH_PARENT before show makes the
                        // dialog fill the screen.
                        alertDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                        alertDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;


                        ImageView backImage = (ImageView) alertDialog.findViewById(R.id.imageView2);
                        ScrollView lookup_working_title = (ScrollView) alertDialog.findViewById(R.id.scrool_gone);
                        TextView total_responses = (TextView) alertDialog.findViewById(R.id.total_response1);
                        TextView title_quest = (TextView) alertDialog.findViewById(R.id.ques);
                        title_quest.setText(object.questionTitle);
                        String countResponces = String.valueOf(object.totalCount);
                        total_responses.setText("Total Responses -" + countResponces);
                        // This dialog layout is shared with the text-answer dialogs. Here its
                        // scrolling list is hidden and the pie chart is shown in its place.
                        lookup_working_title.setVisibility(View.GONE);


                        pieChart = (PieChart) alertDialog.findViewById(R.id.piechart);
                        pieChart.setVisibility(View.VISIBLE);
                        // Percent mode shows each slice as its share of the summed counts. With
                        // counts 3 and 1, the slices read 75 % and 25 %.
                        pieChart.setUsePercentValues(true);
                        pieChart.setDescription("");
                        pieChart.setDrawHoleEnabled(true);
                        pieChart.setHoleColor(Color.LTGRAY);
                        pieChart.setHoleRadius(7f);

                        pieChart.setUsePercentValues(true);
                        pieChart.setTransparentCircleRadius(10f);
                        pieChart.setRotationAngle(0);
                        pieChart.setRotationEnabled(false);

                        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                            @Override
                            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

                            }

                            @Override
                            public void onNothingSelected() {

                            }
                        });

                        Legend l = pieChart.getLegend();
                        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
                        l.setXEntrySpace(7f);
                        l.setYEntrySpace(5f);
                        l.setYOffset(0f);

                        // Three parallel lists: entry z, label z and colour z all come from option
                        // z, so slices, legend labels and colours stay aligned by position.
                        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                        ArrayList<String> xVals = new ArrayList<String>();
                        ArrayList<Integer> colors = new ArrayList<Integer>();

                        final ArrayList<AnswerOption> options = analyticsList.get(index).answers;


                        for (int z = 0; z < options.size(); z++) {
                            AnswerOption optionn = options.get(z);

                            // Each Entry takes the option's count as its value and z as its x
                            // index, which matches the label at position z in xVals.
                            yVals1.add(new Entry(optionn.count, z));
                            xVals.add(optionn.answerKeyValue);
                            colors.add(Color.parseColor(optionn.color));

                        }

                        PieDataSet set1 = new PieDataSet(yVals1, "");
                        set1.setSliceSpace(3f);
                        set1.setSelectionShift(5f);
                        set1.setColors(colors);

                        // The labels list is paired with the data set, and PercentFormatter
                        // formats the percent values drawn on the slices.
                        PieData data = new PieData(xVals, set1);
                        data.setValueFormatter(new PercentFormatter());
                        data.setValueTextSize(15f);
                        data.setValueTextColor(Color.WHITE);

                        pieChart.setData(data);
                        // Clears any selected slice so the chart opens unhighlighted, then
                        // invalidate redraws it with the new data.
                        pieChart.highlightValues((Highlight[]) null);

                        pieChart.invalidate();

                        backImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    }
                });

                // Choice questions show the option text, a colour bar scaled against the largest
                // count in the question, and the count in brackets.
                if (object.answerType != 7) {

                    ansOption6.setText(answerObject.answerKeyValue + "   ");

                    TextView colorText = (TextView) row.findViewById(R.id.colors);

                    ScreenScaler screenScaler = new ScreenScaler(getResources().getDisplayMetrics());

                    int maxWidth = screenScaler.scaleWidth(400);
                    // Recomputed for each option, with the same result every time. The options
                    // list cannot be empty here, since this runs inside its own loop.
                    int maxCount = maxAnswerCount(options);

                    int calculatedWidth = scaleWidth(maxCount, answerObject.count, maxWidth);


                    // Sets the width on the existing layout params. It takes effect when the row
                    // is laid out after being added to the container.
                    colorText.getLayoutParams().width = calculatedWidth;
                    colorText.setBackgroundColor(Color.parseColor(answerObject.color));

                    count6.setText("  (" + answerObject.count + ")");
                }

                // Only type 7 does anything here: it swaps in the text row and attaches the dialog
                // that lists the typed answers. All other listed types fall to empty cases.
                switch (object.answerType) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        choiceType7.setVisibility(View.VISIBLE);
                        choiceType6.setVisibility(View.GONE);

                        // Like choiceType6, this is set once per option and each replaces the
                        // previous. The last option's listener is the one that remains, so its
                        // count and texts are what the dialog shows.
                        choiceType7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog alertDialog = new Dialog(context);
                                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                alertDialog.setContentView(R.layout.campaign_manager_row7_dialog);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                                alertDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;


                                TextView total_responsess = (TextView) alertDialog.findViewById(R.id.total_response1);
                                TextView title_que = (TextView) alertDialog.findViewById(R.id.ques);
                                ImageView backImage = (ImageView) alertDialog.findViewById(R.id.imageView2);
                                title_que.setText(object.questionTitle);
                                // The total shown is the option's own count, not the question's
                                // totalCount used in the pie dialog.
                                String countResponses = String.valueOf(answerObject.count);
                                total_responsess.setText("Total Responses -" + countResponses);

                                LinearLayout parent = (LinearLayout) alertDialog.findViewById(R.id.ques_indvidual);
                                parent.removeAllViews();

                                // One row per typed answer, in the order the server sent them.
                                for (String ans : answerObject.textAnswers) {

                                    View rowView = getLayoutInflater().inflate(R.layout.dialog_list_rows, null);
                                    TextView ansTitle = (TextView) rowView.findViewById(R.id.ans);
                                    LinearLayout lineGone = (LinearLayout) rowView.findViewById(R.id.blank);

                                    ansTitle.setText(ans);

                                    parent.addView(rowView);
                                }

                                backImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        });


                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        break;
                }

                // A row is added for every option, including free-text ones, whose option text and
                // bar are left as the layout defines them.
                questionContainer.addView(row);
            }

            container.addView(v);
        }
    }

    int maxAnswerCount(ArrayList<AnswerOption> options) {

        // Starts from the first option, so an empty list would throw IndexOutOfBoundsException.
        // The only caller runs inside a loop over the same list, so it is never empty there.
        // Counts 3, 7 and 5 give 7.
        int max = options.get(0).count;

        for (AnswerOption option : options) {
            if (option.count > max) {
                max = option.count;
            }
        }
        return max;
    }

    int scaleWidth(int maxCount, int currentCount, int maxWidth) {
        // Bar width in proportion to the count. Multiplying before dividing keeps precision in
        // integer maths. With maxCount 40, currentCount 10 and maxWidth 400 the result is 100, and
        // a count of 0 gives 0, also when every option of the question has count 0.
        return maxCount == 0 ? 0 : (currentCount * maxWidth) / maxCount;
    }

    /**
     * Hides the analytics layout, shows the response layout and attaches a new adapter over
     * respondents to the recycler view. The adapter reads the shared list, so no data is copied.
     */
    private void showResponses() {
        LinearLayout parentLayout3 = (LinearLayout) findViewById(R.id.Analytics_main_layout);
        parentLayout3.setVisibility(View.GONE);

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.response_main_layout);
        parentLayout.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) parentLayout.findViewById(R.id.response_recylerView);
        responseAdapter = new ResponseAdapter();
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip some layout passes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(responseAdapter);
        responseAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a full-screen dialog listing one respondent's answers in question order. The first
     * question row also carries the respondent's details from fields. It reuses the layout of the
     * analytics dialogs with their header and list hidden.
     */
    private void showResponseDialog(ArrayList<RespondentField> fields) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.campaign_manager_row7_dialog);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;


        TextView total_responses = (TextView) alertDialog.findViewById(R.id.total_response1);
        TextView questTitle = (TextView) alertDialog.findViewById(R.id.ques);
        LinearLayout main_rows = (LinearLayout) alertDialog.findViewById(R.id.list_rows);
        main_rows.setVisibility(View.GONE);
        total_responses.setVisibility(View.GONE);
        questTitle.setVisibility(View.GONE);


        LinearLayout parent = (LinearLayout) alertDialog.findViewById(R.id.ques_indvidual);
        parent.removeAllViews();

        // Sorts ascending by question order, so orders 3, 1, 2 become 1, 2, 3. Subtracting the two
        // values gives the sign compare needs as long as the orders are small.
        Collections.sort(responseList, new Comparator<PreviousDayQuestion>() {
            @Override
            public int compare(PreviousDayQuestion lhs, PreviousDayQuestion rhs) {
                return lhs.questionOrder - rhs.questionOrder;
            }
        });

        for (int i = 0; i < responseList.size(); i++) {

            PreviousDayQuestion question = responseList.get(i);

            View rowView = getLayoutInflater().inflate(R.layout.show_previous_day_response_row, null);
            TextView questionTitle = (TextView) rowView.findViewById(R.id.question_title);
            final TextView ansTitle = (TextView) rowView.findViewById(R.id.answer_title);
            final ImageView ansEmoji = (ImageView) rowView.findViewById(R.id.emoji_happy);
            questionTitle.setTypeface(AppFonts.buttonFont);

            questionTitle.setText("Q" + question.questionOrder + ":  " + question.questionTitle);

            // Only the first row, the lowest question order after sorting, gets the "User Info"
            // block, so the respondent details appear once at the top.
            if (i == 0) {
                LinearLayout infoLayout = (LinearLayout) rowView.findViewById(R.id.feedback_lay);
                addRespondentInfo(infoLayout, fields);
            }


            final LinearLayout ansContainer = (LinearLayout) rowView.findViewById(R.id.ansContainer);
            ansContainer.removeAllViews();

            final ArrayList<AnswerKey> answerKeys = question.answerKeys;

            // ansTitle and ansEmoji belong to the question row, not to answerRow. If there were
            // several keys, the last key's text and image would remain. loadFeedbackLog always
            // supplies one key per question.
            for (int j = 0; j < answerKeys.size(); j++) {
                final AnswerKey key = answerKeys.get(j);
                View answerRow = getLayoutInflater().inflate(R.layout.previous_answer_option_row, null);
                ansTitle.setTypeface(AppFonts.buttonFont);

                // Types 1 to 6 and 8 to 10 fall through to one shared branch that shows the key's
                // text and emoji. Type 7 shows the typed answer. Any other type adds an empty
                // answer row.
                switch (question.answerType) {
                    case 1:

                    case 2:

                    case 3:

                    case 4:

                    case 5:

                    case 6:

                    case 8:

                    case 9:

                    case 10:
                        ansTitle.setText(key.value);
                        // Only the paths 1.png to 5.png, in any letter case, change the image; any
                        // other path keeps the drawable from the layout. key.imagePath comes from
                        // optString, which never returns null, so equalsIgnoreCase here cannot
                        // throw.
                        if (key.imagePath.equalsIgnoreCase("1.png")) {
                            ansEmoji.setImageResource(R.drawable.ans_smily1);
                        }
                        if (key.imagePath.equalsIgnoreCase("2.png")) {
                            ansEmoji.setImageResource(R.drawable.ans_smily2);
                        }
                        if (key.imagePath.equalsIgnoreCase("3.png")) {
                            ansEmoji.setImageResource(R.drawable.ans_smily3);
                        }
                        if (key.imagePath.equalsIgnoreCase("4.png")) {
                            ansEmoji.setImageResource(R.drawable.ans_smily4);
                        }
                        if (key.imagePath.equalsIgnoreCase("5.png")) {
                            ansEmoji.setImageResource(R.drawable.ans_smily5);
                        }

                        break;
                    // Free-text answers hide the emoji and key text and show question.answer in
                    // the row's answer view.
                    case 7:

                        LinearLayout rows = (LinearLayout) answerRow.findViewById(R.id.indivisaul_row);
                        rows.setVisibility(View.VISIBLE);
                        ansEmoji.setVisibility(View.GONE);
                        ansTitle.setVisibility(View.GONE);


                        TextView ans = (TextView) rows.findViewById(R.id.ans);
                        ans.setText("Ans: " + question.answer);

                        break;
                }

                ansContainer.addView(answerRow);
            }

            parent.addView(rowView);
        }

        // Back only dismisses the dialog. setCanceledOnTouchOutside(false) keeps a tap outside
        // from closing it.
        ImageView backImage = (ImageView) alertDialog.findViewById(R.id.imageView2);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Appends to infoLayout a "User Info" heading, an "Anonymous" label, one name/value row per
     * respondent field, and a "User Feedback" heading that introduces the answer rows.
     */
    private void addRespondentInfo(LinearLayout infoLayout, ArrayList<RespondentField> fields) {

        LinearLayout.LayoutParams fillWhole = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fillWhole.gravity = Gravity.CENTER_HORIZONTAL;

        // getDimension returns pixels for the current density. The cast drops the fraction, and
        // the value is used as the top margin of the heading.
        int margin20Dp = (int) getResources().getDimension(R.dimen.margin_20dp);
        fillWhole.setMargins(0, margin20Dp, 0, 0);

        TextView feedback01 = new TextView(this);

        feedback01.setText("User Info");
        // The heading's text size reuses the margin_20dp dimension, given in pixels so it is not
        // scaled again.
        feedback01.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_20dp));
        feedback01.setTextColor(Color.BLACK);
        feedback01.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView feedback = new TextView(this);
        LinearLayout.LayoutParams fillWhole01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        int margin1020Dp = (int) getResources().getDimension(R.dimen.margin_10dp);
        fillWhole01.setMargins(0, margin1020Dp, 0, 0);

        feedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_20dp));

        feedback.setTextColor(Color.BLACK);

        feedback.setText("Anonymous");

        infoLayout.addView(feedback01, fillWhole);
        infoLayout.addView(feedback);

        for (int k = 0; k < fields.size(); k++) {
            RespondentField field = fields.get(k);

            LinearLayout infoRow = new LinearLayout(this);
            infoRow.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams linearLayout002 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int marginDp = (int) getResources().getDimension(R.dimen.margin_10dp);
            linearLayout002.setMargins(0, marginDp, 0, 0);

            TextView name = new TextView(this);
            // Name and value each get weight 1 in a horizontal row, so they split the row width
            // evenly.
            LinearLayout.LayoutParams rowMatchParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

            name.setText(field.name + ":");
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_20dp));
            name.setTextColor(Color.BLACK);

            infoRow.addView(name, rowMatchParent);

            TextView fieldValue = new TextView(this);
            fieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal_size));
            fieldValue.setTextColor(Color.BLACK);
            String value = field.value;
            // A null value shows as "-". Values parsed in loadRespondents come from optString,
            // which gives an empty string rather than null, so those fields show blank.
            if (value == null) {
                value = "-";
            }
            fieldValue.setText(value);

            infoRow.addView(fieldValue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));


            infoLayout.addView(infoRow, linearLayout002);
        }

        TextView response = new TextView(this);

        LinearLayout.LayoutParams fillWhole0201 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fillWhole0201.gravity = Gravity.CENTER_HORIZONTAL;

        int margin201Dp = (int) getResources().getDimension(R.dimen.margin_20dp);
        fillWhole0201.setMargins(0, margin201Dp, 0, 0);

        response.setText("User Feedback");
        response.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.margin_20dp));
        response.setTextColor(Color.BLACK);
        response.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The closing heading comes after all field rows, so it sits directly above the answer
        // rows of the dialog.
        infoLayout.addView(response, fillWhole0201);


    }

    /**
     * Handles only the filter screen's successful result. It copies the chosen filters and dates,
     * returns the screen to the analytics view and reloads. mode is not changed here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            // Each getStringExtra returns null when the filter screen did not put that key.
            categoryId = data.getStringExtra("category");
            questionId = data.getStringExtra("question_id");
            q1Id = data.getStringExtra("q1_id");
            countryFilter = data.getStringExtra("location_country");
            genderFilter = data.getStringExtra("gender");
            ageGroupFilter = data.getStringExtra("age_group");
            // The dates picked on the filter screen replace startDate and endDate, so they also
            // apply to later respondent loads and exports.
            startDate = data.getStringExtra("save_start_date");
            endDate = data.getStringExtra("save_end_date");


            findViewById(R.id.cross_layout).setVisibility(View.GONE);
            findViewById(R.id.pin_lay_line).setVisibility(View.GONE);
            findViewById(R.id.pin_lay_header).setVisibility(View.GONE);
            findViewById(R.id.export_lay_header).setVisibility(View.GONE);
            findViewById(R.id.export_lay_line).setVisibility(View.GONE);
            findViewById(R.id.analytics_lay_header).setVisibility(View.VISIBLE);
            findViewById(R.id.response_lay_header).setVisibility(View.VISIBLE);
            analyticsBg.setVisibility(View.VISIBLE);
            responseBg.setVisibility(View.GONE);
            pinBg.setVisibility(View.GONE);
            exportBg.setVisibility(View.GONE);
            analyticsTab.setTextColor(ContextCompat.getColor(context, R.color.ans_color));
            responseTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
            pinTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
            exportTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
            analyticsResponseContainer.setVisibility(View.VISIBLE);
            responseLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            exportLayout.setVisibility(View.GONE);
            analyticsLayout.setVisibility(View.VISIBLE);

            loadAnalytics(startDate, endDate);

        }
    }

    /**
     * A public static class, as the fragment manager requires; it writes the activity's fields.
     */
    @SuppressLint("ValidFragment")
    public static class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * The picker always opens on today's date, not on the currently stored startDate.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
        }

        /**
         * Writes the picked date into the activity's startDate in request form and into the label
         * in day/month/year form. It runs nothing else, so the new date applies from the next
         * request. The cast requires the host activity to be a CampaignSummary.
         */
        @Override
        public void onDateSet(DatePicker view, final int year, int month, final int day) {


            ((CampaignSummary) getActivity()).startDate = String.valueOf( year + "-" + (month + 1) + "-" + day);
            ((CampaignSummary) getActivity()).startExportDate.setText(day + "/" + (month + 1) + "/" + year);


        }
    }

    /**
     * Works like StartDatePickerFragment, but writes endDate and the end label.
     */
    @SuppressLint("ValidFragment")
    public static class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Also opens on today's date regardless of the stored endDate.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, final int year, int month, final int day) {

            // The next analytics, respondents or export request uses endDate. DatePicker months are
            // zero-based, hence the +1.
            ((CampaignSummary) getActivity()).endDate = String.valueOf( year + "-" + (month + 1) + "-" + day);
            ((CampaignSummary) getActivity()).endExportDate.setText(day + "/" + (month + 1) + "/" + year);
        }
    }


    /**
     * Called on both check and uncheck. Each branch acts only when its own button is checked, so
     * the callbacks caused by the setChecked(false) calls inside it change nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.data_export_xls_csv:

                if (exportFileRadio.isChecked()) {
                    mode = SummaryMode.EXPORT_FILE_CSV_XLS;
                    // Unchecking the other content radio re-enters this method with that button
                    // unchecked, which is a no-op.
                    questionnaireRadio.setChecked(false);

                    // The format choices are only relevant to the data export, so they are shown
                    // here and hidden when the questionnaire option is chosen.
                    findViewById(R.id.choose_format_lay).setVisibility(View.VISIBLE);
                    findViewById(R.id.choose_format).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.questionnaire_portable_format:

                if (questionnaireRadio.isChecked()) {
                    mode = SummaryMode.EXPORT_QUESTIONNAIRE;
                    exportFileRadio.setChecked(false);

                    findViewById(R.id.choose_format).setVisibility(View.GONE);
                    findViewById(R.id.choose_format_lay).setVisibility(View.GONE);

                }

                break;
            case R.id.radioButton_xls:

                if (xlsRadio.isChecked()) {
                    // The format is sent only by exportRespondents. The questionnaire export
                    // ignores it.
                    exportFormat = "xls";
                    csvRadio.setChecked(false);
                    pdfRadio.setChecked(false);

                    AppLogger.log("" + exportFormat);
                }
                break;
            case R.id.radioButton_csv:

                if (csvRadio.isChecked()) {
                    exportFormat = "csv";
                    xlsRadio.setChecked(false);
                    pdfRadio.setChecked(false);

                    AppLogger.log("" + exportFormat);
                }
                break;
            case R.id.radioButton_pdf:

                if (pdfRadio.isChecked()) {
                    exportFormat = "pdf";
                    xlsRadio.setChecked(false);
                    csvRadio.setChecked(false);

                    AppLogger.log("" + exportFormat);
                }
                break;

        }
    }

    /**
     * An inner, non-static class, so it reads the activity's respondents list directly and can
     * call loadFeedbackLog when a row is tapped.
     */
    public class ResponseAdapter extends RecyclerView.Adapter<ResponseAdapter.ResponseViewHolder> {

        @Override
        public int getItemCount() {
            return respondents.size();
        }

        @Override
        public void onBindViewHolder(ResponseViewHolder holder, int position) {

            try {
                // A new SimpleDateFormat is created on every bind, so no formatter is shared
                // between rows.
                String dateStr = respondents.get(position).created;
                DateFormat createFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat createFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                DateFormat createFormat3 = new SimpleDateFormat("hh:mm a");
                // The input must match yyyy-MM-dd HH:mm:ss. The date is reordered to dd/MM/yyyy
                // and the time becomes 12-hour, so 14:05:00 shows as "02:05 PM" in an English
                // locale. All formats use the device's default locale and time zone. A string that
                // does not parse throws ParseException, and the date and time views are cleared.
                Date convertedDate = createFormat.parse(dateStr);


                holder.createDate.setText(createFormat2.format(convertedDate));
                holder.time.setText(createFormat3.format(convertedDate));

            } catch (ParseException e) {
                e.printStackTrace();
                holder.createDate.setText("");
                holder.time.setText("");
            }

            holder.anonymousLabel.setText("Anonymous");

            // The dashes appear only when all five of these fields are null. Otherwise the raw
            // city, email and mobile are shown, even if some are empty or null.
            if (respondents.get(position).city == null &&
                    respondents.get(position).email == null &&
                    respondents.get(position).mobile == null &&
                    respondents.get(position).video == null &&
                    respondents.get(position).gainedScore == null
                    ) {

                holder.location.setText("-");
                holder.email.setText("-");
                holder.mobileNumber.setText("-");


            } else {

                holder.location.setText(respondents.get(position).city);
                holder.email.setText(respondents.get(position).email);
                holder.mobileNumber.setText(respondents.get(position).mobile);
            }

            // Video and score always show a dash, whatever the respondent data contains.
            holder.video.setText("-");

            holder.score.setText("-");


        }

        @Override
        public ResponseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it, since RecyclerView attaches rows itself.
            View view = getLayoutInflater().inflate(R.layout.campaign_response_rows_recyler_lay, parent, false);
            ResponseViewHolder holder = new ResponseViewHolder(view);
            return holder;
        }

        public class ResponseViewHolder extends RecyclerView.ViewHolder {
            TextView createDate, time, anonymousLabel, location, email, mobileNumber, video, score;

            public ResponseViewHolder(View itemView) {
                super(itemView);
                createDate = (TextView) itemView.findViewById(R.id.create_date);
                time = (TextView) itemView.findViewById(R.id.time);
                anonymousLabel = (TextView) itemView.findViewById(R.id.Anonymous);
                location = (TextView) itemView.findViewById(R.id.location);
                email = (TextView) itemView.findViewById(R.id.email);
                mobileNumber = (TextView) itemView.findViewById(R.id.mobilenumber);
                video = (TextView) itemView.findViewById(R.id.video);
                score = (TextView) itemView.findViewById(R.id.score);

                // A tap loads the feedback log for the respondent at the holder's current adapter
                // position and opens the answers dialog when it arrives.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        loadFeedbackLog(respondents.get(getAdapterPosition()));
                    }
                });
            }

        }

    }

}
