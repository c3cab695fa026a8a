/*
 * Uploads locally stored survey responses and closure logs to the web service as multipart form
 * requests, one request per stored row. onHandleIntent takes the closure path when the start
 * intent has the isClosure extra, and the response path otherwise. Each path reads its pending
 * rows from AnswerDatabaseHelper and flattens each row, with its fields, questions, answers and
 * files, into bracketed form keys. It then sends the row through ApiClient with a callback. The
 * callback deletes the row when the JSON reply has error false, and sets its status to -1 when the
 * request starts, the reply reports an error, or the reply is not JSON.
 */
package com.melvanex.answerlite.datauploading;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Patterns;

import com.melvanex.answerlite.v.ApiCallback;
import com.melvanex.answerlite.v.ApiClient;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.model.Closure;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.logging.AppLogger;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadingService extends IntentService {

    public UploadingService() {
        super(UploadingService.class.getName());
        // Asks the system to redeliver the start intent if the process dies before onHandleIntent
        // returns, so an interrupted upload pass runs again.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // hasExtra checks only that the key is present, so an intent carrying isClosure=false
        // still takes the closure path.
        if(intent.hasExtra("isClosure")){
            uploadClosures();
        }else {
            uploadRespondents();
        }

    }

    /**
     * Sends each pending closure log as its own request. The respondent ids and the closure's
     * answer fields come from the Closure row, and the optional audio and image files are
     * attached. An empty pending list sends nothing.
     */
    private void uploadClosures() {
        AnswerDatabaseHelper db = new AnswerDatabaseHelper(this);

        ArrayList<Closure> feedbackList = db.getPendingRespondentFeedbackLogs();


        for (int j =0;j<feedbackList.size();j++) {

            Closure closure = feedbackList.get(j);

            AppLogger.log("@@@@"+feedbackList.size());
           final int logId = closure.logId;
            MultipartBody.Builder builder = new MultipartBody.Builder();

            builder.addFormDataPart("data[respondent][camp_id]", String.valueOf(closure.campId));

            builder.addFormDataPart("data[respondent][id]", String.valueOf(closure.respondentId));
            builder.addFormDataPart("data[respondent][location_id]", String.valueOf(closure.locationId));
            builder.addFormDataPart("data[respondent][user_id]", String.valueOf(closure.userId));


            // The closure index in every key is j, the log's position in the pending list. For
            // example, the third log is sent under data[closures][2], even though each request
            // holds only that one closure.
            builder.addFormDataPart("data[closures][" + j + "][id]", String.valueOf(closure.closureId));

            builder.addFormDataPart("data[closures][" + j + "][question_id]", String.valueOf(closure.questionId));
            builder.addFormDataPart("data[closures][" + j + "][answer_key_id]", closure.answerKeyId);
            builder.addFormDataPart("data[closures][" + j + "][answer][id]", String.valueOf(closure.answerId));
            builder.addFormDataPart("data[closures][" + j + "][answer][ans]", closure.answerText);


            builder.addFormDataPart("data[closures][" + j + "][answer][rca]", closure.rca);
            builder.addFormDataPart("data[closures][" + j + "][answer][capa]", closure.capa);
            builder.addFormDataPart("data[closures][" + j + "][answer][isRepeat]", String.valueOf(closure.isRepeat));
            builder.addFormDataPart("data[closures][" + j + "][answer][isClosed]", String.valueOf(closure.isClosed));
            builder.addFormDataPart("data[closures][" + j + "][answer][closeDate]", String.valueOf(closure.closeDate));


            // Audio is attached only for a non-empty path. The part's file name is the last path
            // segment, so /x/rec.wav is sent as rec.wav; the image below follows the same rule.
            if (closure.mediaPath != null && closure.mediaPath.length() > 0) {
                builder.addFormDataPart("data[closures][" + j + "][answer][media_path]", new File(closure.mediaPath).getName(),
                        RequestBody.create(MediaType.parse("audio/wav"), new File(closure.mediaPath)));

            }


            if (closure.imagePath != null && closure.imagePath.length() > 0) {
                builder.addFormDataPart("data[closures][" + j + "][answer][image_path]", new File(closure.imagePath).getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), new File(closure.imagePath)));
            }


            // FORM sets the body's content type to multipart/form-data.
            builder.setType(MultipartBody.FORM);
            final Closure closure2= closure;
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onStart() {
                    // Marked -1 as soon as the request starts, so the row stays at -1 unless a
                    // later success reply deletes it.
                    db.updateRespondentLogStatus(-1,closure2.logId);

                }

                @Override
                public void onSuccess(String response) {

                    try {

                        JSONObject object = new JSONObject(response);

                        // getBoolean throws JSONException when the reply has no error key or its
                        // value is not a boolean, and that case falls into the catch below.
                        if (object.getBoolean("error")) {
                            db.updateRespondentLogStatus(-1,closure2.logId);

                        }else{
                            // Only a reply with error false removes the log row.
                            db.deleteRespondentFeedbackLog(closure2);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not a parseable JSON object is handled like an error
                        // reply.
                        db.updateRespondentLogStatus(-1,closure2.logId);

                    }

                }

                @Override
                public void onFinish() {

                }
            };

            ApiClient client = new ApiClient(callback);
            // Each closure gets its own ApiClient and callback and goes to the saveClosure1
            // endpoint.
            client.send("/webservices/campaigns_V2/saveClosure1",builder.build(),false,false,false);
        }

    }
    /**
     * True only for a non-null value of exactly 10 characters that Patterns.PHONE also matches.
     * For example, 0123456789 passes, while a 13-character value such as +910123456789 fails, and
     * so does null.
     */
    private boolean isValidPhone(String phone){
        if (phone != null && phone.length() > 0 && phone.length() == 10 && Patterns.PHONE.matcher(phone).matches()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Sends each pending survey response as its own request. It first adds device and app details,
     * the response's own columns, location, and values from user prefs. It then adds the
     * respondent fields, and then every question with its answers and files. Finally it marks the
     * row's status and sends the request to one of two endpoints chosen by the sequence value.
     */
    private void uploadRespondents() {

        AnswerDatabaseHelper db = new AnswerDatabaseHelper(this);
        List<SurveyResponse> dataList = db.getPendingFeedbackUserInfos();
        UserPrefs userPrefs = new UserPrefs(getApplicationContext());

        for (final SurveyResponse responseO : dataList) {
            final SurveyResponse response = responseO;
            MultipartBody.Builder builder = new MultipartBody.Builder();


            // The sequence value is sent as camp_id. It also decides whether audit fields are
            // added (50) and which endpoint is used (38).
            int sequence=response.getSequence();

            builder.addFormDataPart("data[respondent][device_type]", "android");
            builder.addFormDataPart("data[respondent][device_version]", Build.VERSION.RELEASE);
            builder.addFormDataPart("data[respondent][device_model]", Build.MODEL);
            // The app version name and code are fixed strings here, not read from the installed
            // package.
            builder.addFormDataPart("data[respondent][app_version]", "1.7.3");
            builder.addFormDataPart("data[respondent][app_version_code]", "15");

            // requestCode builds a query-string copy of most sent fields, used only for the log
            // line written before sending. It is never part of the request.
            String requestCode="";

            builder.addFormDataPart("data[respondent][camp_id]", String.valueOf(sequence));

            // Each response getter is sent under the key written beside it; for example,
            // getStatus() goes out as user_id and getSurveyCode() as location_id.
            builder.addFormDataPart("data[respondent][campaign_module_id]", String.valueOf(response.getProgress()));
            builder.addFormDataPart("data[respondent][user_id]", String.valueOf(response.getStatus()));
            builder.addFormDataPart("data[respondent][his_userId]", response.getEndTime());
            builder.addFormDataPart("data[respondent][org_user_info]", response.getStartTime());
            builder.addFormDataPart("data[respondent][dealership_detail_id]", response.getSurveyName());

            builder.addFormDataPart("data[respondent][location_id]", response.getSurveyCode());

            // Audit and hand-over details from UserPrefs are added only when sequence is 50.
            if(sequence==50){
                builder.addFormDataPart("data[audit_user][taken_user_id]",""+ userPrefs.getTakenId()  );
                builder.addFormDataPart("data[audit_user][taken_time]", userPrefs.getTakenTime());
                builder.addFormDataPart("data[audit_user][handover_user_id]", ""+userPrefs.getTakHandOverFrom());
                builder.addFormDataPart("data[audit_user][handover_time]", userPrefs.getHandOverTime());
            }

            requestCode +="data[respondent][camp_id]="+ String.valueOf(sequence);


            final int responseId = response.getResponseId();

            // The comment value is treated as a file path. A video part is added only when that
            // file exists, and a null or missing path adds nothing.
            String fileComment = response.getComment();
            if (fileComment != null) {
                File file = new File(fileComment);
                if (file.exists()) {
                    builder.addFormDataPart("data[respondent][video]", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file));
                }
            }

            final int pageNum = response.getPageNo();
            builder.addFormDataPart("data[respondent][updated]", response.getLocation());
            builder.addFormDataPart("data[respondent][created]", response.getDeviceId());

            builder.addFormDataPart("data[respondent][device_uid]", (new UserPrefs(getApplicationContext()).getDeviceId()));
            builder.addFormDataPart("data[respondent][latitude]", (new UserPrefs(getApplicationContext()).getLattitude()));
            builder.addFormDataPart("data[respondent][longitude]", (new UserPrefs(getApplicationContext()).getLongnitude()));
            requestCode += "&data[respondent][updated]="+response.getLocation()+"&data[respondent][created]="+response.getDeviceId()
                    +"&data[respondent][device_uid]="+(new UserPrefs(getApplicationContext()).getDeviceId())+
                    "&data[respondent][latitude]="+(new UserPrefs(getApplicationContext()).getLattitude())+
                    "&data[respondent][longitude]="+(new UserPrefs(getApplicationContext()).getLongnitude());



            // resp_id is always sent: the stored respondent id when it is non-empty, otherwise an
            // empty string.
            if(userPrefs.getRespondentId()!=null&&userPrefs.getRespondentId().length()>0){
                builder.addFormDataPart("data[respondent][resp_id]", userPrefs.getRespondentId());
                requestCode +="&data[respondent][resp_id]="+userPrefs.getRespondentId();
                AppLogger.log("@@@@@@"+userPrefs.getRespondentId());
            }else {

                builder.addFormDataPart("data[respondent][resp_id]", "");
            }



            // Fields are read by this response's local id. Because the last entry is handled
            // specially, n entries produce field parts only at indices 0 to n-2.
            List<RespondentField> respondentFields = db.getFeedbackRespondents(responseId);
            String email="";
            String mobile="";
            for (int i = 0; i < respondentFields.size(); i++) {

                RespondentField field = respondentFields.get(i);

                // the last entry carries the existing-respondent info instead of a field value
                if(i==respondentFields.size()-1) {
                    builder.addFormDataPart("data[respondent][existingRespId]", String.valueOf(field.existingRespId));
                    builder.addFormDataPart("data[respondent][existingflag]", String.valueOf(field.duplicateAction));

                }else {

                    // When several fields qualify, the last matching value wins for both email and
                    // mobile. If none match, both are sent as empty strings.
                    if(field.value!=null&&field.value.length()>0&&Patterns.EMAIL_ADDRESS.matcher(field.value).matches()){
                        email=field.value;
                    }
                    if(isValidPhone(field.value)) {
                        mobile=field.value;
                    }

                    builder.addFormDataPart("data[field][" + i + "][field_id]", String.valueOf(field.id));
                    requestCode +="&data[field][" + i + "][field_id]="+String.valueOf(field.id);

                    // A null value is sent as an empty field_value.
                    if(field.value==null){
                        builder.addFormDataPart("data[field][" + i + "][field_value]", "");
                    }else {
                        // A value containing ---- is sent with the marker removed, both as the
                        // field value and as an extra location_id part; for example, 12----
                        // becomes 12. The earlier location_id part is kept, so the request then
                        // carries two parts with that name.
                        if(field.value.contains("----")){

                            builder.addFormDataPart("data[field][" + i + "][field_value]", field.value.replace("----", ""));
                            builder.addFormDataPart("data[respondent][location_id]", field.value.replace("----", ""));
                            requestCode +="&data[field][" + i + "][field_value]="+field.value.replace("----", "");
                            requestCode +="&data[respondent][location_id]="+field.value.replace("----", "");

                        }else {
                            builder.addFormDataPart("data[field][" + i + "][field_value]", field.value);
                        }


                        // This runs for every non-null value, so for a ---- value the log text
                        // lists the field twice: once stripped and once raw.
                        requestCode +="&data[field][" + i + "][field_value]="+field.value;
                    }

                }
            }


            builder.addFormDataPart("data[respondent][email]", email);
            builder.addFormDataPart("data[respondent][mob]", mobile);
            requestCode +="&data[respondent][email]="+ email + "&data[respondent][mob]="+ mobile;


            // Each summary's getters are used this way: getCorrectCount() is the local id used to
            // load answers, getTotalCount() is the question id that is sent, and getMaxScore() is
            // the type code that selects the branch below.
            final List<ScoreSummary> questions = db.getFeedbackQuestions(responseId);

            response.setAnswers(questions);

            for (int i=0;i<questions.size();i++) {
                ScoreSummary feedbackQuestion = questions.get(i);

                int questionId = feedbackQuestion.getCorrectCount();
                int intQstId = feedbackQuestion.getTotalCount();
                int qstTypeId = feedbackQuestion.getMaxScore();

                builder.addFormDataPart("data[feedback][" + i + "][question_id]", String.valueOf(intQstId));
                requestCode +="&data[feedback][" + i + "][question_id]="+String.valueOf(intQstId);






                // Answers are looked up by the local id, not by the question id that is sent.
                List<FeedbackAnswer> answers = db.getFeedbackAnswers(questionId);
                feedbackQuestion.setItems(answers);


                // comma-separated answer key ids collected before the last answer
                String ansKeysQry=new String("");


                // Types 22 and 23 send a single answer_key_id per question, on the last answer,
                // built from the keys gathered so far. For keys 4, 7, 9 the list grows to 4, and
                // then 4,7, and the last answer sends 4,7,9. A question with one answer sends just
                // its own key. Type 7 and the other types send answer_key_id for every answer.
                for (int j=0;j<answers.size();j++) {

                    FeedbackAnswer feedbackAnswer = answers.get(j);


                    int anskeyId = feedbackAnswer.getAnswerId();
                    int ansId = feedbackAnswer.getOptionId();


                    // For type 23, every answer sends score[key] and a suboption part under
                    // answer[key][id][option]. A null text becomes an empty suboption, and no
                    // files are attached.
                    if(qstTypeId==23){

                        if(j==answers.size()-1){

                            builder.addFormDataPart("data[feedback][" + i + "][answer_key_id]", ansKeysQry + String.valueOf(anskeyId));
                            requestCode +="&data[feedback][" + i + "][answer_key_id]="+ansKeysQry + String.valueOf(anskeyId);

                            AppLogger.log("answerId " + anskeyId + "optionId " + ansId);
                            if (feedbackAnswer.getAnswerText() == null) {
                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "][id][" + ansId + "][suboption]", "");

                                requestCode +="&data[feedback][" + i + "][answer][" + anskeyId + "][id][" + ansId + "][suboption]="+"";


                            } else {

                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "][id][" + ansId + "][suboption]", feedbackAnswer.getAnswerText());

                                requestCode +="&data[feedback][" + i + "][answer][" + anskeyId + "][id][" + ansId + "][suboption]="+feedbackAnswer.getAnswerText();

                            }

                        }else {


                            ansKeysQry +=String.valueOf(anskeyId)+",";


                            // This affects the log text only. It writes answer_key_id with the
                            // partial list for every non-last answer as well.
                            requestCode +="&data[feedback][" + i + "][answer_key_id]="+ansKeysQry + String.valueOf(anskeyId);

                            if (feedbackAnswer.getAnswerText() == null) {
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "][id][" + ansId + "][suboption]", "");

                                requestCode +="&data[feedback][" + i + "][answer][" + anskeyId + "][id] [" + ansId + "][suboption]=";
                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                            } else {

                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "][id][" + ansId + "][suboption]", feedbackAnswer.getAnswerText());

                                requestCode +="&data[feedback][" + i + "][answer][" + anskeyId + "][id][" + ansId + "][suboption]="+feedbackAnswer.getAnswerText();

                            }
                        }


                    }else

                    if(qstTypeId==22){

                        if(j==answers.size()-1){

                            builder.addFormDataPart("data[feedback][" + i + "][answer_key_id]", ansKeysQry + String.valueOf(anskeyId));
                            requestCode +="&data[feedback][" + i + "][answer_key_id]="+ansKeysQry + String.valueOf(anskeyId);


                            if (feedbackAnswer.getAnswerText() == null) {

                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "]", "");


                                } else {

                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "]", feedbackAnswer.getAnswerText());

                                requestCode +="&data[feedback][" + i + "][answer][" + anskeyId + "]="+feedbackAnswer.getAnswerText();


                                // imagePaths is parsed as a JSON array of paths, and each path is
                                // sent as image_path[key][k]. A parse or read failure is only
                                // printed, so the upload continues without the remaining images of
                                // that answer.
                                try {
                                    if (feedbackAnswer.getImagePaths() != null && feedbackAnswer.getImagePaths().length() > 0) {

                                        JSONArray imageArray = new JSONArray(feedbackAnswer.getImagePaths());
                                        for (int k =0;k<imageArray.length();k++) {
                                            String path = imageArray.getString(k);

                                            builder.addFormDataPart("data[feedback][" + i + "][image_path][" + anskeyId + "][" + k + "]", new File(path).getName(),
                                                    RequestBody.create(MediaType.parse("image/jpeg"), new File(path)));
                                        }


                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {


                                    // Audio is sent under media_path[key] as a wav part when the
                                    // path is non-empty.
                                    if (feedbackAnswer.getMediaPath() != null && feedbackAnswer.getMediaPath().length() > 0) {

                                        builder.addFormDataPart("data[feedback][" + i + "][media_path][" + anskeyId + "]", new File(feedbackAnswer.getMediaPath()).getName(),
                                                RequestBody.create(MediaType.parse("audio/wav"), new File(feedbackAnswer.getMediaPath())));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }else {


                            // Each non-last answer appends its key and a comma to the list that
                            // the last answer will send.
                            ansKeysQry +=String.valueOf(anskeyId)+",";


                            if (feedbackAnswer.getAnswerText() == null) {

                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "]", "");

                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                            } else {

                                builder.addFormDataPart("data[feedback][" + i + "][score][" + anskeyId + "]", String.valueOf(feedbackAnswer.getScore()));
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "]", feedbackAnswer.getAnswerText());

                                requestCode +="&data[feedback][" + i + "][answer][" + anskeyId + "]="+feedbackAnswer.getAnswerText();


                                try {
                                    if (feedbackAnswer.getImagePaths() != null && feedbackAnswer.getImagePaths().length() > 0) {

                                        JSONArray imageArray = new JSONArray(feedbackAnswer.getImagePaths());
                                        for (int k =0;k<imageArray.length();k++) {
                                            String path = imageArray.getString(k);

                                            builder.addFormDataPart("data[feedback][" + i + "][image_path][" + anskeyId + "][" + k + "]", new File(path).getName(),
                                                    RequestBody.create(MediaType.parse("image/jpeg"), new File(path)));
                                        }


                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {


                                    if (feedbackAnswer.getMediaPath() != null && feedbackAnswer.getMediaPath().length() > 0) {

                                        builder.addFormDataPart("data[feedback][" + i + "][media_path][" + anskeyId + "]", new File(feedbackAnswer.getMediaPath()).getName(),
                                                RequestBody.create(MediaType.parse("audio/wav"), new File(feedbackAnswer.getMediaPath())));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                        }

                    }



                    else if(qstTypeId==7){
                        // Type 7 keys answer_key_id and score by question index only. A question
                        // with several answers therefore repeats those part names once per answer.
                        if (feedbackAnswer.getAnswerText() == null) {

                            builder.addFormDataPart("data[feedback][" + i + "][answer_key_id]", String.valueOf(anskeyId));

                            builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "]", "");
                            builder.addFormDataPart("data[feedback][" + i + "][score]", String.valueOf(feedbackAnswer.getScore()));
                        } else {

                            builder.addFormDataPart("data[feedback][" + i + "][answer_key_id]", String.valueOf(anskeyId));
                            builder.addFormDataPart("data[feedback][" + i + "][score]", String.valueOf(feedbackAnswer.getScore()));

                            // For non-null text, answer[key] is added only when the text is
                            // non-empty, so an empty text sends no answer part. The null case
                            // above sends it empty instead.
                            if(feedbackAnswer.getAnswerText()!=null&&feedbackAnswer.getAnswerText().length()>0) {
                                builder.addFormDataPart("data[feedback][" + i + "][answer][" + anskeyId + "]", feedbackAnswer.getAnswerText());

                                requestCode +="&data[feedback][" + i + "][answer]="+feedbackAnswer.getAnswerText();
                            }


                            try {


                                if (feedbackAnswer.getMediaPath() != null && feedbackAnswer.getMediaPath().length() > 0) {

                                    builder.addFormDataPart("data[feedback][" + i + "][media_path][" + anskeyId + "]", new File(feedbackAnswer.getMediaPath()).getName(),
                                            RequestBody.create(MediaType.parse("audio/wav"), new File(feedbackAnswer.getMediaPath())));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                if (feedbackAnswer.getImagePaths() != null && feedbackAnswer.getImagePaths().length() > 0) {

                                    JSONArray imageArray = new JSONArray(feedbackAnswer.getImagePaths());
                                    for (int k =0;k<imageArray.length();k++) {
                                        String path = imageArray.getString(k);

                                        builder.addFormDataPart("data[feedback][" + i + "][image_path][" + anskeyId + "][" + k + "]", new File(path).getName(),
                                                RequestBody.create(MediaType.parse("image/jpeg"), new File(path)));
                                    }


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }

                    else{

                        // For every other type, files are attached whatever the text. Then answer,
                        // answer_key_id and score are keyed by question index only, and a null
                        // text is sent as empty.
                        try {


                            if (feedbackAnswer.getMediaPath() != null && feedbackAnswer.getMediaPath().length() > 0) {

                                builder.addFormDataPart("data[feedback][" + i + "][media_path][" + anskeyId + "]", new File(feedbackAnswer.getMediaPath()).getName(),
                                        RequestBody.create(MediaType.parse("audio/wav"), new File(feedbackAnswer.getMediaPath())));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            if (feedbackAnswer.getImagePaths() != null && feedbackAnswer.getImagePaths().length() > 0) {

                                JSONArray imageArray = new JSONArray(feedbackAnswer.getImagePaths());
                                for (int k =0;k<imageArray.length();k++) {
                                    String path = imageArray.getString(k);

                                    builder.addFormDataPart("data[feedback][" + i + "][image_path][" + anskeyId + "][" + k + "]", new File(path).getName(),
                                            RequestBody.create(MediaType.parse("image/jpeg"), new File(path)));
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }





                        builder.addFormDataPart("data[feedback][" + i + "][answer]", feedbackAnswer.getAnswerText() == null ? "" : feedbackAnswer.getAnswerText());
                        builder.addFormDataPart("data[feedback][" + i + "][answer_key_id]", String.valueOf(anskeyId));
                        builder.addFormDataPart("data[feedback][" + i + "][score]", String.valueOf(feedbackAnswer.getScore()));
                        int score = feedbackAnswer.getScore();
                        requestCode +="&data[feedback][" + i + "][answer_key_id]="+String.valueOf(anskeyId)+
                                "&data[feedback][" + i + "][score]="+String.valueOf(feedbackAnswer.getScore());

                    }
                }
            }

            // Logs the collected requestCode text just before the request is sent.
            AppLogger.log("Request_prient "+requestCode);

            // Status 0 is written before sending. The callback then sets -1 on start, on an error
            // reply, or on a reply that is not JSON.
            db.updateFeedbackUserInfoStatus(0, response.getResponseId());

            final SurveyResponse surveyResponse = response;
            // These final copies are captured by the anonymous callback below.
            final AnswerDatabaseHelper dbCopy = db;
            AppLogger.log("@@@@@@@" + response.getResponseId());

            builder.setType(MultipartBody.FORM);

            ApiCallback callback = new ApiCallback() {
                @Override
                public void onStart() {
                    dbCopy.updateFeedbackUserInfoStatus(-1, surveyResponse.getResponseId());
                }

                @Override
                public void onSuccess(String response) {

                    try {
                        JSONObject object = new JSONObject(response);

                        if (object.getBoolean("error")) {
                            dbCopy.updateFeedbackUserInfoStatus(-1, surveyResponse.getResponseId());

                        }else{

                            AppLogger.log("deleteUserINfo "+surveyResponse.getResponseId());

                            // Only a reply with error false deletes the stored response.
                            dbCopy.deleteFeedbackUserInfo(surveyResponse);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dbCopy.updateFeedbackUserInfoStatus(-1, surveyResponse.getResponseId());

                    }

                }

                @Override
                public void onFinish() {

                }
            };

            ApiClient client = new ApiClient(callback);
            String url="";
            // Sequence 38 goes to the pressavefeedback endpoint; every other value goes to
            // savefeedback.
            if(sequence==38){
                url= "/webservices/campaigns_V13/pressavefeedback";
            }else {
                url="/webservices/campaigns_V15/savefeedback";
            }
             client.send(url,builder.build(),false,false,false);


        }

    }

}
