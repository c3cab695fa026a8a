/*
 * Backs a list of respondent rows, each a list of RespondentField entries whose last entry carries
 * the departments. Each recycled row view is filled with the max id, a room, bed or mobile number,
 * the patient name and the departments. Tapping a row posts that row's respondent id to the
 * current-day details service. The JSON reply is turned into PreviousDayQuestion objects gathered
 * in the shared previousResponses list, the scores are saved through the hosting
 * CustomerSatisfactionActivity's dbHelper, and ShowPreviousDayResponse is started with the list.
 * The context must be that activity, since both the score step and the failure message cast it.
 */
package com.melvanex.answerlite.qualityManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.show_previous_data.AnswerKey;
import com.melvanex.answerlite.show_previous_data.PreviousDayQuestion;
import com.melvanex.answerlite.show_previous_data.ShowPreviousDayResponse;
import com.melvanex.answerlite.v.JsonTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter positions map one to one onto rows, and getItem and getItemId both return the position
 * itself rather than the row.
 */
public class NegativeListAdapter extends BaseAdapter {


    Context context;
    ArrayList<ArrayList<RespondentField>> rows;
    /**
     * Reused across taps: it is cleared at the start of each successful reply, so it holds the
     * questions of the latest reply when the next screen is started.
     */
    ArrayList<PreviousDayQuestion> previousResponses=new ArrayList<>();

    public NegativeListAdapter(Context context, ArrayList<ArrayList<RespondentField>> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        // A new row view is inflated only when no recycled one is offered; the RowHolder stored as
        // its tag saves repeated findViewById calls when the view is reused.
        if (convertView == null) {
            holder = new RowHolder();
            convertView = ((LayoutInflater) context

                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.negative_list_row, null);

            LinearLayout addHomework = (LinearLayout) convertView.findViewById(R.id.linearLayout_bg);
            holder.roomNumber = (TextView) convertView.findViewById(R.id.room_number);
            holder.maxId = (TextView) convertView.findViewById(R.id.max_id);
            holder.patientName = (TextView) convertView.findViewById(R.id.patient_name);
            holder.departmentName = (TextView) convertView.findViewById(R.id.depart_name);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        ArrayList<RespondentField> row = rows.get(position);

        // Both flags turn true once a Room No entry is seen, after which later Mobile Number or
        // Bed No entries no longer overwrite the room text.
        boolean roomNo = false, bedNo = false;
        // Text is reset first because a recycled view still shows the previous row's values, and a
        // field missing from this row would otherwise keep them.
        holder.maxId.setText("");
        holder.roomNumber.setText("");
        holder.patientName.setText("");

        // The last entry of a row holds the departments
        for (int i = 0; i < row.size() - 1; i++) {
            if (row.get(i).name.equalsIgnoreCase("MAX ID")) {
                holder.maxId.setText(row.get(i).value);

            } else if (row.get(i).name.equalsIgnoreCase("Room No")) {
                holder.roomNumber.setText(row.get(i).value);
                roomNo = true;
                bedNo = true;


            } else if (row.get(i).name.equalsIgnoreCase("Patient Name")) {
                holder.patientName.setText(row.get(i).value);

            }
            // Earlier entries can still be replaced. For Mobile Number 98 then Bed No 4 with no
            // Room No, the text shows 98 and then 4. If Room No 12 follows, it ends as 12.
            if (!roomNo) {
                if (row.get(i).name.equalsIgnoreCase("Mobile Number") && row.get(i).name.length() > 0) {
                    holder.roomNumber.setText(row.get(i).value);

                }
            }
            if (!bedNo) {
                if (row.get(i).name.equalsIgnoreCase("Bed No") && row.get(i).name.length() > 0) {
                    holder.roomNumber.setText(row.get(i).value);
                }
            }

        }

        // The department value's string form loses its brackets, so "[A, B]" is shown as "A, B".
        String deptString = row.get(row.size() - 1).departments.toString();
        holder.departmentName.setText(deptString.replace("[", "").replace("]", ""));


        // The listener is set on every call, not only at inflation, so a recycled view opens the
        // row for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRespondentDetails(rows.get(position));
            }
        });

        return convertView;
    }

    private void loadRespondentDetails(ArrayList<RespondentField> rowArray) {

        // The first field of the row supplies the respondent id, sent form-encoded as
        // data[respondent_id]=<id>.
        String params = "data[respondent_id]=" + rowArray.get(0).respondentId;

        JsonTask task = new JsonTask(context, false, true, "/webservices/campaigns_V2/currentDayRespondentDetails",
                params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean ok, JSONObject object) {

                try {
                    // A failed request shows a message instead of navigating. A JSONException
                    // during parsing is only printed, so nothing is opened.
                    if (ok) {
                        previousResponses.clear();
                        ArrayList<AnswerKey> answerKeys =new ArrayList<>();
                        JSONObject resultObj = object.getJSONObject("result");
                        JSONArray questionLogsArr = resultObj.optJSONArray("QuestionLogs");
                        JSONObject userInfoLogs = resultObj.optJSONObject("UserInfoLogs");
                        JSONObject respondentObj = userInfoLogs.optJSONObject("Respondent");

                        // Each QuestionLogs entry becomes one PreviousDayQuestion, filled from its
                        // RespondentFeedbackLog and Question objects and added in array order.
                        for (int i = 0; i < questionLogsArr.length(); i++) {
                            JSONObject mObject = questionLogsArr.getJSONObject(i);
                            PreviousDayQuestion previousDayQuestion = new PreviousDayQuestion();
                            JSONObject respondentFeedbackLog = mObject.getJSONObject("RespondentFeedbackLog");

                            previousDayQuestion.answerKeyId = respondentFeedbackLog.optString("answer_key_id");
                            previousDayQuestion.imagePath = respondentFeedbackLog.optString("image_path");
                            previousDayQuestion.mediaPath = respondentFeedbackLog.optString("media_path");


                            JSONObject objectQuestion = mObject.getJSONObject("Question");

                            previousDayQuestion.questionTitle = objectQuestion.optString("question_title");
                            previousDayQuestion.answerType = objectQuestion.optInt("answer_type");
                            previousDayQuestion.questionOrder = objectQuestion.optInt("question_order");

                            // A fresh answer key list for each question keeps one question's keys
                            // from being added to another's.
                            answerKeys = new ArrayList<AnswerKey>();

                            // Answer type 22 gets keys, per-answer details, and media and image
                            // lists. Type 7 gets a plain answer with image and media strings. Any
                            // other type gets answer keys only.
                            if (previousDayQuestion.answerType == 22) {

                                JSONArray answerTypeArray = mObject.optJSONArray("AnswerKey");

                                for (int j = 0; answerTypeArray != null && j < answerTypeArray.length(); j++) {


                                    JSONObject obj = answerTypeArray.optJSONObject(j);
                                    AnswerKey answerKey = new AnswerKey();


                                    answerKey.id = obj.optInt("id");
                                    answerKey.value = obj.optString("ans_key_value");
                                    answerKey.typeId = obj.optInt("ans_type_id");
                                    answerKey.imagePath = obj.optString("path");

                                    answerKeys.add(answerKey);

                                    // The lists are assigned inside the loops, so a question whose
                                    // array is missing or empty keeps its default value for that
                                    // list; the same holds for answer details, media paths and
                                    // image paths below.
                                    previousDayQuestion.answerKeys= answerKeys;


                                }

                                if (respondentFeedbackLog.has("answer")) {


                                    JSONArray responseArray = respondentFeedbackLog.optJSONArray("answer");

                                    ArrayList<AnswerDetail> answerDetailsList;
                                    // answerDetails is set only when the answer array has at least
                                    // one element.
                                    if (responseArray.length() > 0) {
                                        answerDetailsList = new ArrayList<>();
                                        for (int j = 0; j < responseArray.length(); j++) {

                                            JSONObject obj = responseArray.optJSONObject(j);
                                            AnswerDetail answerDetailsObj = new AnswerDetail();


                                            answerDetailsObj.id = obj.optInt("id");
                                            answerDetailsObj.isClosed = obj.optInt("isClosed");
                                            answerDetailsObj.isRepeat = obj.optInt("isRepeat");
                                            answerDetailsObj.answer = obj.optString("answer");
                                            answerDetailsObj.closure = obj.optString("closure");
                                            answerDetailsObj.capa = obj.optString("capa");
                                            answerDetailsObj.rca = obj.optString("rca");
                                            // Each detail's created value comes from the
                                            // Respondent object, not from the answer entry, so all
                                            // details of one reply share the same value.
                                            answerDetailsObj.created = respondentObj.optString("created");

                                            if (TextUtils.isEmpty(obj.optString("closeDate"))) {
                                                answerDetailsObj.closeDate = "";
                                            } else {
                                                answerDetailsObj.closeDate = obj.optString("closeDate");
                                            }
                                            if (TextUtils.isEmpty(obj.optString("image_path"))) {
                                                answerDetailsObj.imagePath = "";
                                            } else {
                                                answerDetailsObj.imagePath = obj.optString("image_path");
                                            }

                                            answerDetailsObj.audioPath = obj.optString("audio_path");


                                            answerDetailsList.add(answerDetailsObj);
                                            previousDayQuestion.answerDetails = answerDetailsList;

                                        }
                                    }
                                }


                                // The media and image lists are built only when media_path or
                                // image_path is a non-empty JSON array; any other value leaves the
                                // list unset and is kept only in the mediaPath and imagePath
                                // strings read above.
                                if (respondentFeedbackLog.has("media_path") && respondentFeedbackLog.optJSONArray("media_path") != null) {

                                    if (respondentFeedbackLog.optJSONArray("media_path").length() > 0) {


                                        JSONArray mediaPathsArray = respondentFeedbackLog.optJSONArray("media_path");


                                        ArrayList<MediaPath> mediaPathsList = new ArrayList<>();

                                        for (int k = 0; k < mediaPathsArray.length(); k++) {
                                            JSONObject obs1 = mediaPathsArray.getJSONObject(k);
                                            MediaPath mediaPath = new MediaPath();
                                            mediaPath.id = obs1.optInt("id");
                                            mediaPath.path = obs1.optString("path");

                                            mediaPathsList.add(mediaPath);

                                            previousDayQuestion.mediaPaths = mediaPathsList;
                                        }


                                    }
                                }


                                if (respondentFeedbackLog.has("image_path") && respondentFeedbackLog.optJSONArray("image_path") != null) {


                                    if (respondentFeedbackLog.optJSONArray("image_path").length() > 0) {

                                        JSONArray imagePathArray = respondentFeedbackLog.optJSONArray("image_path");


                                        ArrayList<ImagePath> imagePathList = new ArrayList<>();

                                        for (int j = 0; j < imagePathArray.length(); j++) {
                                            JSONObject obs1 = imagePathArray.optJSONObject(j);
                                            ImagePath imagePath = new ImagePath();
                                            imagePath.id = obs1.optInt("id");
                                            imagePath.path = obs1.optString("path");

                                            imagePathList.add(imagePath);

                                            previousDayQuestion.imagePaths = imagePathList;

                                        }

                                    }
                                }

                            } else {

                                if (previousDayQuestion.answerType == 7) {

                                    previousDayQuestion.answer = respondentFeedbackLog.optString("answer");
                                    previousDayQuestion.imagePath = (respondentFeedbackLog.optString("image_path"));
                                    previousDayQuestion.mediaPath = (respondentFeedbackLog.optString("media_path"));
                                }else {


                                JSONArray answerTypeArray = mObject.optJSONArray("AnswerKey");

                                for (int m = 0; answerTypeArray != null && m < answerTypeArray.length(); m++) {


                                    JSONObject obj = answerTypeArray.optJSONObject(m);
                                    AnswerKey answerKey = new AnswerKey();


                                    answerKey.id = obj.optInt("id");
                                    answerKey.value = obj.optString("ans_key_value");
                                    answerKey.typeId = obj.optInt("ans_type_id");
                                    answerKey.imagePath = obj.optString("path");

                                    answerKeys.add(answerKey);

                                    previousDayQuestion.answerKeys= answerKeys;


                                }


                            }
                            }
                            previousResponses.add(previousDayQuestion);

                        }
                        // Both scores come from the Respondent object and are saved through the
                        // host activity's dbHelper before the next screen is started.
                        int totalScore=	respondentObj.optInt("total_score");
                        ((CustomerSatisfactionActivity)context).dbHelper.setPreviousTotalScore(totalScore);
                        int gainedScore=	respondentObj.optInt("gained_score");
                        ((CustomerSatisfactionActivity)context).dbHelper.setPreviousscore(gainedScore);

                        AppLogger.log("@@@@@@@@@ total_score "+totalScore);
                        AppLogger.log("@@@@@@@@@ gained_score "+gainedScore);

                        // previousResponses is passed as a parcelable list, together with the
                        // respondent's created value as date and a negativeAdapter flag set to
                        // true.
                        context.startActivity(new Intent(context, ShowPreviousDayResponse.class).putParcelableArrayListExtra("questionAnswerPopUpsArrList", previousResponses).putExtra("date", respondentObj.optString("created"))
                                .putExtra("negativeAdapter", true));

                    } else {

                        ((CustomerSatisfactionActivity) context).sessionHelper.showMessage("No details available for this respondent. ");
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        task.execute();


    }

    /**
     * Caches the four text views of one inflated row; it is kept as that row view's tag.
     */
    class RowHolder {
        TextView roomNumber, maxId, patientName, departmentName;
    }
}
