/*
 * Stores survey feedback submissions, closure feedback logs, submission attempts and suggestion
 * values in a local SQLite database, and reads them back for upload. insertFeedbackSubmission
 * writes one Feedbackuserinfo row first, then uses its row id to link respondent fields and
 * answered questions, and links each answer to the new question row's id. New submission and log
 * rows start with status -1, and only -1 rows are returned by the pending queries. Callers then
 * change the status or delete the rows through the update and delete methods. The three deletes
 * for a submission depend on ids carried in the SurveyResponse and ScoreSummary objects built by
 * the read methods.
 */
package com.melvanex.answerlite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melvanex.answerlite.model.Closure;
import com.melvanex.answerlite.datauploading.FeedbackAnswer;
import com.melvanex.answerlite.datauploading.ScoreSummary;
import com.melvanex.answerlite.datauploading.SurveyResponse;
import com.melvanex.answerlite.homescreen_activities.models.Choice;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.QuestionOption;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.question_answer.QuestionDetail;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.logging.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Single SQLiteOpenHelper for the whole app's answer storage; getInstance shares one object,
 * though the public constructor can still create more.
 */
public class AnswerDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the SQLite file on the device; a different name would open a new, empty database.
     */
    private static final String USER_ANSWER_DATABASE_NAME = "ANSDB.db";

    // Attempt table name
    private static final String TABLE_ATTEMPT = "Table_Attempt";

    // Database version
    private static final int STATUS_DATABASE_VERSION = 9;


    /**
     * volatile lets a thread that skips the lock still see the fully built helper written by
     * another thread.
     */
    private static volatile AnswerDatabaseHelper instance;

    /**
     * Double-checked locking: only the first call builds the helper, inside the class lock, and
     * every later call returns it without locking. The context given on that first call is the one
     * kept, and later contexts are ignored.
     */
    public static AnswerDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AnswerDatabaseHelper.class) {
                if (instance == null) {
                    instance = new AnswerDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Passes the version constant to SQLiteOpenHelper, which calls onCreate for a new file or
     * onUpgrade when the stored version is lower.
     */
    public AnswerDatabaseHelper(Context context) {
        super(context, USER_ANSWER_DATABASE_NAME, null, STATUS_DATABASE_VERSION);

    }

    /**
     * Builds the full current schema for a fresh install, so every column added step by step in
     * onUpgrade must also appear here. Without it, fresh installs and upgraded installs would
     * differ.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Feedbackuserinfo holds one row per submission; its id becomes feed_id in
        // FeedbackRespodent and feedback_id in FeedbackQuestions.
        db.execSQL("CREATE TABLE Feedbackuserinfo( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , status INTEGER , latitude TEXT , longitude TEXT , camp_id INTEGER, updated_at TEXT, company_id INTEGER, his_failed_status TEXT , org_user_info TEXT , dealer_ship_id TEXT , location_id TEXT , user_id INTEGER, path TEXT , created_at TEXT , media INTEGER);");
        db.execSQL("CREATE TABLE FeedbackRespodent( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , feed_id INTEGER , field_id TEXT, field_value INTEGER , duplicate_maxid TEXT, existing_resp_id TEXT , field_name TEXT);");
        db.execSQL("CREATE TABLE FeedbackQuestions( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , feedback_id INTEGER , question_id INTEGER, answer_type INTEGER);");
        db.execSQL("CREATE TABLE FeedbackAnswers( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , question_id INTEGER , useranswer TEXT , imagepath TEXT , answer_id INTEGER , suboption_id INTEGER , score INTEGER , audiopath TEXT);");
        db.execSQL("CREATE TABLE MaxidSuggestions( id INTEGER PRIMARY KEY AUTOINCREMENT , maxid TEXT , maxvalue TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ORG_HIS( id INTEGER PRIMARY KEY AUTOINCREMENT , his_id TEXT , his_response TEXT);");
        db.execSQL("CREATE TABLE ClosureRespondents( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , camp_id INTEGER , location_id INTEGER , respondent_id INTEGER , created_at TEXT , updated_at TEXT , user_id INTEGER , status INTEGER , closure_id INTEGER , question_id INTEGER , answer_key_id TEXT);");
        db.execSQL("CREATE TABLE MultipleClosureAns( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , closure_resp_local_id INTEGER , closure_user_answer TEXT , feedback_problem TEXT , imagepath TEXT , answer_id INTEGER , isClosed INTEGER , audiopath TEXT);");
        db.execSQL("CREATE TABLE RespondentFeedbackLog( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , camp_id INTEGER , location_id INTEGER , user_id INTEGER , respondent_id INTEGER , created_at TEXT , updated_at TEXT , status INTEGER , closure_id INTEGER , question_id INTEGER , answer_key_id TEXT ,answer_id INTEGER ,isClosed INTEGER , is_reapeat INTEGER , feedback_problem TEXT , closure_user_answer TEXT, closure_capa_user_answer TEXT, audiopath TEXT , imagepath TEXT);");
        db.execSQL("CREATE TABLE TABLE_BMW( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , Token_ID INTEGER , OrgID INTEGER , Campaign_ID INTEGER , User_ID INTEGER , Created TEXT , Updated TEXT , Status INTEGER , DealerShipName TEXT , LocationName TEXT , Location_ID INTEGER ,Chassis_Number TEXT ,VIN_Number TEXT , Transit TEXT , Demo TEXT , PAV_Bid TEXT, Model_Name TEXT, Invoice_Date TEXT , Local_attempted TEXT , Server_Attempted TEXT , Payment_Status TEXT);");
        db.execSQL("CREATE TABLE Table_Attempt( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , dealerShipId INTEGER , attempt_time TEXT , Status TEXT);");
    }

    /**
     * Applies schema steps in order for each version after the stored one. For example, a database
     * at version 5 runs only the <6, <7 and <8 blocks plus the final block, which adds user_id,
     * company_id, org_user_info, his_failed_status, dealer_ship_id, location_id and Table_Attempt.
     * Because the blocks are cumulative, a new step must go after the existing ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The oldVersion != newVersion check is part of every block; since onUpgrade runs only
        // when the versions differ, only the version comparison decides whether a block runs.
        if (oldVersion < 2 && oldVersion != newVersion) {
            db.execSQL("CREATE TABLE MaxidSuggestions( id INTEGER PRIMARY KEY AUTOINCREMENT , maxid TEXT , maxvalue TEXT);");
        }

        if (oldVersion < 3 && oldVersion != newVersion) {
            db.execSQL("CREATE TABLE ClosureRespondents( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , camp_id INTEGER , location_id INTEGER , respondent_id INTEGER , created_at TEXT , updated_at TEXT , user_id INTEGER , status INTEGER , closure_id INTEGER , question_id INTEGER , answer_key_id TEXT);");
            db.execSQL("CREATE TABLE MultipleClosureAns( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , closure_resp_local_id INTEGER , closure_user_answer TEXT , feedback_problem TEXT , imagepath TEXT , answer_id INTEGER , isClosed INTEGER , audiopath TEXT);");
            // This v3 form of RespondentFeedbackLog lacks closure_capa_user_answer and is_reapeat,
            // which the v4 and v5 blocks below add, so an upgraded table ends with the same
            // columns as onCreate.
            db.execSQL("CREATE TABLE RespondentFeedbackLog( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , camp_id INTEGER , location_id INTEGER , user_id INTEGER , respondent_id INTEGER , created_at TEXT , updated_at TEXT , status INTEGER , closure_id INTEGER , question_id INTEGER , answer_key_id TEXT ,answer_id INTEGER ,isClosed INTEGER, feedback_problem TEXT , closure_user_answer TEXT , audiopath TEXT , imagepath TEXT);");
        }

        if (oldVersion < 4 && oldVersion != newVersion) {
            db.execSQL("ALTER TABLE RespondentFeedbackLog ADD COLUMN closure_capa_user_answer TEXT ");
            db.execSQL("ALTER TABLE FeedbackRespodent ADD COLUMN duplicate_maxid TEXT ");
            db.execSQL("ALTER TABLE FeedbackRespodent ADD COLUMN existing_resp_id TEXT ");
            db.execSQL("ALTER TABLE FeedbackRespodent ADD COLUMN field_name TEXT ");
        }

        if (oldVersion < 5 && oldVersion != newVersion) {
            db.execSQL("ALTER TABLE RespondentFeedbackLog ADD COLUMN is_reapeat INTEGER ");
            db.execSQL("ALTER TABLE FeedbackAnswers ADD COLUMN suboption_id INTEGER ");
        }

        if (oldVersion < 6 && oldVersion != newVersion) {
            db.execSQL("ALTER TABLE Feedbackuserinfo ADD COLUMN user_id INTEGER ");
            db.execSQL("ALTER TABLE Feedbackuserinfo ADD COLUMN company_id INTEGER ");
        }

        if (oldVersion < 7 && oldVersion != newVersion) {
            db.execSQL("ALTER TABLE Feedbackuserinfo ADD COLUMN org_user_info TEXT ");
            db.execSQL("ALTER TABLE Feedbackuserinfo ADD COLUMN his_failed_status TEXT ");
            // ORG_HIS is dropped on upgrade from below 7 but still created by onCreate, so it
            // exists only on fresh installs.
            db.execSQL("DROP TABLE IF EXISTS ORG_HIS");
        }

        if (oldVersion < 8 && oldVersion != newVersion) {
            db.execSQL("ALTER TABLE Feedbackuserinfo ADD COLUMN dealer_ship_id TEXT ");
            db.execSQL("ALTER TABLE Feedbackuserinfo ADD COLUMN location_id TEXT ");
        }

        // This block has no version bound and runs on every upgrade. It is the only place an
        // upgraded database gets Table_Attempt.
        if (oldVersion != newVersion) {
            db.execSQL("CREATE TABLE Table_Attempt( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , dealerShipId INTEGER , attempt_time TEXT , Status TEXT);");
        }


    }


    /**
     * Records a submission attempt for the current dealership, with a minute-resolution local
     * timestamp and Status -1. The only caller is insertFeedbackSubmission, which calls it before
     * the session is cleared.
     */
    private void insertAttempt(UserPrefs userPrefs){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The attempt time uses day-month-year order, not the year-first formats used in the other
        // tables, so getAttempts returns it in this form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        long timeInMilliseconds = System.currentTimeMillis();
        String date_string = dateFormat.format(timeInMilliseconds);
        values.put("dealerShipId", userPrefs.getDealerShipId());
        values.put("attempt_time", date_string);
        values.put("Status",-1);
        db.insert(TABLE_ATTEMPT, null, values);
    }

    //-----------------------------Insert Feedback Table Details--------------------------------------------------------------
    public long insertFeedbackQuestion(int feedback_id, int question_id , int answer_type) {
        // Returns the new row id, or -1 if the insert fails. insertFeedbackSubmission uses that id
        // as the question_id of each FeedbackAnswers row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("feedback_id", feedback_id);
        values.put("question_id", question_id);
        values.put("answer_type", answer_type);
        return db.insert("FeedbackQuestions", null, values);
    }

    /**
     * Writes one respondent field linked to the submission row feedback_id. duplicateAction is
     * stored in duplicate_maxid, and getFeedbackRespondents reads it back into the same field.
     */
    public long insertFeedbackRespondent(long feedback_id, RespondentField field) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("feed_id", feedback_id);
        values.put("field_id", field.id);
        values.put("field_value", field.value);
        String fieldName, maxid;
        fieldName = field.name;
        maxid = field.duplicateAction;
        values.put("duplicate_maxid", maxid);
        values.put("existing_resp_id", field.existingRespId);
        values.put("field_name", fieldName);
        return db.insert("FeedbackRespodent", null, values);
    }

    /**
     * Returns every attempt row as a Choice: choiceId is the dealership id and choiceText is the
     * formatted attempt time. An empty table gives an empty list.
     */
    public ArrayList<Choice> getAttempts(){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Choice> departments = new ArrayList<Choice>();
        Cursor cursor = db.query(TABLE_ATTEMPT, new String[] { "dealerShipId", "attempt_time"}, null,
                null, null, null, null);
        // The cursor is closed only inside this branch, that is, only when at least one row was
        // found.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final Choice object = new Choice();
                object.choiceId = cursor.getInt(cursor.getColumnIndex("dealerShipId"));
                object.choiceText = cursor.getString(cursor.getColumnIndex("attempt_time"));
                departments.add(object);

            }
            cursor.close();
        }
        return departments;
    }

    /**
     * Sets the status of the log row with this id. Rows at -1 are the ones the pending query
     * returns.
     */
    public void updateRespondentLogStatus(int new_status, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", new_status);
        db.update("RespondentFeedbackLog", contentValues, "id= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Adds one closure feedback log row with created_at and updated_at set to the same current
     * time. The row starts pending at status -1, so getPendingRespondentFeedbackLogs returns it
     * until updateRespondentLogStatus or deleteRespondentFeedbackLog changes it.
     */
    public void insertRespondentFeedbackLog(int camp_id, int locationId, int respondentId, int userId,
                                            int closureId, int questionId, String answerKeyId, int answerId, int IsClosed, int is_repeat,
                                            String feedbackProblem, String closureUserAnswer, String closingCapaUserAnswer,
                                            String audioPath, String imagePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Year-first format with seconds, so timestamps in this table sort correctly as text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeInMilliseconds = System.currentTimeMillis();
        String date_string = dateFormat.format(timeInMilliseconds);
        ContentValues values = new ContentValues();
        values.put("camp_id", camp_id);
        values.put("location_id", locationId);
        values.put("user_id", userId);
        values.put("respondent_id", respondentId);
        values.put("created_at", date_string);
        values.put("updated_at", date_string);
        values.put("closure_id", closureId);
        values.put("question_id", questionId);
        values.put("answer_key_id", answerKeyId);
        values.put("answer_id", answerId);
        values.put("isClosed", IsClosed);
        values.put("is_reapeat", is_repeat);
        values.put("feedback_problem", feedbackProblem);
        values.put("closure_user_answer", closureUserAnswer);
        values.put("closure_capa_user_answer", closingCapaUserAnswer);
        values.put("audiopath", audioPath);
        values.put("imagepath", imagePath);
        values.put("status", -1);
        db.insert("RespondentFeedbackLog", null, values);
    }

    /**
     * Saves a complete submission: an attempt row, one Feedbackuserinfo row, its respondent
     * fields, and each answered question with its answers. Each insert runs on its own, with no
     * enclosing transaction, so a failure partway can leave some rows written.
     */
    public void insertFeedbackSubmission(int surveyId, String latitude, String longitude, String path, int media,
                                         ArrayList<Question> questionnaire, ArrayList<RespondentField> respondent, UserPrefs userPrefs) {
        // Must run before clearSession below, because it reads the dealership id from the same
        // preferences.
        insertAttempt(userPrefs);
        SQLiteDatabase db = this.getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long timeInMilliseconds = System.currentTimeMillis();
        String date_string = dateFormat.format(timeInMilliseconds);
        ContentValues values = new ContentValues();
        values.put("camp_id", surveyId);
        // All session values are copied into the row before clearSession, so clearing the session
        // afterwards does not affect what is stored.
        values.put("user_id", userPrefs.getUserIdText());
        values.put("company_id", userPrefs.getModuleId());
        values.put("org_user_info", userPrefs.getOrgUserInfo());
        values.put("his_failed_status", userPrefs.getHisStatus());
        values.put("dealer_ship_id", userPrefs.getDealerShipId());
        values.put("location_id", userPrefs.getLocationId());
        // From here on, userPrefs no longer holds the session; only values already put into the
        // row survive.
        userPrefs.clearSession();
        values.put("created_at", date_string);
        values.put("updated_at", date_string);
        values.put("media", media);
        values.put("path", path);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("status", -1);
        // If this insert fails, feedbackId is -1, and the child rows below are still written with
        // -1 as their parent id.
        long feedbackId = db.insert("Feedbackuserinfo", null, values);

        //-------------------FeedBack Respondent Table Details Insertion--------------------------------------------------------------------------

        if (respondent != null) {
            // A null or empty respondent list writes no respondent rows; the submission row is
            // kept.
            if (respondent.size() > 0) {
                for (int j = 0; j < respondent.size(); j++) {

                    final RespondentField field = respondent.get(j);
                    insertFeedbackRespondent(feedbackId, field);
                }
            }
        }
        // Running total that is only written to the log at the end. It is never stored or
        // returned.
        int score = 0;


        //-------------------FeedBack Questions Table Details Insertion--------------------------------------------------------------------------

        if (questionnaire != null && !questionnaire.isEmpty()) {

            for (Question question : questionnaire) {
                // Unanswered questions get no FeedbackQuestions row and none of their answers are
                // saved.
                if (question.answered) {
                    // questionId here is the FeedbackQuestions row id, not question.id.
                    // The answer rows are linked to this row id.
                    long questionId = insertFeedbackQuestion((int) feedbackId, question.id, question.answerType);

                    //-------------------FeedBack Answers Table Details Insertion--------------------------------------------------------------------------

                    for (final AnswerOption answer : question.answers) {
                        // Type 7 stores every option, selected or not, with the question-level
                        // textAnswer. Each option's score is also added to the total, so options
                        // scored 2 and 3 add 5 regardless of selection.
                        if (question.answerType == 7) {
                            insertFeedbackAnswer(answer, answer.answerId, question.textAnswer, answer.imagePath,
                                    answer.audioPath, (int) questionId, answer.score, -1);
                        } else if (question.answerType == 23) {
                            if (!answer.selected) {
                                continue;
                            }
                            for (final QuestionDetail detail : answer.details) {
                                if (detail.mandatory) {
                                    // kay and optionId are only logged; the insert reads the same
                                    // values straight from detail.
                                    String kay = detail.questionText;
                                    int optionId = detail.questionId;
                                    AppLogger.log("optionId " + optionId);
                                    AppLogger.log("kay " + kay);
                                    AppLogger.log("answer.user_value " + answer.remarkText);
                                    insertFeedbackAnswer(answer, answer.answerId, answer.remarkText,
                                            answer.imagePath, answer.audioPath, (int) questionId,
                                            answer.score, detail.questionId);
                                }
                            }
                        } else if (question.answerType == 22) {
                            if (!answer.selected) {
                                continue;
                            }
                            insertFeedbackAnswer(answer, answer.answerId, answer.remarkText, answer.imagePath,
                                    answer.audioPath, (int) questionId, answer.score, -1);
                        } else {
                            if (!answer.selected) {
                                continue;
                            }
                            // Options other than type 1 are stored without a user value and not scored
                            if (answer.answerTypeId != 1) {
                                insertFeedbackAnswer(answer, answer.answerId, "", answer.imagePath,
                                        answer.audioPath, (int) questionId, answer.score, -1);
                                continue;
                            }
                            insertFeedbackAnswer(answer, answer.answerId, answer.remarkText, answer.imagePath,
                                    answer.audioPath, (int) questionId, answer.score, -1);
                        }
                        // Runs once per option that reaches this point. For type 23 this is once
                        // per selected option, however many detail rows were written.
                        score = score + answer.score;
                    }
                }
            }
        }
        // Only logs the total. For example, under type 22, selected options scored 4 and 1 log 5.
        AppLogger.log("DB Score " + score);
    }

    /**
     * Writes one FeedbackAnswers row. questionId must be a FeedbackQuestions row id so that
     * getFeedbackAnswers and deleteFeedbackAnswers can find the row. Callers pass -1 as
     * suboption_id when the option has no sub-option.
     */
    public void insertFeedbackAnswer(AnswerOption answer, int answerId, String optionValue,
                                     String imagePath1, String audioMedia, int questionId, int score, int suboption_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("answer_id", answerId);
        values.put("suboption_id", suboption_id);
        values.put("useranswer", optionValue);

        ArrayList<String> usersList = new ArrayList<>();
        for (QuestionOption option : answer.images) {
            usersList.add(option.text);
        }
        // The imagepath column holds a JSON array of the option texts. For example, options "A"
        // and "B" give ["A","B"], and an option list with no entries stores []. answer.images
        // must not be null.
        JSONArray jsonArray = new JSONArray(usersList);
        values.put("imagepath", jsonArray.toString());
        AppLogger.log("jsonArray " + jsonArray.toString());
        values.put("audiopath", audioMedia);
        values.put("question_id", questionId);
        values.put("score", score);
        long insert = db.insert("FeedbackAnswers", null, values);
        // insert returns -1 on failure. The failure is only logged: the caller gets no result and
        // keeps inserting the remaining answers.
        if (insert == -1) {
            Log.e("DAtabasAnswerTAbleError", "===================================");
        }
    }

    /**
     * Adds a maxid/value pair without checking for an existing maxid, so calling this twice with
     * the same maxid stores two rows.
     */
    public void insertMaxidSuggestion(String maxId, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("maxid", maxId);
        values.put("maxvalue", value);
        db.insert("MaxidSuggestions", null, values);
        db.close();
    }

    //------------------Delete FeedbackAnswer Table----------------------------------------------------------------------------------

    public boolean deleteFeedbackAnswers(final int questionId) {
        // Removes every answer whose question_id is this FeedbackQuestions row id and returns true
        // only if at least one row was removed.
        SQLiteDatabase db = this.getWritableDatabase();
        String table = "FeedbackAnswers";
        // The id is an int, so it is concatenated as a number rather than bound as an argument.
        String whereClause = "question_id=" + questionId;
        String[] whereArgs = null;
        return db.delete(table, whereClause, whereArgs) > 0;
    }

    //----------------------------Delete FeedbackInfo-----------------------------------------------------------------------------

    public boolean deleteFeedbackUserInfo(SurveyResponse feedback) {
        // Deletes one submission's rows using the ids in feedback: its questions by feedback_id,
        // then the submission row, then each question's answers. Returns true in every case, even
        // when nothing matched.
        SQLiteDatabase db = this.getWritableDatabase();
        // The questions can be deleted first because the answer deletes below use the question row
        // ids already held in feedback.getAnswers(), not the table.
        deleteFeedbackQuestions(feedback.getResponseId());
        db.delete("Feedbackuserinfo", "id="+feedback.getResponseId(),null);
        for (int j = 0; j < feedback.getAnswers().size(); j++) {
            final ScoreSummary summary = feedback.getAnswers().get(j);
            // getFeedbackQuestions stores each FeedbackQuestions row id in correctCount, and that
            // id is the question_id of its answers. feedback.getAnswers() must be that list, or
            // answers stay in the table.
            deleteFeedbackAnswers(summary.getCorrectCount());
        }
        return true;
    }

    //--------------------Delete FeedbackLog Table----------------------------------------------------------------------------------

    public boolean deleteRespondentFeedbackLog(Closure feedback) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the log row whose id is in logId, as set by getPendingRespondentFeedbackLogs.
        // Returns true even if no row matched.
        db.delete("RespondentFeedbackLog", "id="+feedback.logId,null);
        return true;
    }

    //---------------------Update FeedbackInfo Table----------------------------------------------------------------------------------

    public void updateFeedbackUserInfoStatus(int new_status, int id) {
        // Changing status away from -1 drops the submission from getPendingFeedbackUserInfos; its
        // child rows stay in place.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", new_status);
        db.update("Feedbackuserinfo", contentValues, "id= ?", new String[]{String.valueOf(id)});
    }


    /**
     * Overwrites the value of every row whose maxid matches; if none match, nothing is added.
     */
    public void updateMaxidSuggestion(String maxId, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("maxid", maxId);
        values.put("maxvalue", value);
        db.update("MaxidSuggestions", values, "maxid= ?", new String[]{maxId});
        db.close();
    }

    //--------------------FeedbackQuestion Delete----------------------------------------------------------------------------------

    public boolean deleteFeedbackQuestions(final int feedBackId) {
        // Removes every question row linked to this submission id and returns true only if at
        // least one was removed. Their answers are not touched here.
        SQLiteDatabase db = this.getWritableDatabase();
        String table = "FeedbackQuestions";
        String whereClause = "feedback_id=" + feedBackId;
        String[] whereArgs = null;
        return db.delete(table, whereClause, whereArgs) > 0;
    }

    /**
     * Reads all answers stored under one FeedbackQuestions row id. imagepath comes back as the
     * JSON array text written by insertFeedbackAnswer, and suboption_id is -1 for options without
     * a sub-option.
     */
    public List<FeedbackAnswer> getFeedbackAnswers(int questionId){
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is matched as a quoted literal; because question_id is declared INTEGER, SQLite
        // converts the text to a number before comparing, so stored numbers still match.
        Cursor cursor = db.query("FeedbackAnswers", new String[] { "answer_id", "suboption_id", "id",
                        "useranswer", "imagepath", "audiopath", "score"}, "question_id= '"+ questionId+ "'", null,
                null, null, null);
        List<FeedbackAnswer> answers = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                FeedbackAnswer answer = new FeedbackAnswer();
                answer.setAnswerId(cursor.getInt(cursor.getColumnIndex("answer_id")));
                answer.setOptionId(cursor.getInt(cursor.getColumnIndex("suboption_id")));
                answer.setAnswerText(cursor.getString(cursor.getColumnIndex("useranswer")));
                answer.setImagePaths(cursor.getString(cursor.getColumnIndex("imagepath")));
                answer.setMediaPath(cursor.getString(cursor.getColumnIndex("audiopath")));
                answer.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                answers.add(answer);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return answers;
    }

    /**
     * Lists a submission's question rows as ScoreSummary objects, reusing its fields as carriers.
     * correctCount holds the FeedbackQuestions row id, which getFeedbackAnswers and
     * deleteFeedbackAnswers need. totalCount holds the survey question id, and maxScore holds the
     * answer type.
     */
    public List<ScoreSummary> getFeedbackQuestions(int questionnaireId){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("FeedbackQuestions", new String[] { "id", "question_id", "answer_type"}, "feedback_id= '"+ questionnaireId+ "'", null,
                null, null, null);
        List<ScoreSummary> questions = new ArrayList<>();
        while (cursor.moveToNext()) {
            ScoreSummary question = new ScoreSummary();
            question.setCorrectCount(cursor.getInt(cursor.getColumnIndex("id")));
            question.setTotalCount(cursor.getInt(cursor.getColumnIndex("question_id")));
            question.setMaxScore(cursor.getInt(cursor.getColumnIndex("answer_type")));
            questions.add(question);
        }
        cursor.close();
        return questions;
    }

    /**
     * Rebuilds the respondent fields saved for one submission, mapping each column back to the
     * RespondentField member it was written from.
     */
    public List<RespondentField> getFeedbackRespondents(int feedbackId){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("FeedbackRespodent", new String[] { "field_id", "field_value", "existing_resp_id",
                        "duplicate_maxid", "field_name"}, "feed_id= '"+ feedbackId+ "'", null,
                null, null, null);
        List<RespondentField> respondents = new ArrayList<>();
        while (cursor.moveToNext()) {
            RespondentField respondent = new RespondentField();
            respondent.id = cursor.getInt(cursor.getColumnIndex("field_id"));
            respondent.value = cursor.getString(cursor.getColumnIndex("field_value"));
            respondent.name = cursor.getString(cursor.getColumnIndex("field_name"));
            respondent.existingRespId = cursor.getString(cursor.getColumnIndex("existing_resp_id"));
            respondent.duplicateAction = cursor.getString(cursor.getColumnIndex("duplicate_maxid"));
            respondents.add(respondent);
        }
        cursor.close();
        return respondents;
    }


    /**
     * Counts every log row, whatever its status, not only the pending ones.
     */
    public int countRespondentFeedbackLogs(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from RespondentFeedbackLog", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns each log row still at status -1 as a Closure. logId keeps the row id for a later
     * status update or delete. updated_at goes into closeDate, feedback_problem into answerText,
     * and the two closure answers into rca and capa.
     */
    public ArrayList<Closure> getPendingRespondentFeedbackLogs(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from RespondentFeedbackLog where status = -1", null);
        ArrayList<Closure> feedbacks = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Closure feedback = new Closure();
                feedback.logId = cursor.getInt(cursor.getColumnIndex("id"));
                feedback.campId = (cursor.getInt(cursor.getColumnIndex("camp_id")));
                feedback.locationId = (cursor.getInt(cursor.getColumnIndex("location_id")));
                feedback.userId = (cursor.getInt(cursor.getColumnIndex("user_id")));
                feedback.respondentId = (cursor.getInt(cursor.getColumnIndex("respondent_id")));
                feedback.createdAt = (cursor.getString(cursor.getColumnIndex("created_at")));
                feedback.closeDate = (cursor.getString(cursor.getColumnIndex("updated_at")));
                feedback.closureId = (cursor.getInt(cursor.getColumnIndex("closure_id")));
                feedback.questionId = (cursor.getInt(cursor.getColumnIndex("question_id")));
                feedback.answerKeyId = (cursor.getString(cursor.getColumnIndex("answer_key_id")));
                feedback.answerId = (cursor.getInt(cursor.getColumnIndex("answer_id")));
                feedback.isClosed = (cursor.getInt(cursor.getColumnIndex("isClosed")));
                feedback.isRepeat = (cursor.getInt(cursor.getColumnIndex("is_reapeat")));
                feedback.answerText = (cursor.getString(cursor.getColumnIndex("feedback_problem")));
                feedback.rca = (cursor.getString(cursor.getColumnIndex("closure_user_answer")));
                feedback.capa = (cursor.getString(cursor.getColumnIndex("closure_capa_user_answer")));
                feedback.mediaPath = (cursor.getString(cursor.getColumnIndex("audiopath")));
                feedback.imagePath = (cursor.getString(cursor.getColumnIndex("imagepath")));
                feedback.status = (cursor.getInt(cursor.getColumnIndex("status")));
                feedbacks.add(feedback);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return feedbacks;
    }

    /**
     * Counts every submission row, whatever its status.
     */
    public int countFeedbackUserInfos(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from Feedbackuserinfo", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns each submission still at status -1, moving columns into SurveyResponse setters by
     * position. For example, camp_id goes to setSequence, user_id to setStatus, company_id to
     * setProgress, dealer_ship_id to setSurveyName, path to setComment and status to setNext. The
     * id passed to setResponseId is the one deleteFeedbackUserInfo and the child queries use.
     */
    public List<SurveyResponse> getPendingFeedbackUserInfos(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from Feedbackuserinfo where status = -1", null);
        List<SurveyResponse> feedbacks = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SurveyResponse feedback = new SurveyResponse();
                feedback.setResponseId(cursor.getInt(cursor.getColumnIndex("id")));
                feedback.setSequence(cursor.getInt(cursor.getColumnIndex("camp_id")));
                feedback.setStatus(cursor.getInt(cursor.getColumnIndex("user_id")));
                feedback.setProgress(cursor.getInt(cursor.getColumnIndex("company_id")));
                feedback.setStartTime(cursor.getString(cursor.getColumnIndex("org_user_info")));
                feedback.setEndTime(cursor.getString(cursor.getColumnIndex("his_failed_status")));
                feedback.setSurveyName(cursor.getString(cursor.getColumnIndex("dealer_ship_id")));
                feedback.setSurveyCode(cursor.getString(cursor.getColumnIndex("location_id")));
                feedback.setDeviceId(cursor.getString(cursor.getColumnIndex("created_at")));
                feedback.setLocation(cursor.getString(cursor.getColumnIndex("updated_at")));
                feedback.setPageNo(cursor.getInt(cursor.getColumnIndex("media")));
                feedback.setComment(cursor.getString(cursor.getColumnIndex("path")));
                feedback.setNext(cursor.getInt(cursor.getColumnIndex("status")));
                feedbacks.add(feedback);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return feedbacks;
    }

    /**
     * Returns every stored suggestion pair as a ParcelItem with label holding maxid and code
     * holding maxvalue. Duplicate maxids come back as separate items.
     */
    public ArrayList<ParcelItem> getMaxidSuggestions(){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ParcelItem> maxids = new ArrayList<>();
        Cursor cursor = db.query("MaxidSuggestions", new String[] { "maxid", "maxvalue"}, null,
                null, null, null, null);
        // As in getAttempts, the cursor is closed only when rows were found.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final ParcelItem object = new ParcelItem();
                object.label = (cursor.getString(cursor.getColumnIndex("maxid")));
                object.code = (cursor.getString(cursor.getColumnIndex("maxvalue")));
                maxids.add(object);
            }
            cursor.close();
        }
        return maxids;
    }
}
