/*
 * A dashboard fragment for one location, with two tabs and a clap counter. The summary tab fetches
 * satisfaction scores and draws them as percentage rows. The detail tab fetches negative
 * respondents into a list. The date field reruns whichever tab's request is active. Tapping the
 * activity's clap counter fetches appreciation details, parses them into sections, groups and
 * respondents, and shows a full-screen dialog; its rows can open audio and image dialogs, and a
 * loaded image can be shared. onCreateView must set context, the two dates and model before
 * setupViews, because the later methods read those fields.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.v.ApiCallback;
import com.melvanex.answerlite.v.ApiClient;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.models.QuestionGroup;
import com.melvanex.answerlite.homescreen_activities.models.Section;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ClosureRespondent;
import com.melvanex.answerlite.model.FeedbackLog;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.model.RespondentDetail;
import com.melvanex.answerlite.mvvm.AnswerImageAdapter;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.qualityManager.LocationScore;
import com.melvanex.answerlite.qualityManager.QualityScore;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.util.ColorUtils;
import com.melvanex.answerlite.util.TimeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many methods cast context to HomeScreenActivity to reach its dataManager, header text, sync
 * badge and clap counter, so any other host activity makes those casts throw ClassCastException.
 * context and model stay null until onCreateView has run.
 */
public class CustomerSatisfactionFragment extends Fragment {
    /**
     * Holds the sum of respCount over locationScoreArrayList, written as "Total Responses- N". It
     * is hidden when a score request fails or when the fragment opens with NoDataFound.
     */
    private TextView totalResponses;
    Context context;
    TextView date;
    private TextView summary;
    private TextView detail;
    private UserPrefs model;
    /**
     * Per-location scores read by renderScoreRows. updatePatients replaces the list on each
     * successful reply, while drawFeedbackLog appends the scores passed in the arguments.
     */
    private ArrayList<LocationScore> locationScoreArrayList = new ArrayList<>();
    /**
     * Holds one entry per negative respondent: that respondent's detail fields, plus a trailing
     * field that carries only department names when the server sends Departments.
     * Update_negative_respondent refills it and showDetailList hands it to the list adapter.
     */
    private  ArrayList<ArrayList<RespondentField>> negativeRespondentList = new ArrayList<>();
    /**
     * dat is the date sent with the negative-respondent request, and selectedDate the one sent
     * with the score and appreciation requests. onCreateView sets them to today as yyyy/MM/dd and
     * yyyy-MM-dd. After a pick, both hold the same unpadded y-M-d text.
     */
    String dat = "";
    String selectedDate;
    /**
     * True while the summary tab is selected. DateSetListener reads it to decide which request to
     * repeat for a newly picked date.
     */
    boolean isSummaryTab = true;
    /**
     * Sections built by parseLocationGroups and drawn by showAlertClosure. Each parse clears the
     * list first, so only the latest reply is shown.
     */
    private ArrayList<Section> itemSectionList = new ArrayList<>();
    /**
     * Keeps the open appreciation dialog, so a later call can close it before building a new one.
     */
    private Dialog alertContainer;
    /**
     * Player of the open audio dialog, or null once that dialog is dismissed. updateAudioProgress
     * and the load-error handler compare against this field to know whether their player is still
     * current.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set while audio is loading or buffering below 100 percent. The play button ignores taps
     * while it is set. The field is shared by every audio dialog this fragment opens.
     */
    private boolean isAudioPlaying = false;

    //Show Positive Feedback Closure
    private void showAlertClosure() {

        // A dialog left open by an earlier tap is closed first, so the rebuilt dialog replaces it
        // rather than stacking on top of it.
        if (alertContainer != null && alertContainer.isShowing())
            alertContainer.dismiss();

        alertContainer = new Dialog(context);
        alertContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close this full-screen dialog; the close icon wired below calls
        // dismiss.
        alertContainer.setCanceledOnTouchOutside(false);
        alertContainer.setContentView(R.layout.positive_feedback_layout);
        alertContainer.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView close = (ImageView) alertContainer.findViewById(R.id.closeIcon);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertContainer.dismiss();
            }
        });

        LinearLayout maincontainer = (LinearLayout) alertContainer.findViewById(R.id.container_Layout);
        // The container is emptied before rows are added, and rows are inflated without a parent
        // so that addView can attach them.
        maincontainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView msg = (TextView) alertContainer.findViewById(R.id.msg);

        // With no parsed sections, the empty-state message shows and no rows are built.
        if (itemSectionList.size() == 0)
            msg.setVisibility(View.VISIBLE);
        else
            msg.setVisibility(View.GONE);

        // Walks the sections, then their question groups, then each group's respondents. Each
        // respondent gets one row, each of its feedback logs nests under that row, and each answer
        // of a log nests inside the log's row.
        for (Section list : itemSectionList) {
            final ArrayList<QuestionGroup> questionGroups = list.questions;
            if (questionGroups.size() > 0) {
                for (int position = 0; position < questionGroups.size(); position++) {
                    QuestionGroup categorySection = questionGroups.get(position);
                    ArrayList<ClosureRespondent> issueDetails = categorySection.items;
                    for (int i = 0; i < issueDetails.size(); i++) {
                        final ClosureRespondent keyProblems = issueDetails.get(i);

                        // One row is made for each respondent. It is added to the dialog in the
                        // details branch below, or in the feedback branch when not added yet, and
                        // the feedback rows further down are attached to this same row.
                        View child = inflater.inflate(R.layout.patientname, null);

                        // Respondents without detail fields get no header text here. Their row is
                        // still attached further down if they have feedback logs.
                        if (keyProblems.respondentDetails != null && keyProblems.respondentDetails.size() > 0) {

                            ArrayList<RespondentDetail> patientdetails = keyProblems.respondentDetails;
                            TextView patientarea_name = (TextView) child.findViewById(R.id.floor_names);
                            // The area label shows the group title, so respondents parsed from a
                            // sub-location carry the sub-location name, and flat entries carry the
                            // outer location name.
                            patientarea_name.setText(categorySection.groupTitle);

                            TextView max_id = (TextView) child.findViewById(R.id.closue_max_id);
                            TextView bedno_name = (TextView) child.findViewById(R.id.closue_room_number);
                            TextView patinet_name = (TextView) child.findViewById(R.id.closue_patient_name);
                            LinearLayout complain_status = (LinearLayout) child.findViewById(R.id.patient_Lay);

                            // Color.parseColor reads forms such as #RRGGBB and throws
                            // IllegalArgumentException on text it cannot read, so the colour
                            // strings from dataManager must be in such a form. The area label gets
                            // the same colour passed through ColorUtils.withAlpha with 0.4f.
                            if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
                                max_id.setBackgroundColor(Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
                                bedno_name.setBackgroundColor(Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
                                patientarea_name.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()), 0.4f));

                            }
                            if (((HomeScreenActivity) context).dataManager.getOrgTextBoxColor() != null && ((HomeScreenActivity) context).dataManager.getOrgTextBoxColor().length() > 0) {
                                setTintedBackground(complain_status, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgTextBoxColor()));
                            }


                            String min_deptData = "";
                            if (keyProblems.allDepartments.toString() != null && keyProblems.allDepartments.toString().length() > 0 && keyProblems.allDepartments.size() > 0) {
                                min_deptData = keyProblems.allDepartments.toString();
                            }

                            // Fields are matched by key, ignoring case. PId, or the field named
                            // MAX ID/Mobile Number, fills the id box, and PName fills the name.
                            // The room box takes RoomNo; before any RoomNo appears, a MobNo or
                            // BedNo field with a non-empty name also writes it. For example,
                            // fields BedNo "12", RoomNo "4", MobNo "99" show "12", then "4", and
                            // MobNo is then blocked, so the box ends as "4".
                            if (patientdetails != null && patientdetails.size() > 0) {
                                boolean isBedNoFound = false;
                                boolean isRoomNoFound = false;
                                for (int j = 0; j < patientdetails.size(); j++) {
                                    RespondentDetail detail = patientdetails.get(j);
                                    if ((patientdetails.get(j).fieldKey.equalsIgnoreCase("PId")) || (patientdetails.get(j).fieldName.equalsIgnoreCase("MAX ID/Mobile Number"))) {
                                        max_id.setText(patientdetails.get(j).fieldValue);
                                    } else if (patientdetails.get(j).fieldKey.equalsIgnoreCase("RoomNo")) {
                                        bedno_name.setText(patientdetails.get(j).fieldValue);
                                        isBedNoFound = true;
                                        isRoomNoFound = true;
                                    } else if (patientdetails.get(j).fieldKey.equalsIgnoreCase("PName")) {
                                        patinet_name.setText(patientdetails.get(j).fieldValue);
                                    }
                                    if (!isBedNoFound) {
                                        if ((patientdetails.get(j).fieldKey.equalsIgnoreCase("MobNo")) && (patientdetails.get(j).fieldName.length() > 0)) {
                                            bedno_name.setText(patientdetails.get(j).fieldValue);
                                        }
                                    }
                                    if (!isRoomNoFound) {
                                        if ((patientdetails.get(j).fieldKey.equalsIgnoreCase("BedNo")) && (patientdetails.get(j).fieldName.length() > 0)) {
                                            bedno_name.setText(patientdetails.get(j).fieldValue);
                                        }
                                    }

                                }
                            }
                            maincontainer.addView(child);
                        }

                        if (keyProblems.feedbackLogs != null && keyProblems.feedbackLogs.size() > 0) {

                            // Each feedback log becomes one row whose question title is set but
                            // hidden. The log's answers fill the row's inner container, which is
                            // cleared first.
                            ArrayList<FeedbackLog> issueDetailses = keyProblems.feedbackLogs;
                            LinearLayout key_repeat_problem = (LinearLayout) child.findViewById(R.id.container_keyproblem_area);
                            key_repeat_problem.removeAllViews();
                            if (child.getParent() == null) {
                                maincontainer.addView(child);
                            }
                            for (int k = 0; k < issueDetailses.size(); k++) {
                                final FeedbackLog feedbackLog = issueDetailses.get(k);
                                View child_keyProblem = inflater.inflate(R.layout.keyproblem_closers_row, null);

                                TextView question_title = (TextView) child_keyProblem.findViewById(R.id.key_problem_text);
                                question_title.setText(feedbackLog.questionTitle);
                                question_title.setVisibility(View.GONE);

                                LinearLayout multiple_keyProblems = (LinearLayout) child_keyProblem.findViewById(R.id.multiple_key_area_container);
                                multiple_keyProblems.removeAllViews();

                                if (feedbackLog.answerDetails != null && feedbackLog.answerDetails.size() > 0) {
                                    ArrayList<AnswerDetail> answerDetails = feedbackLog.answerDetails;
                                    for (int m = 0; m < answerDetails.size(); m++) {
                                        final AnswerDetail answerDetail = answerDetails.get(m);
                                        View multiple_keyProblem = inflater.inflate(R.layout.multiple_key_problem_row, null);

                                        ImageView imgEmoji = (ImageView) multiple_keyProblem.findViewById(R.id.emoji_icon);
                                        TextView userResponse = (TextView) multiple_keyProblem.findViewById(R.id.user_response_text);
                                        TextView userProblem = (TextView) multiple_keyProblem.findViewById(R.id.user_problem_text);

                                        final ImageView audio_img = (ImageView) multiple_keyProblem.findViewById(R.id.closue_audio);
                                        ImageView img_upload = (ImageView) multiple_keyProblem.findViewById(R.id.closue_imgupload);

                                        final TextView submit_rapose = (TextView) multiple_keyProblem.findViewById(R.id.submit_button);
                                        final TextView edit_button = (TextView) multiple_keyProblem.findViewById(R.id.Edit_button);
                                        ImageView key_playaudio_feed = (ImageView) multiple_keyProblem.findViewById(R.id.key_playaudio_feed);
                                        final ImageView key_camera_feed = (ImageView) multiple_keyProblem.findViewById(R.id.key_camera_feed);

                                        TextView raise_time = (TextView) multiple_keyProblem.findViewById(R.id.raise_time);
                                        TextView close_close_time = (TextView) multiple_keyProblem.findViewById(R.id.close_close_time);

                                        ImageView closure_audio = (ImageView) multiple_keyProblem.findViewById(R.id.closure_audiodss);
                                        ImageView closure_camera = (ImageView) multiple_keyProblem.findViewById(R.id.closure_cameraa);
                                        ImageView rca_tex_speech = (ImageView) multiple_keyProblem.findViewById(R.id.rca_speech_text);
                                        ImageView capa_tex_speech = (ImageView) multiple_keyProblem.findViewById(R.id.CAPA_speech_text);

                                        rca_tex_speech.setVisibility(View.GONE);
                                        capa_tex_speech.setVisibility(View.GONE);

                                        EditText rca_edittext = (EditText) multiple_keyProblem.findViewById(R.id.closue_edittext_rca);
                                        EditText compalin_by = (EditText) multiple_keyProblem.findViewById(R.id.closue_edittext_capa);
                                        LinearLayout repatLay = (LinearLayout) multiple_keyProblem.findViewById(R.id.hod_repeat_lay);
                                        TextView repat_complain = (TextView) multiple_keyProblem.findViewById(R.id.repeat_compliant);
                                        LinearLayout closue_view_status = (LinearLayout) multiple_keyProblem.findViewById(R.id.closue_edit_layout);
                                        LinearLayout closue_status = (LinearLayout) multiple_keyProblem.findViewById(R.id.closue_capa_layout);
                                        LinearLayout complain_raise_layout = (LinearLayout) multiple_keyProblem.findViewById(R.id.complain_raise_lay);

                                        // Every optional control starts hidden. The steps below
                                        // reveal only what this answer carries: media play button,
                                        // image grid or thumbnail, and closure audio and image
                                        // buttons.
                                        closue_view_status.setVisibility(View.GONE);
                                        closue_status.setVisibility(View.GONE);
                                        complain_raise_layout.setVisibility(View.GONE);
                                        audio_img.setVisibility(View.GONE);
                                        img_upload.setVisibility(View.GONE);
                                        submit_rapose.setVisibility(View.GONE);
                                        edit_button.setVisibility(View.GONE);

                                        // The button and panel colours here come from UserPrefs
                                        // through model, while the respondent header above reads
                                        // dataManager. Empty or null strings leave the layout's
                                        // own colours.
                                        if (model.getOrgTextColor() != null && model.getOrgTextColor().length() > 0) {
                                            submit_rapose.setBackgroundColor(Color.parseColor(model.getOrgTextColor()));
                                            edit_button.setBackgroundColor(Color.parseColor(model.getOrgTextColor()));
                                        }

                                        if (model.getOrgBgColor() != null && model.getOrgBgColor().length() > 0) {
                                            closue_view_status.setBackgroundColor(Color.parseColor(model.getOrgBgColor()));
                                            closue_status.setBackgroundColor(Color.parseColor(model.getOrgBgColor()));
                                            complain_raise_layout.setBackgroundColor(Color.parseColor(model.getOrgBgColor()));
                                            key_camera_feed.setBackgroundColor(Color.parseColor(model.getOrgBgColor()));
                                        }

                                        // The answer's path names a smiley image, compared
                                        // ignoring case. The names 1.png to 5.png and 7.png to
                                        // 13.png each select a drawable; any other name leaves the
                                        // layout's image in place.
                                        if (answerDetail.path.equalsIgnoreCase("1.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily1);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("2.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily2);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("3.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily3);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("4.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily4);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("5.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily5);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("7.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily7);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("8.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily8);
                                        }


                                        if (answerDetail.path.equalsIgnoreCase("9.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily9);
                                        }
                                        if (answerDetail.path.equalsIgnoreCase("10.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily10);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("11.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily11);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("12.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily12);
                                        }

                                        if (answerDetail.path.equalsIgnoreCase("13.png")) {
                                            imgEmoji.setImageResource(R.drawable.ans_smily13);
                                        }

                                        // Media entries of the log are matched to this answer by
                                        // id. When several entries match, each sets the same
                                        // button's listener, so the last match is the one played.
                                        if (feedbackLog.mediaPaths != null && feedbackLog.mediaPaths.size() > 0) {
                                            ArrayList<MediaPath> mediaPaths = feedbackLog.mediaPaths;
                                            if (mediaPaths != null && mediaPaths.size() > 0) {
                                                for (final MediaPath mediaPath : mediaPaths) {
                                                    if (answerDetail.id == mediaPath.id) {
                                                        if (mediaPath.path != null && mediaPath.path.length() > 0) {
                                                            key_playaudio_feed.setVisibility(View.VISIBLE);
                                                            key_playaudio_feed.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    String mAudioUrl = mediaPath.path;
                                                                    showAudioPlayer(mAudioUrl);
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // An image entry matched by id shows a five-column grid
                                        // when it has a list of paths. Otherwise its single path
                                        // loads as a thumbnail with a camera placeholder, and
                                        // tapping the thumbnail opens the full-size image dialog.
                                        if (feedbackLog.imagePaths != null && feedbackLog.imagePaths.size() > 0) {
                                            ArrayList<ImagePath> imagePaths = feedbackLog.imagePaths;
                                            if (imagePaths != null && imagePaths.size() > 0) {
                                                for (final ImagePath storeData : imagePaths) {
                                                    if (answerDetail.id == storeData.id) {
                                                        if (storeData.paths.size() > 0) {
                                                            RecyclerView mRecyclerView = (RecyclerView) multiple_keyProblem.findViewById(R.id.mRecylerView);
                                                            mRecyclerView.setVisibility(View.VISIBLE);
                                                            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                                                            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                                            mRecyclerView.setHasFixedSize(true);
                                                            RecyclerView.Adapter adapter = new AnswerImageAdapter(storeData.paths, context, model);
                                                            mRecyclerView.setAdapter(adapter);
                                                            adapter.notifyDataSetChanged();
                                                        } else {

                                                            if (storeData.path != null && storeData.path.length() > 0) {
                                                                key_camera_feed.setVisibility(View.VISIBLE);
                                                                // The stored path is appended to the server base and
                                                                // passed through ServerConfig.url before Picasso
                                                                // loads it. showImageDialog and showAudioPlayer
                                                                // build their addresses the same way.
                                                                RequestCreator load = Picasso.with(context).load(ServerConfig.url("https://portal.example" + storeData.path));
                                                                load.placeholder(R.drawable.ic_camera_element);
                                                                load.into(key_camera_feed);
                                                                key_camera_feed.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        String url = storeData.path;
                                                                        showImageDialog(url);
                                                                    }
                                                                });
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }

                                        // created is copied from the respondent, so all answers of
                                        // one respondent show the same raise time. Only the clock
                                        // part is shown in the default locale: a value ending
                                        // 14:05:00 becomes "02:05 PM". A value that fails to parse
                                        // leaves the label as the layout set it.
                                        try {
                                            String time = answerDetail.created;
                                            DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            DateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            DateFormat displayFormat_time = new SimpleDateFormat("hh:mm a");
                                            raise_time.setText(" Time Raised: " + displayFormat_time.format(parseFormat.parse(time)));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // Slashes in closeDate are turned into dashes so that the
                                        // same yyyy-MM-dd HH:mm:ss pattern can read it. An empty
                                        // closeDate shows the label with no time.
                                        if (answerDetail.closeDate.length() > 0 && answerDetail.closeDate != null) {
                                            try {
                                                String clos_time = answerDetail.closeDate.replace("/", "-");
                                                DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                DateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                                                DateFormat displayFormat_time = new SimpleDateFormat("hh:mm a");
                                                close_close_time.setText("  Time Closed: " + displayFormat_time.format(parseFormat.parse(clos_time)));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            close_close_time.setText(" Time Closed: ");
                                        }

                                        // audioPath and imagePath come from optString, which gives
                                        // an empty string for a missing key, so these buttons stay
                                        // hidden for answers without closure media.
                                        if (answerDetail.audioPath != null && answerDetail.audioPath.length() > 0) {
                                            closure_audio.setVisibility(View.VISIBLE);
                                            closure_audio.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String mAudioUrl = answerDetail.audioPath;
                                                    showAudioPlayer(mAudioUrl);
                                                }
                                            });
                                        }

                                        if (answerDetail.imagePath != null && answerDetail.imagePath.length() > 0) {
                                            closure_camera.setVisibility(View.VISIBLE);
                                            closure_camera.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String imagePath = answerDetail.imagePath;
                                                    showImageDialog(imagePath);
                                                }
                                            });
                                        }

                                        // Every "1" character is removed from the answer key text,
                                        // so "Poor1" becomes "Poor", though this view is hidden
                                        // right after. The feedback text drops each "- - - - -"
                                        // run before the NOTE prefix is added.
                                        userResponse.setText(answerDetail.ansKeyValue.replace("1", ""));
                                        userResponse.setVisibility(View.GONE);
                                        userProblem.setText("NOTE :" + answerDetail.feedback.replace("- - - - -", ""));

                                        // A closed answer shows its stored RCA and CAPA text with
                                        // the inputs disabled, hides the upload and audio icons,
                                        // and reveals the edit button.
                                        if (answerDetail.isClosed == 1) {
                                            submit_rapose.setText("Closed");
                                            rca_edittext.setText("" + answerDetail.rca);
                                            compalin_by.setText("" + answerDetail.capa);
                                            img_upload.setVisibility(View.INVISIBLE);
                                            audio_img.setVisibility(View.INVISIBLE);
                                            rca_edittext.setEnabled(false);
                                            compalin_by.setEnabled(false);
                                            submit_rapose.setClickable(false);
                                            rca_tex_speech.setClickable(false);
                                            capa_tex_speech.setClickable(false);
                                            edit_button.setVisibility(View.VISIBLE);
                                        }

                                        if (answerDetail.isClosed == 0) {
                                            rca_tex_speech.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });

                                            capa_tex_speech.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                        }

                                        // raise is the answer's creation day and compare is today,
                                        // both as dd-MM-yyyy text, so they match only for answers
                                        // created today. If created cannot be parsed, raise stays
                                        // empty and never matches.
                                        String raise = "";
                                        String compare = "";

                                        try {
                                            String time_compare = answerDetail.created;
                                            DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            DateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            DateFormat displayFormat_time = new SimpleDateFormat("hh:mm a");
                                            raise = (displayFormat.format(parseFormat.parse(time_compare)));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            // The current time is formatted and then parsed back
                                            // through the same pattern, so compare is built the
                                            // same way as raise.
                                            String str_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                                            DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            DateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            DateFormat displayFormat_time = new SimpleDateFormat("hh:mm a");
                                            compare = (displayFormat.format(parseFormat.parse(str_date)));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                        // Answers from an earlier day are locked. Those with
                                        // isClosed equal to 1 read "Closed", any other value reads
                                        // "Pending", and in both cases the button, edit, inputs
                                        // and speech icons stop responding. Answers created today
                                        // keep the state set above.
                                        if (answerDetail.isClosed == 1) {
                                            if (!raise.equalsIgnoreCase(compare)) {
                                                submit_rapose.setText("Closed");
                                                submit_rapose.setClickable(false);
                                                edit_button.setClickable(false);
                                                img_upload.setVisibility(View.INVISIBLE);
                                                audio_img.setVisibility(View.INVISIBLE);
                                                rca_edittext.setEnabled(false);
                                                compalin_by.setEnabled(false);
                                                rca_tex_speech.setClickable(false);
                                                capa_tex_speech.setClickable(false);
                                            }
                                        } else {
                                            if (!raise.equalsIgnoreCase(compare)) {
                                                submit_rapose.setText("Pending");
                                                submit_rapose.setClickable(false);
                                                edit_button.setClickable(false);
                                                img_upload.setVisibility(View.INVISIBLE);
                                                audio_img.setVisibility(View.INVISIBLE);
                                                rca_edittext.setEnabled(false);
                                                compalin_by.setEnabled(false);
                                                rca_tex_speech.setClickable(false);
                                                capa_tex_speech.setClickable(false);
                                            }
                                        }

                                        // The answer row joins the feedback row's container; the
                                        // feedback row joins the respondent row once its loop
                                        // ends.
                                        multiple_keyProblems.addView(multiple_keyProblem);
                                    }
                                }
                                key_repeat_problem.addView(child_keyProblem);
                            }
                        }
                    }
                }
            }
        }

        // The dialog is shown after every row has been built, so the whole list appears at once.
        alertContainer.show();
    }

    //Tints the drawable and sets it as the view's background
    public static void setTintedBackground(View shape, int mskDrawable, int color) {
        // mutate() gives this view its own copy of the drawable's state, so the tint does not
        // recolour other views that use the same resource. Callers pass colour resources as well
        // as drawables, and ContextCompat.getDrawable returns a ColorDrawable for a colour
        // resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(shape.getContext(), mskDrawable).mutate());
        DrawableCompat.setTint(drawable, color);
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT > 15)
            shape.setBackground(drawable);
        else
            shape.setBackgroundDrawable(drawable);
    }

    /**
     * Share the image shown in the view
     */
    void shareImage(ImageView imgView) {
        Bitmap bm;
        // The bitmap comes from the view's drawing cache, so the shared picture is the view as
        // drawn at its on-screen size, compressed to JPEG at quality 100.
        imgView.buildDrawingCache();
        bm = imgView.getDrawingCache();

        OutputStream fOut = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The file has a fixed name in external storage, so each share overwrites the last one.
        // createNewFile returns false for an existing file, and FileOutputStream then truncates
        // it.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);
            fOut.write(bytes.toByteArray());
        } catch (IOException e) {
            // A write failure is logged and the share sheet is not opened.
            e.printStackTrace();
            return;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "ANSWER App");
        // The authority must match a FileProvider declared for the app whose paths cover this
        // directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.melvanex.answerlite.provider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }


    /**
     * Reschedules itself every 1000 ms while playback runs, updating the bar and the elapsed-time
     * label from mPlayer. The check reads the mediaPlayer field, so pausing or dismissing the
     * dialog (which nulls the field) ends the loop. The play button starts it again.
     */
    private void updateAudioProgress(final SeekBar seekBar, final MediaPlayer mPlayer, final TextView timePlayText) {
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mPlayer.getCurrentPosition());
                    timePlayText.setText(TimeFormatter.formatDuration(mPlayer.getCurrentPosition()));
                    updateAudioProgress(seekBar, mPlayer, timePlayText);
                }
            }
        }, 1000);
    }

    /**
     * Apply outline background
     */
    @SuppressLint("NewApi")
    private void applyOutlineBackground(TextView view) {
        // White fill with a 2 px border in the organisation colour, or the green resource when the
        // string is empty. The radii pairs run top-left, top-right, bottom-right, bottom-left, so
        // {0,0,15,15,15,15,0,0} rounds only the right side, styling the inactive detail tab on the
        // right.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColors(new int[]{android.graphics.Color.WHITE, Color.WHITE, Color.WHITE});
        shape.setStroke(2, ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0 ? android.graphics.Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()) : getResources().getColor(R.color.green));
        shape.setCornerRadii(new float[]{0, 0, 15, 15, 15, 15, 0, 0});
        view.setBackground(shape);
    }

    /**
     * Opens an audio dialog and loads the given server path on a background thread, because
     * prepare() blocks until the stream can play. The new player becomes the fragment's
     * mediaPlayer, replacing any earlier reference.
     */
    private void showAudioPlayer(final String mAudioUrl) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.audioplaydialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final ImageView btnPlay = (ImageView) dialog.findViewById(R.id.play_button);
        final ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.close);
        final TextView totalTimeTxt = (TextView) dialog.findViewById(R.id.total_time);
        final TextView timePlayTxt = (TextView) dialog.findViewById(R.id.currentTime);
        final TextView buffrText = (TextView) dialog.findViewById(R.id.buffring_text);
        final SeekBar audioSeek = (SeekBar) dialog.findViewById(R.id.seekBar);
        LinearLayout bgColorLay = (LinearLayout) dialog.findViewById(R.id.audio_play_lay);
        if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
            // The tint is given a colour resource, which becomes a ColorDrawable tinted to the
            // organisation colour.
            setTintedBackground(bgColorLay, R.color.green, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
        }
        audioSeek.setClickable(false);

        mediaPlayer = new MediaPlayer();
        // loadingPlayer keeps hold of the player this dialog created, so the loader and its error
        // handler can tell whether the field still points to it after a dismiss or a newer dialog.
        final MediaPlayer loadingPlayer = mediaPlayer;
        Thread loadAudio = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    loadingPlayer.setDataSource(ServerConfig.url("https://portal.example" + mAudioUrl));
                    loadingPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The flag is raised before prepare, so the play button stays inert until
                    // buffering reports 100 percent or the dialog is dismissed.
                    isAudioPlaying = true;
                    loadingPlayer.prepare();

                } catch (IOException e) {
                    // On an IOException a message is shown and the dialog is closed.
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error message and dismiss run only if this dialog's player is
                            // still current. After a dismiss the field is null, so nothing is
                            // shown.
                            if (mediaPlayer == loadingPlayer) {
                                new MessageHelper(context).showMessage(R.string.error);
                                dialog.dismiss();
                            }
                        }
                    });
                } catch (IllegalStateException e) {
                    // The dialog was closed and the player released while loading.
                    e.printStackTrace();
                }


            }
        });

        loadAudio.start();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback the seek bar is pushed to full length and the button
                // returns to the play icon.
                audioSeek.setProgress(mp.getDuration());
                btnPlay.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar range is the duration in milliseconds. The progress loop started
                // here ends after one tick unless playback has begun, because it stops whenever
                // the player is not playing.
                audioSeek.setMax(mp.getDuration());
                totalTimeTxt.setText(TimeFormatter.formatDuration(mp.getDuration()));
                updateAudioProgress(audioSeek, mediaPlayer, timePlayTxt);
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Any buffering update locks the play button and shows the buffering label. Only a
                // report of 100 percent unlocks it and hides the label.
                isAudioPlaying = true;
                buffrText.setVisibility(View.VISIBLE);
                audioSeek.setSecondaryProgress(percent);
                if (percent == 100) {
                    isAudioPlaying = false;
                    buffrText.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps toggle pause and play only when the loading flag is clear. Resuming
                // restarts the progress loop that pausing ended.
                if (!isAudioPlaying) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        btnPlay.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
                    } else {
                        btnPlay.setImageResource(R.drawable.ic_pause_circle_outline_white_36dp);
                        mediaPlayer.start();
                        updateAudioProgress(audioSeek, mediaPlayer, timePlayTxt);
                    }
                }
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Releasing frees the player. Nulling the field stops the progress loop and makes
                // a pending load error skip its message. Clearing the flag lets the next dialog's
                // button work once it has buffered.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isAudioPlaying = false;
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reloads summary scores for the pin argument and the given date. The body is a form-encoded
     * string with data[location_pin] and data[date], and the values are appended without encoding.
     */
    final void updatePatients(String selected, final View rootView) {

        new MessageHelper(context);

        String params = "data[location_pin]=" + getArguments().getString("pin")
                + "&data[date]=" + selected;

        new JsonTask(context, false, true, "/webservices/campaigns_V14/locationSatisfactionScore", params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {
                        // A fresh list is built for each successful reply, so scores from an
                        // earlier date do not mix with the new ones.
                        locationScoreArrayList = new ArrayList<>();
                        JSONObject objRespPost = result.getJSONObject("result");
                        // The reply also carries the appreciation count, which goes straight to
                        // the activity's clap counter.
                        String clapCount = objRespPost.optString("appreciationCount");
                        ((HomeScreenActivity) context).clapCountText.setText(clapCount);

                        JSONArray satisfactionScoreArr = objRespPost.optJSONArray("satisfactionScore");
                        locationScoreArrayList.clear();
                        totalResponses.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.alert_msg_lay).setVisibility(View.GONE);
                        // The total is reset to 0 before counting. The loop below rewrites it once
                        // per location, so an empty reply shows "Total Responses- 0", and counts 3
                        // and 5 give "Total Responses- 8".
                        totalResponses.setText("Total Responses- 0");
                        for (int index = 0; index < satisfactionScoreArr.length(); index++) {
                            JSONObject respondentObj = satisfactionScoreArr.getJSONObject(index);
                            JSONArray respondentArr = respondentObj.getJSONArray("Respondent");
                            for (int index_respondentArr = 0; index_respondentArr < respondentArr.length(); index_respondentArr++) {
                                JSONObject innerRespondentData = respondentArr.getJSONObject(index_respondentArr);
                                LocationScore locationScore = new LocationScore();
                                locationScore.respCount = innerRespondentData.optInt("resp_count");
                                locationScore.totalGainScore = innerRespondentData.optInt("totalGainScore");
                                locationScore.totalSumScore = innerRespondentData.optInt("totalSumScore");
                                locationScore.gainedScore = innerRespondentData.optString("gained_score");
                                locationScore.totalScore = innerRespondentData.optInt("total_score");
                                locationScore.location = innerRespondentData.optString("location");
                                locationScoreArrayList.add(locationScore);
                            }
                        }
                        int count = 0;
                        for (LocationScore locationScore : locationScoreArrayList) {
                            count += locationScore.respCount;
                            totalResponses.setText("Total Responses- " + count);
                        }
                        renderScoreRows(rootView);

                    } catch (JSONException e) {
                        // Rows are rendered after a JSON error too, using whatever scores were
                        // parsed before it.
                        e.printStackTrace();
                        renderScoreRows(rootView);
                    }
                } else {
                    try {
                        // A failed call may still return a body with the appreciation count. A
                        // null result becomes an empty object whose getJSONObject throws; the
                        // catch absorbs this and the counter keeps its old text.
                        JSONObject objRespPost = (result == null ? new JSONObject() : result).getJSONObject("result");
                        String clapCount = objRespPost.optString("appreciationCount");
                        ((HomeScreenActivity) context).clapCountText.setText(clapCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The score list is emptied and re-rendered so the previous date's rows
                    // disappear, then the no-data message takes the place of the total.
                    locationScoreArrayList.clear();
                    renderScoreRows(rootView);

                    totalResponses.setVisibility(View.GONE);
                    totalResponses.setText("Total Responses- 0");
                    rootView.findViewById(R.id.alert_msg_lay).setVisibility(View.VISIBLE);
                }
            }
        }).execute();

    }

    /* Parse the location sections with their respondents
     * */
    private void parseLocationGroups(JSONArray apiResponseArr) {
        // Accepts three shapes. A location whose respondentdetail entries hold their own
        // respondentdetail gives one group per sub-location with all its respondents. A location
        // whose entries lack it gives one group per entry, each parsed as a respondent and titled
        // with the outer location. A location without a non-empty respondentdetail is itself one
        // respondent, in a group whose id and title are left unset.
        try {
            itemSectionList.clear();
            // One set is shared by every respondent in this parse. Each respondent's allDepartments
            // points at it, so all of them see the departments of the whole result.
            HashSet<String> departmentSet = new HashSet<String>();
            for (int idx = 0; idx < apiResponseArr.length(); idx++) {
                JSONObject questionObj = apiResponseArr.optJSONObject(idx);
                Section section = new Section();
                section.sectionId = questionObj.optInt("location_id");
                section.title = questionObj.optString("location_Name");

                if (questionObj.has("respondentdetail") && questionObj.optJSONArray("respondentdetail").length() > 0) {
                    JSONArray innerQuestion = questionObj.optJSONArray("respondentdetail");
                    ArrayList<QuestionGroup> questionGroup = new ArrayList<>();

                    for (int innerIndex = 0; innerIndex < innerQuestion.length(); innerIndex++) {
                        JSONObject innerQuestionJsonObject = innerQuestion.optJSONObject(innerIndex);
                        if (innerQuestionJsonObject.has("respondentdetail") && innerQuestionJsonObject.optJSONArray("respondentdetail").length() > 0) {

                            JSONArray respondentArr = innerQuestionJsonObject.optJSONArray("respondentdetail");
                            QuestionGroup categorySection = new QuestionGroup();
                            categorySection.groupId = innerQuestionJsonObject.optInt("location_id");
                            categorySection.itemCount = innerQuestionJsonObject.optInt("parent_id");
                            categorySection.groupTitle = innerQuestionJsonObject.optString("location_Name");

                            ArrayList<ClosureRespondent> items = new ArrayList<>();

                            for (int index = 0; index < respondentArr.length(); index++) {
                                //Respondent
                                JSONObject jsonObjectRespondent = respondentArr.getJSONObject(index);
                                ClosureRespondent keyProblem = new ClosureRespondent();
                                parseRespondent(jsonObjectRespondent, keyProblem, departmentSet);
                                items.add(keyProblem);
                            }
                            categorySection.items = items;
                            questionGroup.add(categorySection);
                        } else {

                            ArrayList<ClosureRespondent> items = new ArrayList<>();
                            ClosureRespondent keyProblem = new ClosureRespondent();
                            QuestionGroup categorySectionNotSub = new QuestionGroup();
                            categorySectionNotSub.groupId = questionObj.optInt("location_id");
                            categorySectionNotSub.itemCount = questionObj.optInt("parent_id");
                            categorySectionNotSub.groupTitle = questionObj.optString("location_Name");
                            parseRespondent(innerQuestionJsonObject, keyProblem, departmentSet);
                            items.add(keyProblem);
                            categorySectionNotSub.items = items;
                            questionGroup.add(categorySectionNotSub);
                        }
                        // Assigned on every pass, but always with the same list, so the section
                        // ends up holding every group built in this loop.
                        section.questions = questionGroup;
                    }
                } else {
                    ArrayList<QuestionGroup> questionGroup_notsub = new ArrayList<>();

                    ArrayList<ClosureRespondent> items = new ArrayList<>();
                    ClosureRespondent keyProblem = new ClosureRespondent();
                    QuestionGroup categorySectionNotSub = new QuestionGroup();

                    parseRespondent(questionObj, keyProblem, departmentSet);
                    items.add(keyProblem);
                    categorySectionNotSub.items = items;
                    questionGroup_notsub.add(categorySectionNotSub);
                    section.questions = questionGroup_notsub;
                }

                // A JSONException ends the whole parse; sections added before it stay in
                // itemSectionList and are still drawn.
                itemSectionList.add(section);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches appreciation details for the pin argument and selectedDate, then builds the dialog
     * from them. onStart and onFinish do nothing, so progress display is left to ApiClient and its
     * send flags.
     */
    private void appreciationDetailsLoad() {
        okhttp3.FormBody.Builder reqparam = new okhttp3.FormBody.Builder();
        reqparam.add("data[location_pin]", getArguments().getString("pin"));
        reqparam.add("data[date]", selectedDate);
        okhttp3.FormBody params = reqparam.build();

        ApiClient apiClient = new ApiClient((Activity) context, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean gives false when the key is missing, so a reply without an error
                    // field counts as success. The dialog opens only when result is a JSON array;
                    // any other reply is ignored.
                    boolean error = jsonObject.optBoolean("error");

                    if (!error) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        if (jsonArray != null) {
                            parseLocationGroups(jsonArray);
                            showAlertClosure();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });

        apiClient.send("/webservices/campaigns_V14/appreciationDetails", params, false, true, false);

    }

    /**
     * Loads negative respondents for the campaign id, the location_id argument and dat. Until a
     * date is picked, dat uses the yyyy/MM/dd form from onCreateView; after a pick it is y-M-d. It
     * is sent as is.
     */
    void Update_negative_respondent(final View rootView) {
        new MessageHelper(context);


        String params =

                "data[campaign_id]=" + ((HomeScreenActivity) context).dataManager.getCampId()
                        + "&data[location_id]=" + getArguments().getString("location_id")
                        + "&data[date]=" + dat;
        new JsonTask(context, false, true, "/webservices/campaigns_V14/neagtiveRespDetail", params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    try {
                        JSONObject objRespPost = result.getJSONObject("result");
                        JSONArray resultData = objRespPost.getJSONArray("negativeResp");
                        String clapCount = objRespPost.optString("appreciationCount");
                        ((HomeScreenActivity) context).clapCountText.setText(clapCount);

                        // The list is cleared only after result and negativeResp have been read,
                        // so a reply missing either one keeps and redisplays the previous entries.
                        negativeRespondentList.clear();
                        rootView.findViewById(R.id.msg_lay).setVisibility(View.GONE);
                        for (int i = 0; i < resultData.length(); i++) {

                            JSONObject newResult = resultData.getJSONObject(i);
                            JSONObject RepondentData = newResult.optJSONObject("Respondent");

                            // Each respondent's total_score is stored in dataManager, so after the
                            // loop it holds the last respondent's value. A missing total_score or
                            // gained_score throws JSONException and ends the loop, keeping the
                            // respondents added so far.
                            int totalScore = RepondentData.getInt("total_score");
                            String gainScore = RepondentData.getString("gained_score");
                            ((HomeScreenActivity) context).dataManager.setScore(totalScore);

                            // Respondents without RespondentDetail are left out of the list. When
                            // Departments is present, one extra field carrying only the department
                            // names follows the detail fields.
                            if (newResult.has("RespondentDetail")) {
                                JSONArray jsonArray = newResult.getJSONArray("RespondentDetail");
                                ArrayList<RespondentField> respondentRespondentFields = new ArrayList<>();
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject object = jsonArray.getJSONObject(index);
                                    RespondentField respondentField = new RespondentField();
                                    respondentField.id = object.getInt("field_id");
                                    respondentField.value = object.getString("field_value");
                                    respondentField.name = object.getString("field_name");
                                    respondentField.key = object.getString("field_key");
                                    respondentField.respondentId = object.getString("respondent_id");
                                    respondentRespondentFields.add(respondentField);
                                }

                                if (newResult.has("Departments")) {
                                    RespondentField respondentField = new RespondentField();
                                    JSONArray jsonArrayDepartment = newResult.getJSONArray("Departments");
                                    for (int i1 = 0; i1 < jsonArrayDepartment.length(); i1++) {
                                        respondentField.departments.add(jsonArrayDepartment.getString(i1));
                                    }
                                    respondentRespondentFields.add(respondentField);
                                }
                                negativeRespondentList.add(respondentRespondentFields);
                            }

                        }
                        // showDetailList also switches the screen to the detail layout, so the
                        // visible tab changes when the reply arrives.
                        showDetailList(rootView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDetailList(rootView);
                    }
                } else {
                    ((HomeScreenActivity) context).clapCountText.setText("0");
                    negativeRespondentList.clear();
                    showDetailList(rootView);
                    rootView.findViewById(R.id.msg_lay).setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    /**
     * Gradient Fill Drawable
     */
    @SuppressLint("NewApi")
    private void applyGradientFill(TextView view) {
        // Solid organisation colour (green resource when empty) with a white 2 px border and
        // rounded right corners. It marks the detail tab as active and is paired with
        // applyRoundedBackground on the summary tab.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
            shape.setColors(new int[]{android.graphics.Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()), Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()), Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor())});
        } else {
            shape.setColors(new int[]{getResources().getColor(R.color.green), getResources().getColor(R.color.green), getResources().getColor(R.color.green)});
        }
        shape.setStroke(2, android.graphics.Color.WHITE);
        shape.setCornerRadii(new float[]{0, 0, 15, 15, 15, 15, 0, 0});
        view.setBackground(shape);
    }

    /**
     * Full-screen dialog that loads the given server path with Picasso. ImageLoadCallback hides
     * the progress bar whether the load succeeds or fails.
     */
    private void showImageDialog(String imgPost) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_image_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("Progress....");
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ImageView large_image = (ImageView) dialog.findViewById(R.id.imageView);
        ProgressBar load_image = (ProgressBar) dialog.findViewById(R.id.progressBar2);
        RelativeLayout share_lay = (RelativeLayout) dialog.findViewById(R.id.lay_imageShare);
        if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
            // A colour resource is tinted here, so the share bar becomes a flat block of the
            // organisation colour.
            setTintedBackground(share_lay, R.color.green, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
        }
        RequestCreator load = Picasso.with(context).load(ServerConfig.url("https://portal.example" + imgPost));
        load.placeholder(R.drawable.ic_camera_element);
        // Sharing is wired only in ImageLoadCallback.onSuccess(), so the share button does nothing until
        // that method runs.
        load.into(large_image, new ImageLoadCallback(this, load_image, dialog, large_image));

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Assign UI Controls
     */
    private void setupViews(final View rootView) {
        ((HomeScreenActivity) context).updateSyncBadge(((HomeScreenActivity) context).notificationCount, ((HomeScreenActivity) context).bellLayout);
        ((HomeScreenActivity) context).centerText.setText(R.string.feedback_dashboard);

        // Runs once from onCreateView. It styles the header views, starts in the summary state to
        // match isSummaryTab, and wires the two tabs and the date field. Loading starts in
        // drawFeedbackLog and the tab handlers.
        totalResponses = (TextView) rootView.findViewById(R.id.Total_Response);
        if (((HomeScreenActivity) context).dataManager.getOrgTextColor() != null && ((HomeScreenActivity) context).dataManager.getOrgTextColor().length() > 0) {
            setTintedBackground(totalResponses, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgTextColor()));
            setTintedBackground(((HomeScreenActivity) context).clapCountText, R.drawable.check_now_btn, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgTextColor()));
        }
        date = (TextView) rootView.findViewById(R.id.datetext);
        if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
            setTintedBackground(date, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
            // getCompoundDrawables()[2] is the right-hand drawable of the date field, and it is
            // null when the layout sets none. mutate keeps the colour filter off other users of
            // that icon. This colour is read from model while the guard reads dataManager.
            date.getCompoundDrawables()[2].mutate().setColorFilter(new PorterDuffColorFilter(Color.parseColor(model.getOrgBgColor()), PorterDuff.Mode.SRC_IN));
        }

        TextView campaignName = (TextView) rootView.findViewById(R.id.location_unit);
        summary = (TextView) rootView.findViewById(R.id.summary);
        detail = (TextView) rootView.findViewById(R.id.detail);

        // Initial look: summary filled with rounded left corners, detail outlined with rounded
        // right corners, together forming one split control.
        applyOutlineBackground(detail);
        applyTabBackground(summary);
        detail.setTextColor(((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0 ? android.graphics.Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()) : getResources().getColor(R.color.green));
        summary.setTextColor((Color.WHITE));

        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an organisation colour, the tabs fall back to fixed drawables instead of
                // generated shapes. Either way the score layout is shown and scores reload for
                // selectedDate.
                if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
                    detail.setTextColor(Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
                    summary.setTextColor(android.graphics.Color.WHITE);
                    applyOutlineBackground(detail);
                    applyTabBackground(summary);
                } else {
                    summary.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
                    detail.setTextColor(ContextCompat.getColor(context, R.color.green));
                    detail.setBackgroundResource(R.drawable.detail);
                    summary.setBackgroundResource(R.drawable.summary);
                }
                rootView.findViewById(R.id.summary_parent_score_lay).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.detail_keyproblem_lay).setVisibility(View.GONE);

                updatePatients(selectedDate, rootView);
                isSummaryTab = true;
            }
        });


        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to detail restyles the tabs and requests negative respondents. The
                // layout switch happens in showDetailList when the reply arrives.
                if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
                    applyGradientFill(detail);
                    applyRoundedBackground(summary);
                    summary.setTextColor(Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
                    detail.setTextColor(android.graphics.Color.WHITE);
                } else {
                    detail.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
                    summary.setTextColor(ContextCompat.getColor(context, R.color.green));
                    summary.setBackgroundResource(R.drawable.yes_color_bg);
                    detail.setBackgroundResource(R.drawable.male_active);
                }

                Update_negative_respondent(rootView);
                isSummaryTab = false;
            }
        });

        // DateButtonListener keeps rootView so that a picked date can reload whichever tab is
        // active.
        date.setOnClickListener(new DateButtonListener(this, rootView));

        drawFeedbackLog(rootView, campaignName);
    }

    /**
     * Apply Rounded Background
     */
    @SuppressLint("NewApi")
    private void applyTabBackground(TextView view) {
        // Filled organisation colour (green resource when empty) with a white border. The radii
        // {15,15,0,0,0,0,15,15} round the left corners, giving the active summary tab on the left.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
            shape.setColors(new int[]{Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()), Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()), Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor())});
        } else {
            shape.setColors(new int[]{getResources().getColor(R.color.green), getResources().getColor(R.color.green), getResources().getColor(R.color.green)});
        }
        shape.setStroke(2, android.graphics.Color.WHITE);
        shape.setCornerRadii(new float[]{15, 15, 0, 0, 0, 0, 15, 15});
        view.setBackground(shape);
    }

    /**
     * Render Score Rows
     */
    private void renderScoreRows(View rootView) {

        // Rebuilds the score table from locationScoreArrayList. With no scores the container is
        // left empty.
        LinearLayout scoreContainer = (LinearLayout) rootView.findViewById(R.id.score_container);
        scoreContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (locationScoreArrayList.size() == 0) {
            View child = inflater.inflate(R.layout.qulaitymanager_score_row, null);
            TextView score = (TextView) child.findViewById(R.id.score);
            TextView score_gained = (TextView) child.findViewById(R.id.score_gained);
            LinearLayout table_row = (LinearLayout) child.findViewById(R.id.row);
            table_row.setBackgroundColor(Color.TRANSPARENT);
            score.setText("");
            score_gained.setText("");
        } else {

            ArrayList<QualityScore> list = new ArrayList<>();


            for (int i = 0; i < locationScoreArrayList.size(); i++) {
                LocationScore locationScore = locationScoreArrayList.get(i);
                // The percentage is totalGainScore / totalSumScore × 100, rounded, so 45 of 60
                // gives 75. A zero totalSumScore gives NaN for 0/0, which rounds to 0, or
                // infinity, which rounds to Integer.MAX_VALUE. QualityScore.merge receives the
                // percentage as total and the response count as score.
                int total_score = (int) Math.round((((float) locationScore.totalGainScore / (float) locationScore.totalSumScore) * 100));
                QualityScore qualityScore = new QualityScore();
                qualityScore.total = total_score;
                qualityScore.score = locationScore.respCount;
                QualityScore.merge(list, qualityScore);
            }

            /*sorting by percentage, ascending*/
            Collections.sort(list, new Comparator<QualityScore>() {
                @Override
                public int compare(QualityScore lhs, QualityScore rhs) {
                    return lhs.total - rhs.total;
                }
            });


            for (int i = list.size() - 1; i >= 0; i--) {
                QualityScore qualityScore = list.get(i);
                View child = inflater.inflate(R.layout.qulaitymanager_score_row, null);
                TextView score = (TextView) child.findViewById(R.id.score);
                TextView score_gained = (TextView) child.findViewById(R.id.score_gained);
                LinearLayout table_row = (LinearLayout) child.findViewById(R.id.row);
                // Stripes follow the index in the sorted list, not the row's place on screen. With
                // three entries i runs 2, 1, 0, so the first and last rows are coloured and the
                // middle one is white; with two entries, the first row is white.
                if (i % 2 == 0) {
                    if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
                        setTintedBackground(table_row, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
                    } else {
                        table_row.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    }
                } else {
                    table_row.setBackgroundColor(Color.WHITE);
                }
                // Each row shows the merged percentage and, beside it, the score value that merge
                // kept, which starts as the response count.
                score.setText((qualityScore.total) + "%");
                score_gained.setText("" + qualityScore.score);
                scoreContainer.addView(child);
            }
        }
    }

    /**
     * Apply Rounded Fill Drawable
     */
    @SuppressLint("NewApi")
    private void applyRoundedBackground(TextView view) {
        // White fill, organisation-colour border (green resource when empty) and rounded left
        // corners: the inactive summary tab shown while detail is selected.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColors(new int[]{android.graphics.Color.WHITE, Color.WHITE, Color.WHITE});
        shape.setStroke(2, ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0 ? android.graphics.Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()) : getResources().getColor(R.color.green));
        shape.setCornerRadii(new float[]{15, 15, 0, 0, 0, 0, 15, 15});
        view.setBackground(shape);
    }

    /**
     * Hides the score layout, shows the list layout, and sets a new adapter over the shared list
     * on every call, so the list reflects its contents at that moment.
     */
    private void showDetailList(View rootView) {
        rootView.findViewById(R.id.summary_parent_score_lay).setVisibility(View.GONE);
        rootView.findViewById(R.id.detail_keyproblem_lay).setVisibility(View.VISIBLE);
        ListView detailList = (ListView) rootView.findViewById(R.id.list_view);
        detailList.setAdapter(new NegativeListAdapter(context, negativeRespondentList));
    }

    /**
     * Copies one respondent object into the given ClosureRespondent. Respondent, RespondentDetail,
     * RespondentFeedbackLog and Departments are each optional. Inside a feedback log,
     * respondent_id, answer_key_id, the Question object and question_title are required; a missing
     * one throws, the rest of this respondent is skipped, and the caller still adds the partly
     * filled object.
     */
    protected void parseRespondent(JSONObject innerPostSubTab, ClosureRespondent respondent, HashSet<String> departmentSet) {
        try {
            // Respondent Details
            if (innerPostSubTab.has("Respondent")) {
                JSONObject item = innerPostSubTab.optJSONObject("Respondent");
                respondent.id = item.optInt("id");
                respondent.campId = item.optInt("camp_id");
                respondent.locationId = item.optInt("location_id");
                respondent.totalScore = item.optString("total_score");
                respondent.gainedScore = item.optString("gained_score");
                respondent.created = item.optString("created");
            }

            // Respondent Detail
            if (innerPostSubTab.has("RespondentDetail")) {
                ArrayList<RespondentDetail> details = new ArrayList<>();
                JSONArray jsonArrayResponses = innerPostSubTab.getJSONArray("RespondentDetail");
                for (int indexSubTab = 0; indexSubTab < jsonArrayResponses.length(); indexSubTab++) {
                    JSONObject Post = jsonArrayResponses.getJSONObject(indexSubTab);
                    RespondentDetail data = new RespondentDetail();
                    data.fieldId = Post.optInt("field_id");
                    data.respondentId = Post.optInt("respondent_id");
                    data.fieldValue = Post.optString("field_value");
                    data.fieldName = Post.optString("field_name");
                    data.fieldKey = Post.optString("field_key");
                    details.add(data);
                }
                // Detail fields keep server order, which matters to showAlertClosure: a later
                // MobNo or BedNo overwrites an earlier one until RoomNo appears.
                respondent.respondentDetails = details;
            }

            // Respondent Feedback Log
            if (innerPostSubTab.has("RespondentFeedbackLog")) {

                ArrayList<FeedbackLog> feedbackLogs = new ArrayList<>();
                JSONArray jsonArrayResponses = innerPostSubTab.getJSONArray("RespondentFeedbackLog");
                for (int indexSubTab = 0; indexSubTab < jsonArrayResponses.length(); indexSubTab++) {
                    JSONObject Post = jsonArrayResponses.getJSONObject(indexSubTab);
                    FeedbackLog feedbackLog = new FeedbackLog();

                    feedbackLog.id = Post.optInt("id");
                    feedbackLog.respondentId = Post.getString("respondent_id");
                    feedbackLog.questionId = Post.optInt("question_id");
                    feedbackLog.answerKeyId = Post.getString("answer_key_id");

                    JSONObject questionDetail = Post.getJSONObject("Question");
                    feedbackLog.questionDetailId = questionDetail.optInt("id");
                    feedbackLog.questionTitle = questionDetail.getString("question_title");
                    feedbackLog.answerType = questionDetail.optInt("answer_type");
                    feedbackLog.questionOrder = questionDetail.optInt("question_order");
                    feedbackLog.questionCategoryId = questionDetail.optInt("quest_cat_id");
                    // media_path and image_path are read only when present as non-empty arrays, so
                    // logs without them keep the default lists.
                    if (Post.has("media_path") && Post.optJSONArray("media_path") != null && Post.optJSONArray("media_path").length() > 0) {

                        JSONArray mediaPathArryay = Post.optJSONArray("media_path");
                        ArrayList<MediaPath> mediaPaths = new ArrayList<>();
                        for (int index = 0; index < mediaPathArryay.length(); index++) {
                            JSONObject objMediaPath = mediaPathArryay.getJSONObject(index);
                            MediaPath mediaPath = new MediaPath();
                            mediaPath.id = objMediaPath.getInt("id");
                            mediaPath.path = objMediaPath.optString("path");
                            mediaPaths.add(mediaPath);
                        }
                        feedbackLog.mediaPaths = mediaPaths;
                    }

                    if (Post.has("image_path") && Post.optJSONArray("image_path") != null && Post.optJSONArray("image_path").length() > 0) {
                        JSONArray imagePathArray = Post.optJSONArray("image_path");
                        ArrayList<ImagePath> imagePaths = new ArrayList<>();
                        for (int i = 0; i < imagePathArray.length(); i++) {
                            JSONObject objJsonObject = imagePathArray.getJSONObject(i);
                            ImagePath imagePath = new ImagePath();
                            imagePath.id = objJsonObject.getInt("id");
                            // optJSONArray returns null when path is not an array, so the
                            // instanceof test picks the single-string case. An array fills paths
                            // for the grid; a string fills path for one thumbnail.
                            if (objJsonObject.optJSONArray("path") instanceof JSONArray) {
                                JSONArray arrPath = objJsonObject.optJSONArray("path");
                                for (int ind = 0; ind < arrPath.length(); ind++) {
                                    imagePath.paths.add(arrPath.optString(ind));
                                }
                            } else {
                                imagePath.path = objJsonObject.optString("path");
                            }

                            imagePaths.add(imagePath);
                        }
                        feedbackLog.imagePaths = imagePaths;
                    }

                    if (Post.has("AnswerKey") && Post.optJSONArray("AnswerKey") != null && Post.optJSONArray("AnswerKey").length() > 0) {
                        ArrayList<AnswerDetail> answerDetails = new ArrayList<>();
                        JSONArray answerDetailsArray = Post.getJSONArray("AnswerKey");
                        for (int i = 0; i < answerDetailsArray.length(); i++) {
                            JSONObject ansDetail = answerDetailsArray.getJSONObject(i);
                            AnswerDetail answerDetail = new AnswerDetail();
                            answerDetail.id = ansDetail.optInt("id");
                            answerDetail.ansKeyValue = ansDetail.optString("ans_key_value");
                            answerDetail.ansTypeId = ansDetail.optInt("ans_type_id");
                            answerDetail.path = ansDetail.optString("path");
                            answerDetail.closure = ansDetail.optString("closure");
                            answerDetail.isClosed = ansDetail.optInt("isClosed");
                            answerDetail.isRepeat = ansDetail.optInt("isRepeat");
                            answerDetail.feedback = ansDetail.optString("feedback");
                            answerDetail.audioPath = ansDetail.optString("audio_path");
                            answerDetail.imagePath = ansDetail.optString("image_path");
                            answerDetail.capa = ansDetail.optString("capa");
                            answerDetail.rca = ansDetail.optString("rca");
                            // The answer takes the respondent's created time. showAlertClosure
                            // uses it both for the raise time and for the same-day lock.
                            if (innerPostSubTab.has("Respondent")) {
                                JSONObject object = innerPostSubTab.optJSONObject("Respondent");
                                answerDetail.created = object.optString("created");
                            }
                            // closeDate becomes the empty string whenever the key is missing or
                            // its value is empty.
                            answerDetail.closeDate = TextUtils.isEmpty(ansDetail.optString("closeDate")) ? "" : ansDetail.optString("closeDate");

                            answerDetails.add(answerDetail);
                        }
                        feedbackLog.answerDetails = answerDetails;
                    }

                    feedbackLogs.add(feedbackLog);
                }
                respondent.feedbackLogs = feedbackLogs;
            }

            // Respondent Departments

            if (innerPostSubTab.has("Departments")) {
                // Each department goes into the respondent's own list and into the shared set,
                // where repeats across respondents collapse. allDepartments is assigned only when
                // Departments is present.
                JSONArray jsonArrayDepartment = innerPostSubTab.getJSONArray("Departments");
                for (int i1 = 0; i1 < jsonArrayDepartment.length(); i1++) {
                    respondent.departments.add(jsonArrayDepartment.getString(i1));
                    departmentSet.add(jsonArrayDepartment.getString(i1));
                }
                respondent.allDepartments = departmentSet;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragments_customer_satisfaction, container, false);
        // context and the two default dates are set first, because setupViews and every request
        // read them. Locale.US keeps the date digits ASCII whatever the device language. model
        // must exist before setupViews, which reads it for the date icon colour.
        context = getActivity();
        dat = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(System.currentTimeMillis());
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());

        model = new UserPrefs(context);
        setupViews(rootView);

        return rootView;
    }

    //Fill the initial state from the fragment arguments
    private void drawFeedbackLog(final View rootView, TextView campaignName) {

        // Reads the launch arguments. NoDataFound shows the empty state with today's date.
        // QualityManger parses the resultArr string into scores and renders them. The two flags
        // are checked independently, and the clap counter gets its click handler afterwards.
        if (getArguments().getBoolean("NoDataFound")) {
            /*clap count*/
            if (getArguments().getInt("pos_with_appreciation", 0) > 0) {
                ((HomeScreenActivity) context).clapCountText.setVisibility(View.VISIBLE);
            } else {
                ((HomeScreenActivity) context).clapCountText.setVisibility(View.GONE);
            }

            /*location_name*/
            campaignName.setText("" + getArguments().getString("location_name"));

            /*date*/
            date.setText(new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()));

            /*total response*/
            totalResponses.setVisibility(View.GONE);
            totalResponses.setText("Total Responses-  0");

            rootView.findViewById(R.id.alert_msg_lay).setVisibility(View.VISIBLE);
        }
        if (getArguments().getBoolean("QualityManger")) {
            /*date*/
            date.setText(new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()));
            JSONObject object;

            if (getArguments().getInt("pos_with_appreciation", 0) > 0) {
                ((HomeScreenActivity) context).clapCountText.setVisibility(View.VISIBLE);
            } else {
                ((HomeScreenActivity) context).clapCountText.setVisibility(View.GONE);
            }
            try {
                // resultArr is read with the same keys as the score reply's result object:
                // satisfactionScore and appreciationCount. The location label is set for every
                // score, so it ends on the last one, and scores are appended to the list.
                object = new JSONObject(getArguments().getString("resultArr"));
                JSONArray jsonArray_1 = object.optJSONArray("satisfactionScore");
                String clapCount = object.optString("appreciationCount");
                ((HomeScreenActivity) context).clapCountText.setText(clapCount);

                for (int x = 0; x < jsonArray_1.length(); x++) {
                    JSONObject order_list = jsonArray_1.getJSONObject(x);
                    JSONArray respondentArr = order_list.getJSONArray("Respondent");
                    for (int index_respondentArr = 0; index_respondentArr < respondentArr.length(); index_respondentArr++) {
                        JSONObject innerRespondentData = respondentArr.getJSONObject(index_respondentArr);
                        LocationScore locationScore = new LocationScore();
                        locationScore.respCount = innerRespondentData.optInt("resp_count");
                        locationScore.totalGainScore = innerRespondentData.optInt("totalGainScore");
                        locationScore.totalSumScore = innerRespondentData.optInt("totalSumScore");
                        locationScore.gainedScore = innerRespondentData.optString("gained_score");
                        locationScore.totalScore = innerRespondentData.optInt("total_score");
                        locationScore.location = innerRespondentData.optString("location");
                        campaignName.setText("" + locationScore.location);
                        locationScoreArrayList.add(locationScore);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Same counting as updatePatients, except the text is not reset first: with no scores,
            // the total keeps the layout's text.
            int count = 0;
            for (LocationScore locationScore : locationScoreArrayList) {
                count += locationScore.respCount;
                totalResponses.setText("Total Responses- " + count);
            }
            renderScoreRows(rootView);

        }

        ((HomeScreenActivity) context).clapCountText.setOnClickListener(clapCountListener -> {
            // The clap counter loads appreciation details only when a network is available;
            // otherwise it shows the connection message.
            if (NetworkUtils.isNetworkAvailable(context)) {
                appreciationDetailsLoad();
            } else {
                new MessageHelper(context).showMessage(R.string.internet_connection);
            }
        });
    }

}
