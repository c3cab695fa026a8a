/*
 * Shows each row of respondent fields as a list item with an id, a room, phone or bed value, a
 * patient name and a department string, tinted with colours stored on the host activity. Tapping a
 * row posts that row's respondent id to a web service. The callback turns the returned question
 * logs into PreviousDayQuestion objects, saves the respondent's total and gained scores on the
 * activity's dataManager, and opens ShowPreviousDayResponse with the parsed list. The context must
 * be a HomeScreenActivity, because getView and the callback cast it to reach dataManager and
 * messageHelper.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.show_previous_data.AnswerKey;
import com.melvanex.answerlite.show_previous_data.PreviousDayQuestion;
import com.melvanex.answerlite.show_previous_data.ShowPreviousDayResponse;
import com.melvanex.answerlite.logging.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NegativeListAdapter extends BaseAdapter {

    // Declare Variables
    Context context;
    /**
     * Each inner list is one item. The fields before the last are key/value pairs that getView
     * reads, and the last element supplies the departments list for the department line. The list
     * is held by reference, so changes the caller makes to it show up the next time rows are read.
     */
    ArrayList<ArrayList<RespondentField>> rows;
    /**
     * Shared by every click. The web service callback fills it and sends it as a parcelable list
     * extra, so it only ever holds the questions of the most recently loaded respondent.
     */
    ArrayList<PreviousDayQuestion> responses = new ArrayList<>();

    /**
     * The context is later cast to HomeScreenActivity, so passing any other kind of context fails
     * with a ClassCastException at the first getView.
     */
    public NegativeListAdapter(Context context, ArrayList<ArrayList<RespondentField>> rows) {
        this.context = context;
        this.rows = rows;
    }

    /**
     * Keeps the four text views of one inflated row so a recycled row skips the findViewById
     * lookups. It travels with the row as the view's tag.
     */
    class ViewHolder {

        TextView maxId;
        TextView roomNumber;
        TextView departName;
        TextView patientName;


    }

    @Override
    public int getCount() {
        // One list item per inner row list.
        return rows.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row, so code that needs the row data has to read
        // rows directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        // A null view means there is no recycled row, so a new one is inflated and its holder is
        // built. Otherwise the holder saved in the tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.negative_list_row, null);

            LinearLayout linearLayoutBg = view.findViewById(R.id.linearLayout_bg);
            // Locate the TextViews in negative_list_row
            holder.roomNumber = (TextView) view.findViewById(R.id.room_number);
            holder.maxId = (TextView) view.findViewById(R.id.max_id);
            holder.patientName = view.findViewById(R.id.patient_name);
            holder.departName = view.findViewById(R.id.depart_name);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs on every bind, for new and recycled rows alike. Only a non-null, non-empty primary
        // colour string is applied. Color.parseColor throws IllegalArgumentException on a string
        // it cannot parse, for example one without the leading #.
        if (((HomeScreenActivity) context).dataManager.getPrimaryColor() != null && ((HomeScreenActivity) context).dataManager.getPrimaryColor().length() > 0) {
            // Above API 21 the id and room views use the green resource as their base, and at 21
            // and below they use max_green. Both are then tinted with the same primary colour.
            if (Build.VERSION.SDK_INT > 21) {
                tintBackground(holder.maxId, R.color.green, Color.parseColor(((HomeScreenActivity) context).dataManager.getPrimaryColor()));
                tintBackground(holder.roomNumber, R.color.green, Color.parseColor(((HomeScreenActivity) context).dataManager.getPrimaryColor()));

            } else {
                tintBackground(holder.maxId, R.color.max_green, Color.parseColor(((HomeScreenActivity) context).dataManager.getPrimaryColor()));
                tintBackground(holder.roomNumber, R.color.max_green, Color.parseColor(((HomeScreenActivity) context).dataManager.getPrimaryColor()));

            }
        }
        // The same rule applies to the organisation text-box colour: a non-empty value retints the
        // pin_text_bg drawable behind the patient and department names.
        if (((HomeScreenActivity) context).dataManager.getOrgTextBoxColor() != null && ((HomeScreenActivity) context).dataManager.getOrgTextBoxColor().length() > 0) {
            tintBackground(holder.patientName, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgTextBoxColor()));
            tintBackground(holder.departName, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgTextBoxColor()));

        }


// Setting all values in listview
        ArrayList<RespondentField> row1 = rows.get(position);

        // A recycled row still holds the previous item's text, so these three views are blanked
        // before the loop, and a row without PId, RoomNo or PName shows empty text. departName
        // needs no reset because it is always set below.
        holder.maxId.setText("");
        holder.roomNumber.setText("");
        holder.patientName.setText("");
        boolean isAddress = false;

        // The loop stops one short of the end because the last element carries the departments,
        // not a key/value pair. Keys match without regard to case, so "pid" matches PId. If PId or
        // PName appears twice, the later value is shown, since setText overwrites.
        for (int j = 0; j < row1.size() - 1; j++) {

            if (row1.get(j).key.equalsIgnoreCase("PId")) {
                holder.maxId.setText(row1.get(j).value);
            } else if (row1.get(j).key.equalsIgnoreCase("RoomNo")) {
                holder.roomNumber.setText(row1.get(j).value);
                isAddress = true;
            } else if (row1.get(j).key.equalsIgnoreCase("PName")) {
                holder.patientName.setText(row1.get(j).value);
            }


            // Once a RoomNo has been seen, a later MobNo or BedNo no longer replaces it. A RoomNo
            // always wins, even when a MobNo or BedNo comes earlier in the row. Without a RoomNo,
            // the last MobNo or BedNo with a non-empty name is shown.
            if (!isAddress) {
                if (row1.get(j).key.equalsIgnoreCase("MobNo")) {
                    if (row1.get(j).name.length() > 0) {
                        holder.roomNumber.setText(row1.get(j).value);

                    }
                }
            }

            if (!isAddress) {
                if (row1.get(j).key.equalsIgnoreCase("BedNo")) {
                    if (row1.get(j).name.length() > 0) {
                        holder.roomNumber.setText(row1.get(j).value);

                    }
                }
            }
        }

        // Example: departments ["ICU", "OPD"] prints as "[ICU, OPD]", and removing the brackets
        // leaves "ICU, OPD". Every bracket is removed, including any inside a department name.
        String gender = row1.get(row1.size() - 1).departments.toString();
        gender = gender.replace("[", "");
        gender = gender.replace("]", "");

        holder.departName.setText(gender);
        // Each bind sets a new listener that replaces the one from the view's previous use, so a
        // recycled view opens the row at its current position. The row is read from rows when the
        // click happens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<RespondentField> commandList = rows.get(position);
                loadRespondentDetails(commandList);
            }
        });

        return view;
    }

    private void loadRespondentDetails(ArrayList<RespondentField> missedDay) {
        // Only the first field's respondentId is sent. Example: respondentId 57 gives the body
        // "data[respondent_id]=57".
        String params = "data[respondent_id]=" + missedDay.get(0).respondentId;

        // execute() at the end of this call starts the request. Everything inside onResult runs
        // once the task reports success or failure.
        new JsonTask(context, false, true, "/webservices/campaigns_V2/currentDayRespondentDetails", params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                // A failed request and a JSONException while parsing both end in the same "No
                // details available" message, and no activity is launched.
                if (success) {
                    try {
                        // The list is cleared here rather than at click time, so a failed request
                        // leaves the previous list as it was.
                        responses.clear();
                        // getJSONObject throws JSONException when "result" is missing, which is
                        // handled by the catch below. The opt calls on the next lines return null
                        // instead of throwing.
                        JSONObject res = response.getJSONObject("result");
                        JSONObject userInfo = res.optJSONObject("UserInfoLogs");
                        JSONObject respondent = userInfo.optJSONObject("Respondent");

                        JSONArray questions = res.optJSONArray("QuestionLogs");
                        // Each question log becomes one PreviousDayQuestion, added in the order
                        // the server sent it. questionOrder is stored, but the list is not sorted
                        // by it.
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject jsonObject = questions.getJSONObject(i);
                            PreviousDayQuestion tempModel = new PreviousDayQuestion();

                            // Both nested objects are required. If either is missing,
                            // JSONException stops the whole parse, not just this question.
                            JSONObject RespondentFeedbackLog = jsonObject.getJSONObject("RespondentFeedbackLog");
                            JSONObject Question = jsonObject.getJSONObject("Question");

                            tempModel.answerKeyId = RespondentFeedbackLog.optString("answer_key_id");
                            tempModel.questionTitle = Question.optString("question_title");
                            tempModel.answerType = Question.optInt("answer_type");
                            tempModel.questionOrder = Question.optInt("question_order");
                            ArrayList<AnswerKey> answerList = new ArrayList<>();

                            // answer_type decides which fields are filled. Type 22 gets full
                            // answer-detail, media and image lists. Type 7 gets the answer, image
                            // and media values as plain strings. Any other type gets a remark
                            // answer, the first media and image paths, and the answer keys.
                            // Although default is written first, it runs only for values that
                            // match no case.
                            switch (tempModel.answerType) {
                                default:
                                {
                                    tempModel.remarkAnswer = RespondentFeedbackLog.optString("answer");

                                    // Only the first entry's path is kept. With two media items,
                                    // the second is ignored here.
                                    if (RespondentFeedbackLog.has("media_path") && RespondentFeedbackLog.optJSONArray("media_path") != null && RespondentFeedbackLog.optJSONArray("media_path").length() > 0) {
                                        tempModel.remarkAudioPath = RespondentFeedbackLog.optJSONArray("media_path").getJSONObject(0).optString("path");
                                    }

                                    if (RespondentFeedbackLog.has("image_path") && RespondentFeedbackLog.optJSONArray("image_path") != null && RespondentFeedbackLog.optJSONArray("image_path").length() > 0) {
                                        tempModel.remarkImagePath = RespondentFeedbackLog.optJSONArray("image_path").getJSONObject(0).optString("path");
                                    }

                                    JSONArray answerKey = jsonObject.optJSONArray("AnswerKey");
                                    // Because the null check sits in the loop condition, a
                                    // question without an AnswerKey array skips the loop.
                                    for (int j = 0; answerKey != null && j < answerKey.length(); j++) {
                                        JSONObject tempanswerkey = answerKey.optJSONObject(j);
                                        AnswerKey temp = new AnswerKey();
                                        temp.id = tempanswerkey.optInt("id");
                                        temp.value = tempanswerkey.optString("ans_key_value");
                                        temp.typeId = tempanswerkey.optInt("ans_type_id");
                                        temp.imagePath = tempanswerkey.optString("path");
                                        answerList.add(temp);
                                        // Reassigns the same growing list on each pass. With no
                                        // answer keys, answerKeys is never set.
                                        tempModel.answerKeys = answerList;
                                    }
                                }
                                break;
                                case 22:
                                    JSONArray AnswerKeyArr = jsonObject.optJSONArray("AnswerKey");
                                    for (int j = 0; AnswerKeyArr != null && j < AnswerKeyArr.length(); j++) {
                                        JSONObject tempAnswerKey = AnswerKeyArr.optJSONObject(j);
                                        AnswerKey temp = new AnswerKey();
                                        temp.id = tempAnswerKey.optInt("id");
                                        temp.value = tempAnswerKey.optString("ans_key_value");
                                        temp.typeId = tempAnswerKey.optInt("ans_type_id");
                                        temp.imagePath = tempAnswerKey.optString("path");
                                        answerList.add(temp);
                                        tempModel.answerKeys = answerList;
                                    }

                                    // Here "answer" must be an array. If it is a plain string,
                                    // optJSONArray returns null and no answer details are built.
                                    if (RespondentFeedbackLog.has("answer")) {
                                        JSONArray ansarr = RespondentFeedbackLog.optJSONArray("answer");
                                        if (ansarr != null && ansarr.length() > 0) {
                                            ArrayList<AnswerDetail> details = new ArrayList<>();
                                            // Each detail takes its created date from the respondent's
                                            // "created" value, not from the answer itself.
                                            for (int j = 0; j < ansarr.length(); j++) {
                                                JSONObject tempDetail = ansarr.optJSONObject(j);
                                                AnswerDetail temp = new AnswerDetail();
                                                temp.id = tempDetail.optInt("id");
                                                temp.isClosed = tempDetail.optInt("isClosed");
                                                temp.isRepeat = tempDetail.optInt("isRepeat");
                                                temp.answer = tempDetail.optString("answer");
                                                temp.closure = tempDetail.optString("closure");
                                                temp.capa = tempDetail.optString("capa");
                                                temp.rca = tempDetail.optString("rca");
                                                temp.created = respondent.optString("created");
                                                if (TextUtils.isEmpty(tempDetail.optString("closeDate"))) {
                                                    temp.closeDate = "";
                                                } else {
                                                    temp.closeDate = tempDetail.optString("closeDate");
                                                }
                                                if (TextUtils.isEmpty(tempDetail.optString("image_path"))) {
                                                    temp.imagePath = "";
                                                } else {
                                                    temp.imagePath = tempDetail.optString("image_path");
                                                }
                                                temp.audioPath = tempDetail.optString("audio_path");
                                                details.add(temp);
                                                tempModel.answerDetails = details;

                                            }
                                        }
                                    }
                                    // Unlike the default branch, this branch keeps every media and
                                    // image entry, each with its id.
                                    if (RespondentFeedbackLog.has("media_path")) {
                                        if (RespondentFeedbackLog.optJSONArray("media_path") != null && RespondentFeedbackLog.optJSONArray("media_path").length() > 0) {
                                            JSONArray medias = RespondentFeedbackLog.optJSONArray("media_path");
                                            ArrayList<MediaPath> mediapath = new ArrayList<>();
                                            for (int j = 0; j < medias.length(); j++) {
                                                // getJSONObject throws on an entry that is not an
                                                // object, and the parse then ends in the catch.
                                                JSONObject medObj = medias.getJSONObject(j);
                                                MediaPath tempMed = new MediaPath();
                                                tempMed.id = medObj.optInt("id");
                                                tempMed.path = medObj.optString("path");
                                                mediapath.add(tempMed);
                                                tempModel.mediaPaths = mediapath;
                                            }
                                        }
                                    }
                                    if (RespondentFeedbackLog.has("image_path")) {
                                        if (RespondentFeedbackLog.optJSONArray("image_path") != null && RespondentFeedbackLog.optJSONArray("image_path").length() > 0) {
                                            JSONArray imageObj = RespondentFeedbackLog.optJSONArray("image_path");
                                            ArrayList<ImagePath> imagePathsArr = new ArrayList<>();
                                            for (int j = 0; j < imageObj.length(); j++) {
                                                JSONObject tempimage = imageObj.optJSONObject(j);
                                                ImagePath tempImagePath = new ImagePath();
                                                tempImagePath.id = tempimage.optInt("id");
                                                JSONArray pathArr = null;
                                                // optJSONArray returns null when "path" is not an
                                                // array, so the test fails then. A single path goes
                                                // to path, and an array of paths is appended to paths.
                                                if (tempimage.optJSONArray("path") instanceof JSONArray) {
                                                    pathArr = tempimage.optJSONArray("path");
                                                    for (int k = 0; k < pathArr.length(); k++) {
                                                        tempImagePath.paths.add(pathArr.optString(k));
                                                    }
                                                } else {
                                                    tempImagePath.path = tempimage.optString("path");
                                                }
                                                imagePathsArr.add(tempImagePath);
                                                tempModel.imagePaths = imagePathsArr;

                                            }
                                        }
                                    }
                                    break;
                                case 7:
                                    // Type 7 keeps these three values as strings. If the server
                                    // sends an array here, optString returns the array's JSON
                                    // text.
                                    tempModel.answer = RespondentFeedbackLog.optString("answer");
                                    tempModel.imagePath = RespondentFeedbackLog.optString("image_path");
                                    tempModel.mediaPath = RespondentFeedbackLog.optString("media_path");
                                    break;
                            }
                            responses.add(tempModel);
                        }


                        // optInt gives 0 when a score key is missing. Both scores are saved on the
                        // activity's dataManager rather than placed in the intent.
                        int totscore = respondent.optInt("total_score");
                        ((HomeScreenActivity) context).dataManager.setPreviousTotalScore(totscore);
                        int gotscore = respondent.optInt("gained_score");
                        ((HomeScreenActivity) context).dataManager.setPreviousscore(gotscore);

                        AppLogger.log("@@@@@@@@@ total_score " + totscore);
                        AppLogger.log("@@@@@@@@@ gained_score " + gotscore);

                        // Three extras are sent: responses under questionAnswerPopUpsArrList, the
                        // respondent's created value under date, and negativeAdapter set to true.
                        // Any reader of these extras must use the same key strings.
                        context.startActivity(new Intent(context, ShowPreviousDayResponse.class).putParcelableArrayListExtra("questionAnswerPopUpsArrList", responses).putExtra("date", respondent.optString("created")).putExtra("negativeAdapter", true));
                    } catch (JSONException e) {
                        // The stack trace is printed and the user only sees the generic message.
                        // Questions parsed before the failure stay in responses, but no activity
                        // is started.
                        e.printStackTrace();
                        ((HomeScreenActivity) context).messageHelper.showMessage("No details available for this respondent. ");
                    }
                } else {
                    ((HomeScreenActivity) context).messageHelper.showMessage("No details available for this respondent. ");
                }
            }
        }).execute();


    }

    /**
     * Recolours a view's background. The drawable is loaded from resId and mutated, so the tint
     * does not carry over to other views that load the same resource. It is then wrapped for
     * compat tinting, tinted with tintId (a colour value, not a resource id) and set as the
     * background, replacing the old one.
     */
    public static void tintBackground(View bgView, int resId, int tintId) {
        Drawable wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(bgView.getContext(), resId).mutate());
        DrawableCompat.setTint(wrapDrawable, tintId);
        // setBackground exists from API 16 onward. Older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15) {
            bgView.setBackground(wrapDrawable);
        } else {
            bgView.setBackgroundDrawable(wrapDrawable);
        }

    }
}
