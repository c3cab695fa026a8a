/*
 * Shows a read-only summary of a previously submitted survey response: a percentage score and one
 * row per question. The rows are built from the parcelable question list in the fragment arguments
 * and tinted with organisation colours from user preferences. Type 7 questions read their note,
 * closure fields, repeat flag and media paths from JSON strings. Type 22 options are matched by id
 * to media and answer-detail lists, and the other listed types pick an emoji from the option's
 * image name. Image and audio icons open dialogs that load from the server through Picasso, or
 * through a MediaPlayer prepared on a background thread. Next and Back replace this fragment or
 * start the question screen, passing the same arguments on.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure.previousresponse;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.homescreen_activities.feedback.UserFeedbackFragment;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.show_previous_data.AnswerKey;
import com.melvanex.answerlite.show_previous_data.PreviousDayQuestion;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.util.ColorUtils;
import com.melvanex.answerlite.util.TimeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment reads the argument keys "questionAnswerPopUpsArrList", "hospital" and "date", and
 * Next may read the two lists keyed by HospitalUnitSelectionFragment. Its host must be a
 * HomeScreenActivity, because several calls cast the context to that class.
 */
public class ShowPreviousResponseFragment extends Fragment {

    /**
     * Assigned from getActivity() in onCreateView before setupViews runs. View inflation, dialogs,
     * Picasso and the host-activity casts below all use it, so it must be set first.
     */
    Context context;
    /**
     * Supplies the organisation colours, the page count that decides where Next goes, and the
     * previous score and total that are shown as a percentage.
     */
    UserPrefs surveyState;
    /**
     * Filled only when Next is pressed while the page count is 1. It takes the hospital list from
     * the arguments, extraItems is appended to it, and the result goes to QuestionScreen as
     * "hospitalData".
     */
    ArrayList<RespondentField> dataItems = new ArrayList<>();
    /**
     * Read from the arguments in setupViews. populateResponses builds one row per entry, in list
     * order.
     */
    ArrayList<PreviousDayQuestion> questions;
    /**
     * Read from the arguments on Next and appended after the hospital entries before
     * QuestionScreen starts.
     */
    ArrayList<RespondentField> extraItems = new ArrayList<>();
    /**
     * Holds the player of the audio dialog that is open, or null after that dialog is dismissed.
     * startProgressUpdates and the error path in showAudioDialog check this field to tell whether
     * their player is still the current one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * While true, play/pause taps are ignored. It is set just before prepare() and again by every
     * buffering update. It is cleared when buffering reaches 100 percent or when the dialog is
     * dismissed.
     */
    boolean audioBusy = false;

    /**
     * Order matters here: surveyState and questions must be assigned before populateResponses
     * reads them. Both click listeners read getArguments() again at click time rather than keeping
     * copies.
     */
    private void setupViews(View rootView){
        surveyState = new UserPrefs(context);
        ScreenScaler scaler = new ScreenScaler(getResources().getDisplayMetrics());

        questions = getArguments().getParcelableArrayList("questionAnswerPopUpsArrList");
        MessageHelper message = new MessageHelper(context);
        ((HomeScreenActivity) context).headerLayout.setVisibility(View.GONE);
        // Builds every question row now, using surveyState and questions assigned just above.
        populateResponses(rootView);
        TextView next = (TextView) rootView.findViewById(R.id.next);
        TextView back = (TextView) rootView.findViewById(R.id.back);
        back.setTypeface(AppFonts.buttonFont);
        next.setTypeface(AppFonts.buttonFont);
        ((HomeScreenActivity) context).updateSyncBadge(((HomeScreenActivity) context).notificationCount,((HomeScreenActivity)context).bellLayout);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page count of 1 leaves for the question screen in a new activity. Any other
                // count shows UserFeedbackFragment in the same container.
                if(surveyState.getPageCount()==1){

                    dataItems = getArguments().getParcelableArrayList(HospitalUnitSelectionFragment.hospitalDataKey);
                    extraItems = getArguments().getParcelableArrayList(HospitalUnitSelectionFragment.duplicateMaxIdKey);
                    // QuestionScreen receives both lists as one list, with the hospital entries
                    // first and the extra entries after them.
                    dataItems.addAll(extraItems);

                    // The host activity is finished right after QuestionScreen starts, so going
                    // back from there does not return to this summary.
                    startActivity(new Intent(context, QuestionScreen.class).putParcelableArrayListExtra("hospitalData", dataItems).putExtra("userInfoTag",true));
                    ((HomeScreenActivity) context).finish();
                }else{
                    Fragment hFragment = new UserFeedbackFragment();
                    Bundle b = new Bundle();
                    // UserFeedbackFragment gets a new Bundle that holds every entry of this
                    // fragment's arguments, so it reads the same keys without sharing this Bundle
                    // object.
                    b.putAll(getArguments());
                    hFragment.setArguments(b);
                    FragmentTransaction hTransaction = getFragmentManager().beginTransaction();
                    // replace() removes this fragment from the container. This path adds no
                    // back-stack entry, unlike the Back button.
                    hTransaction.replace(R.id.fragment_containers, hFragment);
                    hTransaction.commit();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back shows HospitalUnitSelectionFragment with this fragment's own arguments
                // Bundle. addToBackStack lets the system back key undo the replacement and bring
                // this summary back.
                Fragment hFragment = new HospitalUnitSelectionFragment();
                FragmentTransaction hTransaction = getFragmentManager().beginTransaction();
                hTransaction.addToBackStack(null);
                hFragment.setArguments(getArguments());
                hTransaction.replace(R.id.fragment_containers, hFragment);
                hTransaction.commit();
            }
        });
    }

    /**
     * Tints a drawable resource and sets it as the view's background. mutate() gives this drawable
     * its own state, so the tint does not spread to other views that load the same resource.
     */
    public static void tintBackground(View v, int originalDrawable, int tintColor) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(v.getContext(), originalDrawable).mutate());
        DrawableCompat.setTint(drawable, tintColor);
        // setBackground exists from API 16 on. Older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15)
            v.setBackground(drawable);
        else
            v.setBackgroundDrawable(drawable);
    }

    /**
     * Saves what the image view currently draws as a JPEG file and opens the system share chooser
     * for it. It is wired only after Picasso reports a successful load, so the view holds the
     * downloaded picture rather than the placeholder.
     */
    private void shareImage(ImageView imageView) {
        imageView.buildDrawingCache();
        Bitmap image = imageView.getDrawingCache();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting. The whole image is encoded in memory before
        // anything is written to disk.
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The file name is fixed, so each share overwrites the file written by the previous one.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        FileOutputStream fo;
        try {
            file.createNewFile();
            fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                // Runs even if write throws, so the stream is closed before the exception reaches
                // the outer catch.
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On any IO failure nothing is shared. The error is only logged and the dialog stays
            // as it is.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, "ANSWER App");
        // The file is exposed as a content URI through the FileProvider registered under this
        // authority string. The string must match the provider declared for the app, or
        // getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                "com.melvanex.answerlite.provider", file));
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    /**
     * Schedules one progress refresh a second later on the seek bar's UI thread, and each run
     * schedules the next, so refreshes repeat every second during playback. The chain stops once
     * the field mediaPlayer is null or not playing, which covers pause, completion and dismissal.
     * Pressing play starts a new chain.
     */
    private void startProgressUpdates(final SeekBar seekBar, final MediaPlayer player, final TextView currentTimeTv) {
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Progress and max are both in milliseconds, since onPrepared sets max from
                    // getDuration().
                    seekBar.setProgress(player.getCurrentPosition());
                    currentTimeTv.setText(TimeFormatter.formatMillis(player.getCurrentPosition()));
                    startProgressUpdates(seekBar, player, currentTimeTv);
                }
            }
        }, 1000);
    }

    /**
     * Shows an audio player dialog for one server path. It creates a new MediaPlayer, stores it in
     * the field and prepares it off the main thread. It also wires play/pause, buffering,
     * completion and close. Dismissing the dialog releases the player.
     */
    private void showAudioDialog(final String mediaPath){
        final Dialog audioDialog = new Dialog(context);
        audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        audioDialog.setContentView(R.layout.audioplaydialog);
        audioDialog.setCanceledOnTouchOutside(false);
        // The dialog window fills the screen width and wraps its content height.
        audioDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        audioDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final ImageView playPause = (ImageView)audioDialog.findViewById(R.id.play_button);
        ImageView close = (ImageView)audioDialog.findViewById(R.id.close);
        final TextView totalDurationTime = (TextView)audioDialog.findViewById(R.id.total_time);
        final TextView currentTime = (TextView)audioDialog.findViewById(R.id.currentTime);
        final TextView buffringText = (TextView)audioDialog.findViewById(R.id.buffring_text);
        final SeekBar seekBar =(SeekBar)audioDialog.findViewById(R.id.seekBar);
        seekBar.setClickable(false);
        mediaPlayer = new MediaPlayer();
        final LinearLayout audioLayout = (LinearLayout)audioDialog.findViewById(R.id.audio_play_lay);
        // The green layout background is tinted only when an organisation colour string is stored.
        // Otherwise the layout keeps its own background.
        if (surveyState.getOrgBgColor() != null && surveyState.getOrgBgColor().length() > 0) {
            tintBackground(audioLayout, R.color.green, Color.parseColor(surveyState.getOrgBgColor()));
        }

        // This final local copy lets the worker thread and the error handler keep referring to
        // this dialog's player even after the field is cleared or reused by another dialog.
        final MediaPlayer player = mediaPlayer;
        new Thread(new Runnable() {
            public void run() {

                try {
                    // The media path is appended to the base address and passed through
                    // ServerConfig.url before it becomes the data source.
                    player.setDataSource(ServerConfig.url("https://server.example"+mediaPath));
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Set before prepare() so play/pause taps do nothing while the stream is still
                    // being prepared.
                    audioBusy = true;
                    // prepare() blocks until the stream is ready, which is why this runs on a
                    // separate thread and not on the UI thread.
                    player.prepare();

                }catch (IOException e) {
                    e.printStackTrace();
                    // Views and dialogs may only be touched on the UI thread, so the error
                    // handling is posted through the seek bar.
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // The error is reported and the dialog closed only if this player is
                            // still the current one. If the user has already dismissed the dialog,
                            // the field is null and nothing is shown.
                            if (mediaPlayer == player) {
                                new MessageHelper(context).showMessage(R.string.error);
                                audioDialog.dismiss();
                            }
                        }
                    });
                } catch (IllegalStateException e) {
                    // Only logged, and the dialog stays open. MediaPlayer throws this when it is
                    // in the wrong state, for example when dismissal released it before these
                    // calls ran.
                    e.printStackTrace();
                }
            }
        }).start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the bar is pushed to its end and the icon returns to play. The
                // next tap calls start() again, which plays the clip from the beginning.
                seekBar.setProgress(mp.getDuration());
                playPause.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);

            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is in milliseconds. A 95,000 ms clip sets the bar's max to 95000
                // and fills the total-time label with TimeFormatter's text for that value.
                seekBar.setMax(mp.getDuration());
                totalDurationTime.setText(TimeFormatter.formatMillis(mp.getDuration()));
                // Starts the one-second refresh chain. Each run only updates while isPlaying() is
                // true, so before the user presses play the chain ends after its first check.
                startProgressUpdates(seekBar, mediaPlayer,currentTime);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // While the audio is buffering, block play/pause and show the buffering text
                audioBusy = true;
                buffringText.setVisibility(View.VISIBLE);
                seekBar.setSecondaryProgress(percent);
                // Only a report of exactly 100 unblocks play/pause. Any lower percentage keeps
                // audioBusy true and the buffering text visible.
                if(percent == 100) {
                    //done buffering, allow play/pause again and hide the buffering text
                    audioBusy = false;
                    buffringText.setVisibility(View.INVISIBLE);
                }
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while audioBusy is true, so start() cannot be called before
                // preparation and buffering have been reported as finished.
                if(!audioBusy) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPause.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);

                    } else {
                        playPause.setImageResource(R.drawable.ic_pause_circle_outline_white_36dp);
                        mediaPlayer.start();
                        // Starts a new refresh chain, because the previous one ended when playback
                        // paused or finished.
                        startProgressUpdates(seekBar, mediaPlayer,currentTime);
                    }
                }
            }
        });
        audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check makes a second dismissal harmless. Clearing the field stops the
                // refresh chain and the posted error handler from acting on the released player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    audioBusy = false;
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioDialog.dismiss();
            }
        });
        audioDialog.show();
    }

    //populate question and answers data
    private void populateResponses(View rootView){
        // Builds the score header and then one inflated row per question into quesContainer. The
        // divider takes the organisation colour only when one is stored.
        LinearLayout devider = (LinearLayout) rootView.findViewById(R.id.devider);
        if (surveyState.getOrgBgColor() != null && surveyState.getOrgBgColor().length() > 0) {
            devider.setBackgroundColor(Color.parseColor(surveyState.getOrgBgColor()));
        }
        TextView totalScorText = (TextView) rootView.findViewById(R.id.total_score);
        totalScorText.setTypeface(AppFonts.buttonFont);
        TextView score = (TextView) rootView.findViewById(R.id.score);
        if(getArguments().getBoolean("hospital")){
            // The previous score is divided by the previous total as a float and rounded to a
            // whole percent. For example, 7 out of 9 gives 0.777…, which times 100 is 77.78 and
            // shows as "78%".
            score.setText(Math.round(((float)surveyState.getPreviousscore()/surveyState.getPreviousTotalScore())*100f)+"%");

        }else{
            score.setText(Math.round(((float)surveyState.getPreviousscore()/surveyState.getPreviousTotalScore())*100f)+"%");

        }
        if(surveyState.getOrgSecondaryColor() != null && surveyState.getOrgSecondaryColor().length()>0){
            // The oval score background is tinted with the secondary colour. Without one, the view
            // keeps its layout background.
            tintBackground(score, R.drawable.oval_score_bg,Color.parseColor(surveyState.getOrgSecondaryColor()));
        }
        LinearLayout contentForQuestion = (LinearLayout) rootView.findViewById(R.id.quesContainer);
        // Clearing the container first means a rebuilt view never shows rows twice.
        contentForQuestion.removeAllViews();
        for (int i = 0; i < questions.size(); i++) {
            PreviousDayQuestion quesPojo = questions.get(i);
            LayoutInflater mInflaterQuestion = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with a null parent, so its root layout parameters take effect
            // only when it is added to the container.
            View questionRes = mInflaterQuestion.inflate(R.layout.show_previous_day_response_row, null);
            TextView questionTitle = (TextView) questionRes.findViewById(R.id.question_title);
            questionTitle.setTypeface(AppFonts.buttonFont);
            LinearLayout ans = (LinearLayout)questionRes.findViewById(R.id.ans_id);
            LinearLayout isRemarkLay = (LinearLayout)questionRes.findViewById(R.id.is_remarkLay);
            TextView isRemmarkTextView = (TextView)questionRes.findViewById(R.id.answer_is_remark);
            ImageView playAudioRemark = (ImageView)questionRes.findViewById(R.id.playaudio_is_remark);
            ImageView openCameraRemark = (ImageView)questionRes.findViewById(R.id.image_is_remark);
            if(surveyState.getOrgBgColor().length()>0) {
                openCameraRemark.setBackgroundColor(Color.parseColor(surveyState.getOrgBgColor()));
            }
            LinearLayout contentForAnswer = (LinearLayout) questionRes.findViewById(R.id.ansContainer);
            contentForAnswer.removeAllViews();
            // Type 7 rows hide the option area. Their content goes into answer_type7_Layout_id
            // instead.
            if(quesPojo.answerType==7){
                ans.setVisibility(View.GONE);
            }
            questionTitle.setText("Q: "+quesPojo.questionTitle);
            LinearLayout answer7Layout = (LinearLayout)questionRes.findViewById(R.id.answer_type7_Layout_id);
            if(quesPojo.answerType==7){
                ImageView playAudioAnswer7 = (ImageView)questionRes.findViewById(R.id.playaudio_answer7);
                ImageView capturedImageAnswer7 = (ImageView)questionRes.findViewById(R.id.camera_view_image7);
                TextView answeretype7Text =  (TextView)questionRes.findViewById(R.id.answer_textSet_id);
                answeretype7Text.setTextColor(Color.BLACK);
                questionRes.findViewById(R.id.ans_id).setVisibility(View.GONE);
                answer7Layout.setVisibility(View.VISIBLE);
                LinearLayout closeLayout7 = (LinearLayout)questionRes.findViewById(R.id.answer7_closure_Layout);
                TextView closeAnswer7 = (TextView)questionRes.findViewById(R.id.closure_answer7);
                ImageView playAudioCloseAnswer7 = (ImageView)questionRes.findViewById(R.id.closure7_audio);
                ImageView capturedImageCloseAnswer7 = (ImageView)questionRes.findViewById(R.id.closure7_image);
                LinearLayout closeLayout7Capa = (LinearLayout)questionRes.findViewById(R.id.answer7_Capa_closure_Layout);
                TextView closeAnswer7Capa = (TextView)questionRes.findViewById(R.id.closure_Capa_answer7);
                LinearLayout repeatContainer7 = (LinearLayout)questionRes.findViewById(R.id.repeat_container_ans7);
                TextView repeatComplianText7 = (TextView)questionRes.findViewById(R.id.repeat_complian_text_ans7);
                LinearLayout backgroundLay = (LinearLayout)questionRes.findViewById(R.id.backGroundLay);
                LinearLayout contanerLayAnswer7 = (LinearLayout)questionRes.findViewById(R.id.container_answer7);
                TextView answerRaisedTime = (TextView)questionRes.findViewById(R.id.raised7_time);
                TextView answerClosedTime = (TextView)questionRes.findViewById(R.id.closed7_time);
                contanerLayAnswer7.setVisibility(View.VISIBLE);
                if(surveyState.getOrgBgColor() != null && surveyState.getOrgBgColor().length()>0) {
                    // The background uses the organisation colour through ColorUtils.adjustAlpha
                    // with 0.4, or the green_less resource when no colour is stored. The three
                    // closure containers below follow the same rule with the secondary colour and
                    // 0.5.
                    backgroundLay.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgBgColor()), 0.4f));
                }else{
                    backgroundLay.setBackgroundColor(getResources().getColor(R.color.green_less));
                }
                if(surveyState.getOrgSecondaryColor() != null && surveyState.getOrgSecondaryColor().length()>0) {
                    contanerLayAnswer7.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgSecondaryColor()), 0.5f));
                    closeLayout7.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgSecondaryColor()), 0.5f));
                    closeLayout7Capa.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgSecondaryColor()), 0.5f));
                }else{
                    contanerLayAnswer7.setBackgroundColor(getResources().getColor(R.color.green_less));
                    closeLayout7.setBackgroundColor(getResources().getColor(R.color.green_less));
                    closeLayout7Capa.setBackgroundColor(getResources().getColor(R.color.green_less));
                }
                try{
                    // The raised time comes from the "date" argument, not from the answer itself,
                    // and the string must match yyyy-MM-dd HH:mm:ss. A value whose time part is
                    // 14:05:00 shows " Time Raised: 02:05 PM". On a ParseException the label keeps
                    // its layout text.
                    String varDate = getArguments().getString("date");
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat f2 = new SimpleDateFormat("dd/MM/yyyy");
                    DateFormat f1time = new SimpleDateFormat("hh:mm a");
                    String time1 = f1time.format(f.parse(varDate));
                    answerRaisedTime.setText(" Time Raised: "+time1);
                }catch(ParseException e){
                    e.printStackTrace();
                }
                if(quesPojo.answer!=null && quesPojo.answer.length()>0) {
                    try {
                        // quesPojo.answer is a JSON array of objects, and every object writes to
                        // the same views. With several objects, the texts and listeners of the
                        // last one remain, while any visibility an earlier object turned on stays
                        // on.
                        JSONArray audioImageArray = new JSONArray(quesPojo.answer);
                        if (audioImageArray.length() > 0) {
                            for (int k = 0; k < audioImageArray.length(); k++) {
                                JSONObject object = audioImageArray.optJSONObject(k);

                                // Removes the literal "[]" and "- - - - -" markers from the note.
                                // For example, "Leak found - - - - -" becomes "Leak found ".
                                String closeText = object.optString("answer").replace("[]", "").replace("- - - - -", "");
                                answeretype7Text.setText("       Note:  " + closeText);

                                // optString returns an empty string for a missing key, so the
                                // length checks below treat a missing key and an empty value
                                // alike.
                                String rcaText = object.optString("closure");
                                int repeat = object.optInt("isRepeat");
                                String imagePath = object.optString("image_path");
                                String audioPath = object.optString("audio_path");
                                String closeDate = object.optString("closeDate");
                                String capaText = object.optString("capa");
                                String rca = object.optString("rca");
                                // An isRepeat of 1 gives the container the edit-text frame and
                                // shows the repeat label. Any other value leaves both as they
                                // were.
                                if(repeat==1){
                                    repeatContainer7.setBackgroundResource(R.drawable.ans_bg_rectangle_edit_text);
                                    repeatComplianText7.setVisibility(View.VISIBLE);
                                }
                                // The closure block appears when there is any closure text, RCA,
                                // image path or audio path. CAPA has its own block just below.
                                if((rcaText!=null && rcaText.length()>0) || (rca != null && rca.length()>0) || (imagePath!=null && imagePath.length()>0) || (audioPath!=null && audioPath.length()>0)) {
                                    closeLayout7.setVisibility(View.VISIBLE);
                                }
                                if(capaText!=null && capaText.length()>0) {
                                    closeLayout7Capa.setVisibility(View.VISIBLE);
                                    closeAnswer7Capa.setText("CAPA : " + capaText);
                                    closeAnswer7Capa.setTextColor(Color.BLACK);
                                }
                                // The RCA text is set even when empty, which gives "RCA : ".
                                closeAnswer7.setText("RCA : " + rca);
                                closeAnswer7.setTextColor(Color.BLACK);
                                if(imagePath!=null && imagePath.length()>0) {
                                    capturedImageCloseAnswer7.setVisibility(View.VISIBLE);
                                    // Picasso shows the camera placeholder until the download
                                    // finishes. Tapping the image opens the full-screen dialog for
                                    // the same path.
                                    RequestCreator load = Picasso.with(context).load(ServerConfig.url("https://server.example" + imagePath));
                                    load.placeholder(R.drawable.ic_camera_element);
                                    load.into(capturedImageCloseAnswer7);
                                    capturedImageCloseAnswer7.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showImageDialog(imagePath);
                                        }
                                    });
                                }
                                if(audioPath!=null && audioPath.length()>0) {
                                    playAudioCloseAnswer7.setVisibility(View.VISIBLE);
                                    playAudioCloseAnswer7.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showAudioDialog(audioPath);
                                        }
                                    });
                                }
                                if (closeDate.length() > 0 && closeDate != null) {

                                    try {
                                        // Slashes are turned into dashes before parsing, so a
                                        // slash-separated value in the same year-month-day order
                                        // matches the dash pattern. A time part of 09:30:00 shows
                                        // "  Time Closed: 09:30 AM".
                                        String inputPattern1 = closeDate.replace("/", "-");
                                        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        final DateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                                        final DateFormat f1time = new SimpleDateFormat("hh:mm a");
                                        String time1 = f1time.format(format.parse(inputPattern1));
                                        answerClosedTime.setText("  Time Closed: " + time1);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    // An empty closeDate writes the label with no time after it.
                                    answerClosedTime.setText(" Time Closed: ");

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if(quesPojo.mediaPath!=null && quesPojo.mediaPath.length()>0) {
                    try {
                        // mediaPath is a JSON array of objects with a "path" key, and each element
                        // replaces the click listener, so a tap plays the last element's path.
                        // getJSONObject or getString throws on a missing key, which ends the loop
                        // and is only logged.
                        JSONArray jsonArray = new JSONArray(quesPojo.mediaPath);
                        for (int k = 0; k < jsonArray.length(); k++) {
                            String pathAudio = jsonArray.getJSONObject(k).getString("path");
                            if(pathAudio.length()>0 && pathAudio!=null) {
                                playAudioAnswer7.setVisibility(View.VISIBLE);
                            }
                            playAudioAnswer7.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showAudioDialog(pathAudio);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(quesPojo.imagePath!=null && quesPojo.imagePath.length()>0) {
                    try {
                        // Works like the audio array: each non-empty path loads into the same
                        // image view and the last load is what stays shown. The last element's
                        // path is what a tap opens.
                        JSONArray jsonArray = new JSONArray(quesPojo.imagePath);
                        for (int k = 0; k < jsonArray.length(); k++) {
                            String pathImage = jsonArray.getJSONObject(k).getString("path");
                            if(pathImage.length()>0 && pathImage!=null) {
                                capturedImageAnswer7.setVisibility(View.VISIBLE);
                                RequestCreator load = Picasso.with(context).load(ServerConfig.url("https://server.example" + pathImage));
                                load.placeholder(R.drawable.ic_camera_element);
                                load.into(capturedImageAnswer7);
                            }
                            capturedImageAnswer7.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showImageDialog(pathImage);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                // Other types list their options as AnswerKey objects. One option row is inflated
                // per option and appended to ansContainer in list order.
                ArrayList<AnswerKey> options = quesPojo.answerKeys;

                for (int j = 0; j < options.size(); j++) {
                    final AnswerKey optn = options.get(j);
                    View answersNoAddChoices = mInflaterQuestion.inflate(R.layout.previous_answer_option_row, null);
                    // answerTitle and img are looked up in the question row, not in the new option
                    // row. Each option therefore overwrites them, and the last option's value and
                    // emoji remain.
                    TextView answerTitle = (TextView) questionRes.findViewById(R.id.answer_title);
                    ImageView img = (ImageView)questionRes.findViewById(R.id.emoji_happy);
                    answerTitle.setTypeface(AppFonts.buttonFont);
                    answerTitle.setText(optn.value);
                    // These types show the emoji matching the option's imagePath. The match
                    // ignores case, and names other than "1.png" to "5.png" leave the layout's
                    // image unchanged.
                    if (quesPojo.answerType == 6 || quesPojo.answerType==1 || quesPojo.answerType ==2 || quesPojo.answerType==3 || quesPojo.answerType==4 || quesPojo.answerType==5 || quesPojo.answerType==8 || quesPojo.answerType==9 || quesPojo.answerType == 10) {
                        if (optn.imagePath.equalsIgnoreCase("1.png")) {

                            img.setImageResource(R.drawable.ans_smily1);
                        }
                        if (optn.imagePath.equalsIgnoreCase("2.png")) {

                            img.setImageResource(R.drawable.ans_smily2);

                        }
                        if (optn.imagePath.equalsIgnoreCase("3.png")) {

                            img.setImageResource(R.drawable.ans_smily3);
                        }
                        if (optn.imagePath.equalsIgnoreCase("4.png")) {

                            img.setImageResource(R.drawable.ans_smily4);

                        }
                        if (optn.imagePath.equalsIgnoreCase("5.png")) {

                            img.setImageResource(R.drawable.ans_smily5);

                        }
                    }else if(quesPojo.answerType == 22){
                        // Type 22 hides the question row's emoji area. Each option row then gets
                        // its own emoji, text, media icons and closure details.
                        questionRes.findViewById(R.id.emojiLay).setVisibility(View.GONE);
                        if(surveyState.getOrgBgColor() != null && surveyState.getOrgBgColor().length()>0) {
                            answersNoAddChoices.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgBgColor()), 0.4f));
                        }else{
                            answersNoAddChoices.setBackgroundColor(getResources().getColor(R.color.green_less));
                        }
                        ImageView png =(ImageView)answersNoAddChoices.findViewById(R.id.image_png);
                        if (optn.imagePath.equalsIgnoreCase("1.png")) {
                            png.setImageResource(R.drawable.ans_smily1);
                        }
                        if (optn.imagePath.equalsIgnoreCase("2.png")) {
                            png.setImageResource(R.drawable.ans_smily2);
                        }
                        if (optn.imagePath.equalsIgnoreCase("3.png")) {
                            png.setImageResource(R.drawable.ans_smily3);
                        }
                        if (optn.imagePath.equalsIgnoreCase("4.png")) {
                            png.setImageResource(R.drawable.ans_smily4);
                        }
                        if (optn.imagePath.equalsIgnoreCase("5.png")) {
                            png.setImageResource(R.drawable.ans_smily5);
                        }

                        LinearLayout row22 = (LinearLayout)answersNoAddChoices.findViewById(R.id.answertype22_row);
                        TextView title = (TextView)answersNoAddChoices.findViewById(R.id.question_title22);
                        title.setTypeface(AppFonts.buttonFont);
                        // The question title is repeated only in the first option row, and later
                        // rows hide it.
                        if(j==0) {
                            title.setText("  " + quesPojo.questionTitle);
                        }else{
                            title.setVisibility(View.GONE);
                        }
                        TextView answer22 = (TextView)answersNoAddChoices.findViewById(R.id.answer_option);
                        answer22.setTypeface(AppFonts.buttonFont);
                        LinearLayout rowAfterSelect = (LinearLayout)answersNoAddChoices.findViewById(R.id.row);
                        TextView editTextAnswer = (TextView) answersNoAddChoices.findViewById(R.id.enter_answertype22);
                        ImageView camera = (ImageView)answersNoAddChoices.findViewById(R.id.camera);
                        ImageView audio = (ImageView)answersNoAddChoices.findViewById(R.id.playaudio);
                        camera.setBackgroundColor(Color.parseColor(surveyState.getOrgBgColor()));
                        row22.setVisibility(View.VISIBLE);
                        rowAfterSelect.setVisibility(View.VISIBLE);
                        answer22.setText(optn.value);
                        editTextAnswer.setTextColor(Color.BLACK);
                        // Disabled so the note is shown read-only.
                        editTextAnswer.setEnabled(false);

                        final LinearLayout closeLayout = (LinearLayout)answersNoAddChoices.findViewById(R.id.closure_layout);
                        TextView closeText = (TextView)answersNoAddChoices.findViewById(R.id.closure_text);
                        LinearLayout closeLayCapa = (LinearLayout)answersNoAddChoices.findViewById(R.id.closure_capa_layout);
                        TextView closeCapaText = (TextView)answersNoAddChoices.findViewById(R.id.closure_capa_text);
                        ImageView playAudioCloseAnswer = (ImageView)answersNoAddChoices.findViewById(R.id.closure_playaudio);
                        ImageView capturedImageCloseAnswer = (ImageView)answersNoAddChoices.findViewById(R.id.closure_camera);
                        LinearLayout repeatContai = (LinearLayout)answersNoAddChoices.findViewById(R.id.repeat_conatiner);
                        TextView repeatComplia = (TextView)answersNoAddChoices.findViewById(R.id.repeat_compliant);
                        LinearLayout layContainer = (LinearLayout)answersNoAddChoices.findViewById(R.id.lay_container);
                        layContainer.setVisibility(View.VISIBLE);
                        TextView raisedTime = (TextView)answersNoAddChoices.findViewById(R.id.raised_time);
                        TextView closedCloseTime = (TextView)answersNoAddChoices.findViewById(R.id.closed_close_time);
                        if(surveyState.getOrgSecondaryColor() != null && surveyState.getOrgSecondaryColor().length()>0) {
                            layContainer.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgSecondaryColor()), 0.5f));
                            capturedImageCloseAnswer.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgSecondaryColor()), 0.5f));
                            closeLayCapa.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgSecondaryColor()), 0.5f));
                            closeLayout.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(surveyState.getOrgSecondaryColor()), 0.5f));
                        }else{
                            layContainer.setBackgroundColor(getResources().getColor(R.color.green_less));
                            capturedImageCloseAnswer.setBackgroundColor(getResources().getColor(R.color.green_less));
                            closeLayCapa.setBackgroundColor(getResources().getColor(R.color.green_less));
                            closeLayout.setBackgroundColor(getResources().getColor(R.color.green_less));
                        }
                        // These three lists belong to the whole question and are filtered by
                        // option id, so only entries whose id equals optn.id affect this row. When
                        // several entries match, the last one's listener remains.
                        ArrayList<MediaPath> mediaPath = quesPojo.mediaPaths;
                        final ArrayList<ImagePath> imagePath = quesPojo.imagePaths;
                        final ArrayList<AnswerDetail> answerDetails = quesPojo.answerDetails;
                        for(final MediaPath mediaPath1 :mediaPath){
                            if(optn.id== mediaPath1.id) {
                                final String path = mediaPath1.path;
                                if(path!=null && path.length()>0) {
                                    audio.setVisibility(View.VISIBLE);
                                    audio.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String pathAudio = mediaPath1.path;
                                            showAudioDialog(pathAudio);
                                        }
                                    });
                                }

                            }
                        }
                        for(final ImagePath imagePath1:imagePath){
                            if(optn.id==imagePath1.id) {
                                final String path = imagePath1.path;
                                if(path!=null && path.length()>0) {
                                    camera.setVisibility(View.VISIBLE);
                                    camera.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String imagePath= imagePath1.path;
                                            showImageDialog(imagePath);

                                        }
                                    });
                                }

                            }
                        }
                        for(int k=0;k<answerDetails.size();k++){
                            AnswerDetail answerDetail = answerDetails.get(k);
                            if(optn.id==answerDetail.id){
                                // Same repeat rule as for type 7: an isRepeat of 1 shows the frame
                                // and the repeat label.
                                if(answerDetail.isRepeat==1){
                                    repeatContai.setBackgroundResource(R.drawable.ans_bg_rectangle_edit_text);
                                    repeatComplia.setVisibility(View.VISIBLE);
                                }
                                String statment = answerDetail.answer;
                                // The "- - - - -" marker is removed before the note is shown after
                                // "Note:  ".
                                statment = statment.replace("- - - - -", "");

                                editTextAnswer.setText("Note:  " + statment);
                                // The closure block is shown, and its RCA text written, only when
                                // the RCA, audio path or image path is non-empty. CAPA is handled
                                // separately just below.
                                if ((answerDetail.rca.length() > 0 && answerDetail.rca != null) || (answerDetail.audioPath.length() > 0 && answerDetail.audioPath != null)|| (answerDetail.imagePath.length() > 0 && answerDetail.imagePath != null)) {
                                    closeLayout.setVisibility(View.VISIBLE);
                                    closeText.setText("RCA:" + answerDetail.rca);
                                }
                                if ((answerDetail.capa.length() > 0 && answerDetail.capa != null) ) {
                                    closeLayCapa.setVisibility(View.VISIBLE);
                                    closeCapaText.setText("CAPA :" + answerDetail.capa);
                                }
                                // created must match yyyy-MM-dd HH:mm:ss. If parsing fails, the
                                // raised-time label keeps its layout text.
                                final String dateValue = answerDetail.created;
                                try {
                                    final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    final DateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                                    final DateFormat f1time = new SimpleDateFormat("hh:mm a");
                                    final Date date = format.parse(dateValue);
                                    raisedTime.setText(" Time Raised: "+f1time.format(date));
                                    String time1 = f1time.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Uses the same slash-to-dash parsing as type 7. An empty
                                // closeDate leaves " Time Closed: " with no time.
                                if(answerDetail.closeDate.length()>0 && answerDetail.closeDate!=null) {
                                    try {
                                        String inputPattern1 = answerDetail.closeDate;
                                        inputPattern1 = inputPattern1.replace("/", "-");
                                        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        final DateFormat f1time = new SimpleDateFormat("hh:mm a");
                                        final Date date = format.parse(inputPattern1);

                                        final String time1 = f1time.format(date);
                                        closedCloseTime.setText("  Time Closed: " + time1);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    closedCloseTime.setText(" Time Closed: ");
                                }
                                // A non-empty audio path shows the closure audio icon, and tapping
                                // it plays that path in the audio dialog.
                                if((answerDetail.audioPath!=null && answerDetail.audioPath.length()>0)){

                                    playAudioCloseAnswer.setVisibility(View.VISIBLE);
                                    playAudioCloseAnswer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String path = answerDetail.audioPath;
                                            showAudioDialog(path);
                                        }
                                    });

                                }
                                // A non-empty image path shows the closure image icon, and tapping
                                // it opens the image dialog for that path.
                                if((answerDetail.imagePath!=null && answerDetail.imagePath.length()>0)){

                                    capturedImageCloseAnswer.setVisibility(View.VISIBLE);
                                    capturedImageCloseAnswer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String path = answerDetail.imagePath;
                                            showImageDialog(path);
                                        }
                                    });

                                }
                            }
                        }
                    }
                    // An option row is added for every option in this branch, including the emoji
                    // types, whose own option rows are left as inflated.
                    contentForAnswer.addView(answersNoAddChoices);
                }
            }

            // The question row is added after all of its options are in place, so rows appear in
            // the order of the questions list.
            contentForQuestion.addView(questionRes);
        }
    }

    /**
     * Inflates the summary layout without attaching it, because the fragment manager adds the
     * returned view. It stores the activity as context before setupViews needs it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_show_previous_day_response, container, false);
        context=getActivity();
        setupViews(rootView);
        return rootView;
    }

    /**
     * Opens a full-screen dialog that loads one server image with Picasso and shows a progress bar
     * until the load ends. Sharing is enabled only after a successful load.
     */
    private void showImageDialog(String path){

        final Dialog imageDialog = new Dialog(context);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.show_image_dialog);
        imageDialog.setCanceledOnTouchOutside(false);
        imageDialog.setTitle("Progress....");
        imageDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        final ImageView imageView = (ImageView)imageDialog.findViewById(R.id.imageView);
        final ProgressBar progressBar =  (ProgressBar)imageDialog.findViewById(R.id.progressBar2);
        final RelativeLayout lay_imageShare = (RelativeLayout)imageDialog.findViewById(R.id.lay_imageShare);


        // The share bar tint reads the host activity's dataManager colour, while the image
        // background reads surveyState's colour. Both must hold a colour string that
        // Color.parseColor accepts once this check passes.
        if (((HomeScreenActivity) context).dataManager.getOrgBgColor() != null && ((HomeScreenActivity) context).dataManager.getOrgBgColor().length() > 0) {
            tintBackground(lay_imageShare, R.color.green, Color.parseColor(((HomeScreenActivity) context).dataManager.getOrgBgColor()));
            imageView.setBackgroundColor(Color.parseColor(surveyState.getOrgBgColor()));
        }
        RequestCreator load = Picasso.with(context).load(ServerConfig.url("https://server.example" + path));
        load.placeholder(R.drawable.ic_camera_element);
        // onSuccess() is called when the image has loaded, onError() when loading failed
        load.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Either outcome hides the progress bar, but only success wires the share button.
                // After a failed load, the placeholder stays and tapping share does nothing.
                progressBar.setVisibility(View.GONE);
                ((ImageView)imageDialog.findViewById(R.id.share_image)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImage(imageView);
                    }
                });
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
        ImageView close = (ImageView)imageDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses this dialog. No listener or download state needs
                // releasing here.
                imageDialog.dismiss();
            }
        });
        imageDialog.show();
    }
}
