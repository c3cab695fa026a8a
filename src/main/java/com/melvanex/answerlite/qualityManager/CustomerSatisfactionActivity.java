/*
 * Shows satisfaction results for one location on one day, in a summary tab of percentage scores
 * and a detail tab of negative responses. Initial summary data can come from the launching Intent.
 * After that, the tab buttons and the back and forward day arrows fetch fresh data.
 * showPermissionDeniedDialog fetches summary scores into scoreItems and renderScores draws them,
 * while loadDetails fetches negative responses into negativeResponses and showDetailList shows
 * them. summaryMode records the last tab chosen, and the arrows use it to pick which of the two
 * fetches to repeat for the new day.
 */
package com.melvanex.answerlite.qualityManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.respondent.RespondentField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSatisfactionActivity extends BaseMediaActivity {

    /**
     * Day sent by the summary fetch. It holds today as zero-padded yyyy-MM-dd at start, and the
     * arrows later replace it with an unpadded year-month-day, so day 9 of month 3 ends in -3-9.
     */
    String currentDate;

    LayoutInflater inflater;
    TextView detailTab;
    TextView totalResponsesText;
    Context context;
    TextView summaryTab;
    MessageHelper sessionHelper;
    /**
     * Summary rows from the last parse; the summary callback replaces and refills it, and
     * renderScores reads it.
     */
    ArrayList<LocationScore> scoreItems = new ArrayList<>();
    /**
     * One list of RespondentField per result item that has RespondentDetail; the detail callback
     * clears and refills it, and it is handed to each new NegativeListAdapter.
     */
    ArrayList<ArrayList<RespondentField>> negativeResponses = new ArrayList<>();
    /**
     * Day sent by loadDetails; it starts as today in yyyy/MM/dd, with slashes, and after any arrow
     * click holds the same string as currentDate.
     */
    String selectedDate ="";
    UserPrefs dbHelper;
    /**
     * True after the summary tab and false after the detail tab; the day arrows use it to choose
     * which fetch to repeat.
     */
    boolean summaryMode =true;

    TextView backDateText;
    TextView forwardDateText;
    TextView dateText;

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_satisfaction);

        context=this;
        sessionHelper = new MessageHelper(this);
        dbHelper=new UserPrefs(context);
        // Both start as today but in different formats, slashes for selectedDate and dashes for
        // currentDate, so the first detail fetch and the first summary fetch send differently
        // shaped dates.
        selectedDate = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(System.currentTimeMillis());
        currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
        inflater = getLayoutInflater();
        totalResponsesText = findViewById(R.id.Total_Response);
        TextView back = findViewById(R.id.back);
        dateText = findViewById(R.id.date);
        backDateText = findViewById(R.id.back_date);
        forwardDateText = findViewById(R.id.forward_date);
        TextView locationName = findViewById(R.id.location_unit);
        summaryTab = findViewById(R.id.summary);
        detailTab = findViewById(R.id.detail);

        summaryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Restyles both tabs, shows the summary layout, hides the detail one and
                    // refetches the summary for currentDate.
                    summaryTab.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
                detailTab.setTextColor(ContextCompat.getColor(context, R.color.green));
                detailTab.setBackgroundResource(R.drawable.detail);
                summaryTab.setBackgroundResource(R.drawable.summary);
                findViewById(R.id.summary_parent_score_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.detail_keyproblem_lay).setVisibility(View.GONE);
                showPermissionDeniedDialog(currentDate);
                summaryMode = true;

            }
        });
        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Unlike the summary tab, this one does not switch layouts itself;
                    // showDetailList swaps to the detail layout once the detail callback runs, on
                    // success and failure alike.
                    detailTab.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
                summaryTab.setTextColor(ContextCompat.getColor(context, R.color.green));
                summaryTab.setBackgroundResource(R.drawable.yes_color_bg);
                detailTab.setBackgroundResource(R.drawable.male_active);
                loadDetails();
                summaryMode = false;


            }
        });

        // Shared by both arrow listeners and starting at the current moment. Each click moves it
        // one day, and Calendar carries across month and year ends, so going back from day 1 of a
        // month lands on the last day of the month before.
        Calendar c = Calendar.getInstance();

        backDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c.add(Calendar.DAY_OF_MONTH, -1);
                int currenYear = c.get(Calendar.YEAR);
                int currentMonth = c.get(Calendar.MONTH);
                int currentDate = c.get(Calendar.DAY_OF_MONTH);
                // Shown as day/month/year with no zero padding; MONTH is zero-based, hence the +1,
                // so month index 2 shows as 3.
                dateText.setText(currentDate+"/"+(currentMonth+1)+"/"+currenYear);
                // The local currentDate shadows the field, so the field is reached through
                // CustomerSatisfactionActivity.this; selectedDate then gets the same string so
                // both fetches use the same day.
                CustomerSatisfactionActivity.this.currentDate =currenYear+"-"+(currentMonth+1)+"-"+currentDate+"";
                selectedDate = CustomerSatisfactionActivity.this.currentDate;
                if(summaryMode){
                    showPermissionDeniedDialog(selectedDate);
                }
                else {
                    loadDetails();
                }
            }
        });
        forwardDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the back arrow, one day forward; no upper limit is checked, so
                // days after today can be chosen.
                c.add(Calendar.DAY_OF_MONTH, 1);
                int currenYear = c.get(Calendar.YEAR);
                int currentMonth = c.get(Calendar.MONTH);
                int currentDate = c.get(Calendar.DAY_OF_MONTH);
                dateText.setText(currentDate+"/"+(currentMonth+1)+"/"+currenYear);
                CustomerSatisfactionActivity.this.currentDate = currenYear+"-"+(currentMonth+1)+"-"+currentDate;
                selectedDate = CustomerSatisfactionActivity.this.currentDate;
                if(summaryMode){
                    showPermissionDeniedDialog(selectedDate);

                }else {
                    loadDetails();

                }
            }
        });



        // Launched with no data: shows the location name and today's date, hides the total line
        // and shows the alert layout instead.
        if(getIntent().hasExtra("NoDataFound")){
            String location = getIntent().getStringExtra("location_name");
            // Concatenating with an empty string shows a missing extra as the text null rather
            // than passing null to setText.
            locationName.setText(""+location);
            dateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()));
            totalResponsesText.setVisibility(View.GONE);
            String text = "Total Responses-  ";
            totalResponsesText.setText(text);
            findViewById(R.id.alert_msg_lay).setVisibility(View.VISIBLE);

        }

        // Launched with a result: the resultArr extra is parsed the same way as the summary fetch
        // reply, and the scores are drawn without a network call.
        if(getIntent().hasExtra("QualityManger")){
            dateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()));
            String location = getIntent().getStringExtra("location_name");

            locationName.setText(""+location);

            try {
                JSONArray resultArr = new JSONArray(getIntent().getStringExtra("resultArr"));
                for (int i = 0; i < resultArr.length(); i++) {
                    JSONObject o = resultArr.getJSONObject(i);
                    LocationScore locationScore = new LocationScore();
                    JSONObject re = o.getJSONObject("Respondent");
                    // optInt and optString give 0 and an empty string when a key is missing, while
                    // a missing Respondent object throws and ends the loop, keeping the rows
                    // already added.
                    locationScore.respCount = re.optInt("resp_count");
                    locationScore.totalGainScore = re.optInt("totalGainScore");
                    locationScore.totalSumScore = re.optInt("totalSumScore");
                    locationScore.gainedScore = re.optString("gained_score");
                    locationScore.totalScore = re.optInt("total_score");
                    locationScore.location = re.optString("location");
                    scoreItems.add(locationScore);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The text is set inside the loop, so it ends with the full sum; for example, counts 3
            // and 5 give Total Responses- 8. With no rows, the text is never set here.
            int respCount = 0;
            for (LocationScore s: scoreItems) {
                 respCount+= s.respCount;

                 String text = "Total Responses- "+respCount;
                 totalResponsesText.setText(text);
            }

            // Runs after a parse failure too, drawing whatever rows were added before it.
            renderScores();
        }



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens QualityManagerLogin and finishes this activity so it leaves the back
                // stack.
                startActivity(new Intent(context,QualityManagerLogin.class));
                finish();
            }
        });

    }
    /**
     * Fetches summary scores for the given day and location pin and redraws them. The pin comes
     * from the location_pin extra with every "----" removed, and the request body is made of
     * form-style data[...] pairs.
     */
    private void showPermissionDeniedDialog(String date) {

        sessionHelper = new MessageHelper(context);

        String location_pin = getIntent().getStringExtra("location_pin");
        location_pin = location_pin.replace("----","");


        String data = "data[location_pin]="+location_pin+"&data[date]="+date+"";

        new JsonTask(CustomerSatisfactionActivity.this, false, true,
                "/webservices/campaigns_V14/locationSatisfactionScore", data,
                new JsonTask.JsonCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject result) {

                        // On success the list is rebuilt from the reply's result array, the alert
                        // is hidden, and the total is reset to no count before summing, so an
                        // empty array shows Total Responses- with nothing after it.
                        if (success == true) {
                            try {
                                scoreItems = new ArrayList<>();
                                JSONArray resultArr = result.getJSONArray("result");
                                scoreItems.clear();
                                totalResponsesText.setVisibility(View.VISIBLE);
                                findViewById(R.id.alert_msg_lay).setVisibility(View.GONE);
                                String text = "Total Responses- "+"";
                                totalResponsesText.setText(text);
                                for (int i = 0; i < resultArr.length(); i++) {
                                    JSONObject o = resultArr.getJSONObject(i);
                                    LocationScore locationScore = new LocationScore();

                                    JSONObject re = o.getJSONObject("Respondent");
                                    locationScore.respCount = re.optInt("resp_count");
                                    locationScore.totalGainScore = re.optInt("totalGainScore");
                                    locationScore.totalSumScore = re.optInt("totalSumScore");
                                    locationScore.gainedScore = re.optString("gained_score");
                                    locationScore.totalScore = re.optInt("total_score");
                                    locationScore.location = re.optString("location");

                                    scoreItems.add(locationScore);

                                }
                                int respCount = 0;
                                for (LocationScore s: scoreItems) {

                                respCount+= s.respCount;

                                    String text1 = "Total Responses- "+respCount;
                                    totalResponsesText.setText(text1);
                                }


                                renderScores();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure part way through still redraws, showing the rows
                                // parsed before it.
                                renderScores();
                            }
                        } else {
                            // On failure the rows are cleared and redrawn, which empties the score
                            // container; then the total is hidden and the alert is shown.
                            scoreItems.clear();
                            renderScores();
                            totalResponsesText.setVisibility(View.GONE);
                            String text1 = "Total Responses- "+"";
                            totalResponsesText.setText(text1);
                            findViewById(R.id.alert_msg_lay).setVisibility(View.VISIBLE);

                        }
                    }
                }).execute();
    }


    /**
     * Fetches negative responses for the stored campaign id, the location_id extra and
     * selectedDate, then calls showDetailList in each of the three callback paths.
     */
    private void loadDetails() {
        sessionHelper = new MessageHelper(context);

        String data = "data[campaign_id]="+dbHelper.getCampId()+"&data[location_id]="+getIntent().getStringExtra("location_id")+"&data[date]="+selectedDate+"";

        new JsonTask(CustomerSatisfactionActivity.this, false, true,
                "/webservices/campaigns_V14/neagtiveRespDetail", data,
                new JsonTask.JsonCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject result) {
                        if (success == true) {
                            try {
                                JSONArray resultArr = result.getJSONArray("result");
                                // Cleared only after result is read, so a reply without a result
                                // array leaves the previous entries to be shown again.
                                negativeResponses.clear();
                                findViewById(R.id.msg_lay).setVisibility(View.GONE);
                                for (int j = 0; j < resultArr.length(); j++) {
                                    JSONObject locationScores = resultArr.getJSONObject(j);
                                    JSONObject scoreJson = locationScores.optJSONObject("Respondent");
                                    int totalScore = scoreJson.getInt("total_score");
                                    String gValue = scoreJson.getString("gained_score");
                                    // Each item overwrites the stored score, so after the loop
                                    // UserPrefs holds the last item's total_score.
                                    dbHelper.setScore(totalScore);
                                    // Items without RespondentDetail add nothing, so
                                    // negativeResponses can be shorter than the result array.
                                    if(locationScores.has("RespondentDetail")){
                                        JSONArray jsonArray = locationScores.getJSONArray("RespondentDetail");
                                        ArrayList<RespondentField> fields = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject o = jsonArray.getJSONObject(i);

                                            RespondentField respondentField = new RespondentField();
                                            respondentField.id = o.getInt("field_id");
                                            respondentField.value = o.getString("field_value");
                                            respondentField.name = o.getString("field_name");
                                            respondentField.respondentId = o.getString("respondent_id");
                                            fields.add(respondentField);
                                        }

                                        // Departments become one extra RespondentField with only
                                        // its departments list filled, appended after the item's
                                        // detail fields.
                                        if(locationScores.has("Departments")){
                                            RespondentField respondentField = new RespondentField();
                                            JSONArray departments = locationScores.getJSONArray("Departments");
                                            for (int o = 0; o < departments.length(); o++) {
                                                respondentField.departments.add(departments.getString(o));
                                            }
                                            fields.add(respondentField);
                                        }
                                        negativeResponses.add(fields);
                                    }

                                }
                                showDetailList();
                            } catch (JSONException e) {
                                // A JSONException still calls showDetailList, so the list is
                                // rebound over whatever negativeResponses holds at that point.
                                e.printStackTrace();
                                showDetailList();
                            }
                        } else {
                            // On failure the list is emptied before showDetailList, so the adapter
                            // shows no rows and msg_lay is made visible.
                            negativeResponses.clear();
                            showDetailList();
                            findViewById(R.id.msg_lay).setVisibility(View.VISIBLE);

                        }
                    }
                }).execute();
    }


    /**
     * Rebuilds the score rows from scoreItems; with an empty list the container is cleared and
     * nothing is added to it.
     */
    private void renderScores() {
        LinearLayout parent = findViewById(R.id.score_container);
        parent.removeAllViews();


        View rowView = null;
        TextView qualityScore = null;
        TextView gainedScore = null;
        LinearLayout row = null;

        if (scoreItems.size() == 0) {
            rowView = inflater.inflate(R.layout.qulaitymanager_score_row, null);
            qualityScore = rowView.findViewById(R.id.score);
            gainedScore = rowView.findViewById(R.id.score_gained);
            row = rowView.findViewById(R.id.row);
            row.setBackgroundColor(0);
            qualityScore.setText("");
            gainedScore.setText("");
        } else {
            ArrayList<QualityScore> sortedScores = new ArrayList<>();
            for (int i = 0; i < scoreItems.size(); i++) {
                LocationScore score = scoreItems.get(i);
                // Each percentage is round(totalGainScore / totalSumScore * 100) in float, so 45
                // of 60 gives 75. A zero totalSumScore gives 0 when the gain is also 0, and
                // Integer.MAX_VALUE when the gain is positive.
                int total = score.totalGainScore;
                int sum = score.totalSumScore;
                total = Math.round(total / (float) sum * 100.0F);
                QualityScore s = new QualityScore();
                s.total = total;
                // score holds the response count, which is shown beside the percentage.
                s.score = score.respCount;
                sortedScores.add(s);
            }
            // Sorts ascending by percentage; Collections.sort is stable, so equal percentages keep
            // their scoreItems order.
            Collections.sort(sortedScores, new Comparator<QualityScore>() {
                @Override
                public int compare(QualityScore a1, QualityScore a2) {
                    return a1.total - a2.total;
                }
            });
            // Rows are added from the highest percentage down.
            for (int i = sortedScores.size() - 1; i >= 0; i--) {
                QualityScore qualityScore1 = sortedScores.get(i);
                rowView = inflater.inflate(R.layout.qulaitymanager_score_row, null);
                qualityScore = rowView.findViewById(R.id.score);
                gainedScore = rowView.findViewById(R.id.score_gained);
                row = rowView.findViewById(R.id.row);

                // Colour follows the index in the sorted list, not the display position. With
                // three rows the top and bottom are green and the middle is white; with two rows
                // the top is white.
                if (i % 2 == 0) {
                    row.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    row.setBackgroundColor(Color.WHITE);
                }
                qualityScore.setText(qualityScore1.total + "%");
                gainedScore.setText(""+qualityScore1.score);
                parent.addView(rowView);
            }

        }
    }


    /**
     * Switches to the detail layout and sets a new NegativeListAdapter over the shared
     * negativeResponses list each time it is called.
     */
    private void showDetailList() {


        findViewById(R.id.summary_parent_score_lay).setVisibility(View.GONE);
        findViewById(R.id.detail_keyproblem_lay).setVisibility(View.VISIBLE);

        ListView listView = findViewById(R.id.list_view);
        NegativeListAdapter adapter = new NegativeListAdapter(context, negativeResponses);
        listView.setAdapter(adapter);
    }


}
