/*
 * Shows an earlier day's saved answers read-only: onCreate reads a parcelable PreviousDayQuestion
 * list from the intent, sets the shared fields, then renderQuestions inflates one row per
 * question. Type 7 answers arrive as JSON strings parsed in place. Type 22 builds one option row
 * per AnswerKey and attaches media and details whose id matches. The other listed types set an
 * emoji per key and wire remark media. Image taps open showImageDialog, whose ImageLoadCallback
 * enables sharing through shareImage after a load; audio taps open showPermissionDeniedDialog,
 * whose MediaPlayer sits in a field shared with its preparation thread, progress updates and
 * dismiss listener.
 */
package com.melvanex.answerlite.show_previous_data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.mvvm.AnswerImageAdapter;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.util.ColorUtils;
import com.melvanex.answerlite.util.TimeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as its own Context. The fields below are filled in onCreate before
 * renderQuestions runs, and the two media fields are shared by whichever audio dialog is open.
 */
public class ShowPreviousDayResponse extends BaseMediaActivity {

    /**
     * Set to this activity in onCreate and used for dialogs, Picasso, the FileProvider lookup and
     * the answer image adapters, so it must be set before any of them run.
     */
    Context context;
    /**
     * The activity's LayoutInflater, used for each question row and each option row; rows are
     * inflated with a null parent and added to their container afterwards.
     */
    LayoutInflater inflater;
    /**
     * Question rows shown on this screen, in display order; each element is read as a
     * PreviousDayQuestion.
     */
    ArrayList<PreviousDayQuestion> questionAnswerPopUps;
    /**
     * Supplies the organisation colours and the stored previous score and total. Colour strings go
     * to Color.parseColor, which throws IllegalArgumentException on a value it cannot parse.
     */
    UserPrefs settings;
    /**
     * Player of the audio dialog opened last. Each call to showPermissionDeniedDialog points it at
     * a new player, and the dialog's dismiss listener releases it and sets it to null. The
     * progress runnable and the preparation error handler test this field to know whether their
     * player is still the live one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * True while audio is preparing or still buffering, and play and pause clicks are ignored
     * while it is set. It is set before prepare and on every buffering update, and cleared when
     * buffering reaches 100 or the dialog is dismissed.
     */
    boolean isBuffering = false;

    //===============================================
    public static void tintBackground(View view, int drawableId, int color) {
        // wrap returns a drawable that accepts tints on all API levels, and mutate gives this view
        // its own drawable state, so tinting here leaves other views using the same resource
        // unchanged. A colour resource also works as the id, as the audio dialog passes
        // R.color.green.
        Drawable drawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(view.getContext(), drawableId).mutate());
        // The tint recolours every non-transparent pixel, so a shape such as the oval score
        // background keeps its form and takes the given colour.
        DrawableCompat.setTint(drawable, color);

        // setBackground exists from API 16, so SDK_INT above 15 uses it and older devices fall
        // back to the deprecated setBackgroundDrawable, which sets the same background.
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    //===============================================
    void shareImage(ImageView imageView) {
        // Reads the bitmap the view currently draws. That is the Picasso-loaded image, because
        // ShareClickListener is attached only after a successful load.
        imageView.buildDrawingCache();

        Bitmap bm = imageView.getDrawingCache();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is encoded as JPEG at quality 100 into memory first, so the file is
        // written below with a single write call.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The file name is fixed, so each share overwrites the same image.jpg at the root of
        // external storage. The app's FileProvider configuration must cover that location, or
        // getUriForFile throws IllegalArgumentException.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        try {
            // createNewFile returns false when the file already exists. The result is ignored, and
            // FileOutputStream truncates the old content anyway.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The finally block closes the stream even when write fails. Any IOException from
            // creating, writing or closing is logged, and the method returns before a share intent
            // is built, so the user sees nothing happen.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A single-item send intent: the MIME type lets the chooser offer apps that take JPEG
        // images, and the fixed text travels with the image as EXTRA_TEXT.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_TEXT, "ANSWER App");



        // Turns the file into a content URI under this authority, which must match a provider
        // declared by the app. Receiving apps read the image through that URI rather than a file
        // path.
        Uri contentUri = FileProvider.getUriForFile(
                context,
                "com.melvanex.answerlite.provider" ,
                f);

        share.putExtra(Intent.EXTRA_STREAM, contentUri);

         // The chooser asks the user to pick a target app and shows the given title.
         startActivity(Intent.createChooser(share, "Share Image"));
    }
    //===============================================


    private void startProgressUpdates(final SeekBar seekBar, final MediaPlayer player, final TextView textCurrentTime) {
        // Schedules one check on the seek bar's handler a second from now. Each check that finds
        // playback running moves the bar and the label and schedules the next one. The updates
        // thus form a chain that ends at the first check after pause, completion or dismissal.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The test reads the mediaPlayer field, not player. Once the dismiss listener has
                // released the player and set the field to null, the chain stops without touching
                // the released object. Progress is in milliseconds because onPrepared set the
                // bar's max to the duration, so 30000 ms into a 120000 ms clip puts the bar a
                // quarter along.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setProgress(player.getCurrentPosition());
                    textCurrentTime.setText(TimeFormatter.formatTime(player.getCurrentPosition())); // Update current position
                    startProgressUpdates(seekBar, player, textCurrentTime); // Repeat updates
                }
            }
        }, 1000); // Update every second
    }

    /**
     * Builds, shows and drives the audio player dialog for a server-relative path. It creates a
     * new MediaPlayer, prepares it on a worker thread, and wires listeners for preparation,
     * buffering, completion, play and pause, and dismissal. Closing the dialog by the close icon
     * or the back key releases the player.
     */
    private void showPermissionDeniedDialog(String path) {
        // Copied into a final local so the anonymous worker Runnable can capture it.
        final String url = path;
        final Dialog dialog = new Dialog(context);
        // The title bar is removed before setContentView, the order Dialog requires for
        // requestWindowFeature.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.audioplaydialog);
        // Taps outside the dialog do not close it. It closes through the close icon, the back key,
        // or the error handler after a failed preparation, and every route goes through the
        // dismiss listener that releases the player.
        dialog.setCanceledOnTouchOutside(false);

        // The window attributes are edited in place before show, so the dialog spans the screen
        // width and wraps its content height.
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        // All views come from the audioplaydialog layout. The listeners below capture them as
        // finals, so they stay tied to this one dialog.
        final ImageView playPauseButton = (ImageView) dialog.findViewById(R.id.play_button);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        final TextView textTotalTime = (TextView) dialog.findViewById(R.id.total_time);
        final TextView textCurrentTime = (TextView) dialog.findViewById(R.id.currentTime);
        final TextView bufferingtextView = (TextView) dialog.findViewById(R.id.buffring_text);
        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);

        LinearLayout llAudioplay = (LinearLayout) dialog.findViewById(R.id.audio_play_lay);
        // The organisation colour is applied only when it is non-null and non-empty; otherwise the
        // layout keeps its own background.
        if (settings.getOrgBgColor() != null && settings.getOrgBgColor().length() > 0) {
            tintBackground(llAudioplay, R.color.green, Color.parseColor(settings.getOrgBgColor()));
        }
        // The bar only displays position and buffering. No listener passes its changes to the
        // player, so moving it never changes the playback position.
        seekBar.setClickable(false);
        final Dialog finalDialog = dialog;

        // The field now refers to this dialog's player. The local player keeps a handle, so the
        // worker thread and the error post can later compare it with the field and tell whether
        // this dialog is still the current one.
        mediaPlayer = new MediaPlayer();
        final MediaPlayer player = mediaPlayer;
        // prepare blocks until the stream is ready, so it runs on a new thread to keep the main
        // thread free. The listeners below are attached to the same player object after the thread
        // has started.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The path is appended to the fixed base address, and the result goes through
                    // ServerConfig.url before it becomes the data source; the stream is typed as
                    // music audio.
                    player.setDataSource(ServerConfig.url("https://files.example" + url));
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Set before prepare, so play clicks are ignored while preparation is in
                    // progress.
                    isBuffering = true;

                    player.prepare();

                } catch (IOException e) {
                    e.printStackTrace();
                    // After a failed load, the message and the dismissal are posted to the main
                    // thread through the seek bar, since views must not be touched from this
                    // worker thread.
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the field no longer matches, the dialog was already dismissed
                            // (field set to null) or another player has replaced this one. No
                            // error is shown then, and this dialog is not dismissed a second time.
                            if (mediaPlayer == player) {
                                new MessageHelper(context).showMessage(R.string.error);
                                finalDialog.dismiss();
                            }
                        }
                    });
                } catch (IllegalStateException e) {
                    // The dialog was closed and the player released while it was being prepared.
                    e.printStackTrace();
                }
            }
        }).start();

        // At the end of the clip the bar is filled to the duration and the icon reverts to play.
        // The player stays in its completed state, so a later start plays again from the
        // beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                seekBar.setProgress(mp.getDuration());
                playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
            }
        });

        // The bar's max becomes the duration in milliseconds, so getCurrentPosition values can be
        // used as progress directly. The update chain is started here, but playback has not begun,
        // so its first check a second later finds nothing playing and stops; the play click starts
        // a new chain.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setMax(mp.getDuration());
                textTotalTime.setText(TimeFormatter.formatTime(mp.getDuration())); // Display total time
                startProgressUpdates(seekBar, mediaPlayer, textCurrentTime); // Start updating current time
            }
        });


        // Each buffering report sets the flag and shows the buffering label, and only a report of
        // 100 clears both. Play and pause therefore stay locked until the whole stream is
        // buffered: at 40 clicks are still ignored, at 100 they respond.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                isBuffering = true;
                bufferingtextView.setVisibility(View.VISIBLE);
                seekBar.setSecondaryProgress(percent);
                if (percent == 100) {
                    isBuffering = false;
                    bufferingtextView.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Toggles playback only when not buffering. Pausing swaps in the play icon. Starting swaps
        // in the pause icon and starts a new update chain, since any earlier chain stops once it
        // sees playback halted.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBuffering) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
                    } else {
                        playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_white_36dp);
                        mediaPlayer.start();
                        startProgressUpdates(seekBar, mediaPlayer, textCurrentTime);

                    }
                }
            }
        });

        // Every way of closing the dialog ends here. Releasing the player and clearing the field
        // stops the update chain and makes a late error post skip its message. Resetting
        // isBuffering keeps the flag from staying set after the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // Release the MediaPlayer when the dialog is dismissed
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isBuffering = false;
                }
            }
        });
        // The close icon only dismisses; the cleanup happens in the dismiss listener above.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

        // show is called after every listener is attached, while preparation may still be running
        // on the worker thread.
        dialog.show();
    }

    /**
     * Opens a full-screen dialog showing the image at a server-relative path. Picasso shows the
     * camera placeholder while loading. ImageLoadCallback then hides the spinner and, on success
     * only, makes the share icon call shareImage with the loaded ImageView. The close icon
     * dismisses the dialog; touches outside do not.
     */
    private void showImageDialog(final String path) {

        final Dialog imagedialog = new Dialog(context);
        imagedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imagedialog.setContentView(R.layout.show_image_dialog);
        imagedialog.setCanceledOnTouchOutside(false);
        imagedialog.setTitle("Progress....");

        // Both dimensions are set to match the parent, so unlike the audio dialog this one fills
        // the screen.
        imagedialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        imagedialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        RelativeLayout layouImage = (RelativeLayout) imagedialog.findViewById(R.id.lay_imageShare);

        final ImageView image = (ImageView) imagedialog.findViewById(R.id.imageView);
        ProgressBar progressBar = (ProgressBar) imagedialog.findViewById(R.id.progressBar2);

        // The same organisation colour goes on the container and on the image view's background,
        // so any area the image does not cover matches the surrounding layout.
        if (settings.getOrgBgColor() != null && settings.getOrgBgColor().length() > 0) {

            layouImage.setBackgroundColor(Color.parseColor(settings.getOrgBgColor()));
            image.setBackgroundColor(Color.parseColor(settings.getOrgBgColor()));
        }
        // Picasso.with returns the shared Picasso instance for this context. The image address is
        // built the same way as for audio: the fixed base address plus the path, passed through
        // ServerConfig.url.
        RequestCreator request = Picasso.with(context).load(ServerConfig.url("https://files.example" + path));
        request.placeholder(R.drawable.ic_camera_element);
        // The callback receives this activity so a share click can reach shareImage, and the
        // dialog so it can find the share icon in the dialog's layout.
        request.into(image, new ImageLoadCallback(ShowPreviousDayResponse.this, progressBar, imagedialog, image));
        ImageView close = (ImageView) imagedialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagedialog.dismiss();
            }
        });


        imagedialog.show();

    }

    /**
     * Rebuilds the question list from questionAnswerPopUps, which onCreate must have set along
     * with settings and inflater. It first sets the divider colour and the score badge. Then, for
     * each question, it inflates a row, fills it from the JSON strings of a type 7 question or
     * from its AnswerKey list, and appends the row to quesContainer.
     */
    private void renderQuestions() {
        LinearLayout devider = (LinearLayout) findViewById(R.id.devider);
        // The divider takes the organisation colour only when the stored string is non-null and
        // non-empty.
        if (settings.getOrgBgColor() != null && settings.getOrgBgColor().length() > 0) {
            devider.setBackgroundColor(Color.parseColor(settings.getOrgBgColor()));
        }

        // tvTotal only gets the button font; its text comes from the layout.
        TextView tvTotal = (TextView) findViewById(R.id.total_score);
        tvTotal.setTypeface(AppFonts.buttonFont);
        TextView tvScore = (TextView) findViewById(R.id.score);


        // Both branches compute the same value: score over total as floats, times 100, rounded to
        // the nearest whole number. A score of 7 and a total of 9 gives 0.7778 times 100, 77.78,
        // shown as 78%. A total of 0 gives NaN with a score of 0, which Math.round turns into 0%,
        // and positive infinity otherwise, which Math.round turns into Integer.MAX_VALUE.
        if (getIntent().hasExtra("hospital")) {
            tvScore.setText(Math.round((float) settings.getPreviousscore() / (float) settings.getPreviousTotalScore() * 100) + "%");
        } else {
            tvScore.setText(Math.round((float) settings.getPreviousscore() / (float) settings.getPreviousTotalScore() * 100) + "%");

        }
        // The oval score background is tinted with the organisation button colour when one is set.
        if (settings.getOrgButtonColor() != null && settings.getOrgButtonColor().length() > 0) {
            tintBackground(tvScore, R.drawable.oval_score_bg, Color.parseColor(settings.getOrgButtonColor()));
        }


        LinearLayout quesContainer = (LinearLayout) findViewById(R.id.quesContainer);
        // Existing rows are removed first, so each call leaves exactly one row per question.
        quesContainer.removeAllViews();
        View singleAnswerContainer;
        for (int f = 0; f < questionAnswerPopUps.size(); f++) {
            PreviousDayQuestion singlePopUp = (PreviousDayQuestion) questionAnswerPopUps.get(f);

            // Inflated with a null parent, so the root's layout attributes from the XML are
            // dropped, and the row is attached only by addView at the end of this iteration.
            singleAnswerContainer = inflater.inflate(R.layout.show_previous_day_response_row, null);
            final TextView textView = (TextView) singleAnswerContainer.findViewById(R.id.question_title);
            Typeface tfButtonText = AppFonts.buttonFont;
            textView.setTypeface(tfButtonText);
            LinearLayout ansId = (LinearLayout) singleAnswerContainer.findViewById(R.id.ans_id);
            LinearLayout is_remarkLay = (LinearLayout) singleAnswerContainer.findViewById(R.id.is_remarkLay);
            // The remark area is shown for every question, but only the switch cases below fill
            // its text and media.
            is_remarkLay.setVisibility(View.VISIBLE);

            TextView answerRemark = (TextView) singleAnswerContainer.findViewById(R.id.answer_is_remark);
            ImageView audioRemark = (ImageView) singleAnswerContainer.findViewById(R.id.playaudio_is_remark);
            ImageView imageRemak = (ImageView) singleAnswerContainer.findViewById(R.id.image_is_remark);
            // This check tests only the length; an empty stored colour falls back to
            // R.color.green.
            imageRemak.setBackgroundColor(settings.getOrgBgColor().length() > 0 ? Color.parseColor(settings.getOrgBgColor()) : getResources().getColor(R.color.green));

            LinearLayout ansContainer = (LinearLayout) singleAnswerContainer.findViewById(R.id.ansContainer);
            // Option rows left in the inflated layout are cleared before the option loop adds new
            // ones.
            ansContainer.removeAllViews();

            // Type 7 hides the option area; its separate layout is shown instead in the branch
            // below.
            if (singlePopUp.answerType == 7) {
                ansId.setVisibility(View.GONE);
            }

            LinearLayout ansType7LayoutId = (LinearLayout) singleAnswerContainer.findViewById(R.id.answer_type7_Layout_id);
            // Type 7 reads its data from three JSON strings on the question (answer, mediaPath and
            // imagePath) instead of the AnswerKey list used by the other types.
            if (singlePopUp.answerType == 7) {
                textView.setText("Q: " + singlePopUp.questionTitle);
                final ImageView playaudioans7 = (ImageView) singleAnswerContainer.findViewById(R.id.playaudio_answer7);
                final ImageView cameraImageans7 = (ImageView) singleAnswerContainer.findViewById(R.id.camera_view_image7);
                final TextView answer_text = (TextView) singleAnswerContainer.findViewById(R.id.answer_textSet_id);
                answer_text.setTextColor(Color.BLACK);
                singleAnswerContainer.findViewById(R.id.ans_id).setVisibility(View.GONE);
                ansType7LayoutId.setVisibility(View.VISIBLE);
                LinearLayout answer7_closure_Layout = (LinearLayout) singleAnswerContainer.findViewById(R.id.answer7_closure_Layout);
                TextView closure_answer7 = (TextView) singleAnswerContainer.findViewById(R.id.closure_answer7);
                ImageView closure_audio_answer7 = (ImageView) singleAnswerContainer.findViewById(R.id.closure7_audio);
                ImageView closure7_image = (ImageView) singleAnswerContainer.findViewById(R.id.closure7_image);


                // Only the length is checked here; an empty colour string gives both image views
                // the default green background.
                if (settings.getOrgBgColor().length() > 0) {
                    closure7_image.setBackgroundColor(Color.parseColor(settings.getOrgBgColor()));
                    cameraImageans7.setBackgroundColor(Color.parseColor(settings.getOrgBgColor()));
                } else {
                    closure7_image.setBackgroundColor(getResources().getColor(R.color.green));
                    cameraImageans7.setBackgroundColor(getResources().getColor(R.color.green));
                }
                LinearLayout answer7_Capa_closure_Layout = (LinearLayout) singleAnswerContainer.findViewById(R.id.answer7_Capa_closure_Layout);
                TextView closure_Capa_answer7 = (TextView) singleAnswerContainer.findViewById(R.id.closure_Capa_answer7);

                LinearLayout repeat_container_ans7 = (LinearLayout) singleAnswerContainer.findViewById(R.id.repeat_container_ans7);
                TextView repeat_complian_text_ans7 = (TextView) singleAnswerContainer.findViewById(R.id.repeat_complian_text_ans7);


                LinearLayout backGroundLay = (LinearLayout) singleAnswerContainer.findViewById(R.id.backGroundLay);
                LinearLayout container_answer7 = (LinearLayout) singleAnswerContainer.findViewById(R.id.container_answer7);
                TextView raised7_time = (TextView) singleAnswerContainer.findViewById(R.id.raised7_time);
                TextView closed7_time = (TextView) singleAnswerContainer.findViewById(R.id.closed7_time);
                raised7_time.setTypeface(AppFonts.buttonFont);
                closed7_time.setTypeface(AppFonts.buttonFont);
                container_answer7.setVisibility(View.VISIBLE);

                // The row background is the organisation colour passed through
                // ColorUtils.withAlpha with 0.4f, or green_less when no colour is set.
                backGroundLay.setBackgroundColor(settings.getOrgBgColor() != null && settings.getOrgBgColor().length() > 0 ? ColorUtils.withAlpha(Color.parseColor(settings.getOrgBgColor()), 0.4f) : getResources().getColor(R.color.green_less));

                // The answer, closure and CAPA blocks share one background: the button colour
                // through ColorUtils.withAlpha with 0.5f, or green_less when no button colour is
                // set.
                if (settings.getOrgButtonColor() != null && settings.getOrgButtonColor().length() > 0) {
                    container_answer7.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getOrgButtonColor()), .5f));
                    answer7_closure_Layout.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getOrgButtonColor()), .5f));
                    answer7_Capa_closure_Layout.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getOrgButtonColor()), .5f));
                } else {
                    container_answer7.setBackgroundColor(getResources().getColor(R.color.green_less));
                    answer7_closure_Layout.setBackgroundColor(getResources().getColor(R.color.green_less));
                    answer7_Capa_closure_Layout.setBackgroundColor(getResources().getColor(R.color.green_less));
                }


                // The raised time for a type 7 row comes from the intent's 'date' extra, not from
                // the answer JSON, so every type 7 row shows the same raised time. The extra must
                // be present, because a null string passed to parse throws NullPointerException,
                // which this catch does not handle. Only the clock part is shown: 14:05:00 becomes
                // '02:05 PM' in an English locale.
                try {
                    String raised_time_new = getIntent().getStringExtra("date");
                    SimpleDateFormat inputFormatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat outputFormatTime = new SimpleDateFormat("hh:mm a");
                    Date dateNew = inputFormatNew.parse(raised_time_new);


                    raised7_time.setText(" Time Raised: " + outputFormatTime.format(dateNew));
                    outputFormatTime.format(dateNew);


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // answer holds a JSON array of objects, read in turn, each writing to the same
                // views. The texts of the last entry are what remain, while any view an earlier
                // entry made visible stays visible. Missing keys read through optString give an
                // empty string, and a missing isRepeat gives 0. A malformed array is logged, and
                // the row keeps its layout defaults.
                if (singlePopUp.answer != null && singlePopUp.answer.length() > 0) {
                    try {
                        JSONArray closureJsonArray = new JSONArray(singlePopUp.answer);
                        if (closureJsonArray.length() > 0) {
                            for (int i = 0; i < closureJsonArray.length(); i++) {
                                // optJSONObject returns null for an element that is not an object,
                                // and the next line calls optString on the result, so every
                                // element must be a JSON object.
                                JSONObject closureObj = closureJsonArray.optJSONObject(i);
                                String anser = closureObj.optString("answer");
                                // Both replacements remove every literal occurrence, so an answer
                                // of 'Leak fixed[]- - - - -' becomes 'Leak fixed' before the Note
                                // prefix is added.
                                String answerNew = anser.replace("[]", "");
                                answerNew = answerNew.replace("- - - - -","");
                                answer_text.setText("       Note:  " + answerNew);


                                String compliantCloser = closureObj.optString("closure");
                                int isRepeat = closureObj.optInt("isRepeat");
                                String staImage = closureObj.optString("image_path");
                                String staAudio = closureObj.optString("audio_path");
                                String closeDate = closureObj.optString("closeDate");
                                String rcareason_7 = closureObj.optString("rca");
                                String capa_reason7 = closureObj.optString("capa");
                                // An isRepeat of 1 swaps in the framed background and shows the
                                // repeat label. Any other value, including a missing key read as
                                // 0, leaves both alone.
                                if (isRepeat == 1) {
                                    repeat_container_ans7.setBackgroundResource(R.drawable.ans_bg_rectangle_edit_text);
                                    repeat_complian_text_ans7.setVisibility(View.VISIBLE);
                                }
                                // The closure block appears when the RCA, the closure text or the
                                // image path is non-empty; an audio path alone does not make it
                                // visible.
                                if ((rcareason_7 != null && rcareason_7.length() > 0) || (compliantCloser != null && compliantCloser.length() > 0) || (staImage != null && staImage.length() > 0)) {
                                    answer7_closure_Layout.setVisibility(View.VISIBLE);
                                } else if (staImage != null && staImage.length() > 0) {
                                    answer7_closure_Layout.setVisibility(View.VISIBLE);
                                }

                                // CAPA has its own block, shown only when the capa value is
                                // non-empty.
                                if (capa_reason7 != null && capa_reason7.length() > 0) {
                                    answer7_Capa_closure_Layout.setVisibility(View.VISIBLE);
                                    closure_Capa_answer7.setText("CAPA : " + capa_reason7);
                                    closure_Capa_answer7.setTextColor(Color.BLACK);
                                }
                                // The RCA text is set unconditionally, so an empty value still
                                // reads 'RCA : '.
                                closure_answer7.setText("RCA : " + rcareason_7);
                                closure_answer7.setTextColor(Color.BLACK);
                                final String path = staImage;
                                // A non-empty image path shows the closure thumbnail, loads it
                                // with the camera placeholder, and makes a tap open the
                                // full-screen dialog for the same path.
                                if (path != null && path.length() > 0) {
                                    closure7_image.setVisibility(View.VISIBLE);
                                    String url = path;
                                    RequestCreator request = Picasso.with(context).load(ServerConfig.url("https://files.example" + url));
                                    request.placeholder(R.drawable.ic_camera_element);
                                    request.into(closure7_image);
                                    closure7_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showImageDialog(path);
                                        }
                                    });
                                }
                                final String audioPath = staAudio;
                                // A non-empty audio path shows the closure audio icon, which opens
                                // the audio player dialog for that path.
                                if (audioPath != null && audioPath.length() > 0) {
                                    closure_audio_answer7.setVisibility(View.VISIBLE);
                                    closure_audio_answer7.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showPermissionDeniedDialog(audioPath);
                                        }
                                    });
                                }
                                // closeDate may use slashes or dashes. Slashes become dashes
                                // before parsing with the dash pattern, so a value written with
                                // slashes in the same field order parses too. Only the clock part
                                // is shown. An empty value gives ' Time Closed: ' with no time,
                                // and an unparseable one is logged and leaves the label as it was.
                                if (closeDate != null && closeDate.length() > 0) {
                                    try {
                                        String correctedDate1 = closeDate.replace("/", "-");
                                        SimpleDateFormat inputFormatNew1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                                        SimpleDateFormat outputFormatTime1 = new SimpleDateFormat("hh:mm a");
                                        Date date_raied = inputFormatNew1.parse(correctedDate1);
                                        closed7_time.setText("  Time Closed: " + outputFormatTime1.format(date_raied));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    closed7_time.setText(" Time Closed: ");
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (singlePopUp.mediaPath != null && singlePopUp.mediaPath.length() > 0) {
                    try {
                        // mediaPath is a JSON array of objects with a "path" key.
                        // getJSONObject and getString throw on a missing or mistyped entry, which
                        // ends the loop, and entries read before it keep their effect. Each entry
                        // rewires the same button, so the last one's path plays.
                        JSONArray audioJsonArray = new JSONArray(singlePopUp.mediaPath);
                        for (int j = 0; j < audioJsonArray.length(); j++) {
                            JSONObject questionObj = audioJsonArray.getJSONObject(j);
                            String path = questionObj.getString("path");
                            // getString does not return null here, so the length test decides
                            // visibility. An empty path keeps the button hidden, though its click
                            // listener is still replaced with one for the empty path.
                            if (path.length() > 0 && path != null) {
                                playaudioans7.setVisibility(View.VISIBLE);
                            }
                            final String finalPath = path;
                            playaudioans7.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPermissionDeniedDialog(finalPath);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (singlePopUp.imagePath != null && singlePopUp.imagePath.length() > 0) {
                    try {
                        // Each element of imagePath is handled on its own, so array paths and
                        // single string paths can appear in the same list.
                        JSONArray imageJsonArray = new JSONArray(singlePopUp.imagePath);
                        for (int j = 0; j < imageJsonArray.length(); j++) {
                            JSONObject questionObj = imageJsonArray.getJSONObject(j);
                            ArrayList<String> mediaPaths;
                            // optJSONArray returns null when 'path' is missing or not an array,
                            // and instanceof is false for null, so this branch runs exactly when
                            // 'path' holds an array.
                            if (questionObj.optJSONArray("path") instanceof JSONArray) {
                                JSONArray finalPathArray = questionObj.optJSONArray("path");

                                mediaPaths = new ArrayList<>();
                                // optString turns each element into text, so numbers and other
                                // values become strings rather than being skipped.
                                for (int k = 0; k < finalPathArray.length(); k++) {
                                    mediaPaths.add(finalPathArray.optString(k));
                                }

                                // All array entries share the row's single RecyclerView, so a
                                // later array entry replaces the adapter set by an earlier one.
                                // The grid has five columns: seven paths fill one row of five and
                                // a second row of two.
                                RecyclerView mRecylerView = (RecyclerView) singleAnswerContainer.findViewById(R.id.mRecylerView);
                                mRecylerView.setVisibility(View.VISIBLE);
                                mRecylerView.setLayoutManager(new GridLayoutManager(context, 5));
                                mRecylerView.setItemAnimator(new DefaultItemAnimator());
                                mRecylerView.setHasFixedSize(true);
                                RecyclerView.Adapter mrecylerViewAdapter = new AnswerImageAdapter(mediaPaths, context, settings);
                                mRecylerView.setAdapter(mrecylerViewAdapter);
                                mrecylerViewAdapter.notifyDataSetChanged();

                            } else {


                                // A non-array path is read as text, empty when missing. Only a
                                // non-empty path shows and loads the camera thumbnail, yet the tap
                                // listener is set either way and passes the same path to
                                // showImageDialog.
                                final String path = questionObj.optString("path");
                                if (path.length() > 0 && path != null) {
                                    cameraImageans7.setVisibility(View.VISIBLE);
                                    RequestCreator request = Picasso.with(context).load(ServerConfig.url("https://files.example" + path));
                                    request.placeholder(R.drawable.ic_camera_element);
                                    request.into(cameraImageans7);
                                }
                                cameraImageans7.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(path);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                // Every type other than 7 shows the question title and walks the question's
                // AnswerKey list, adding one inflated option row per key to the answer container.
                textView.setText("Q: " + singlePopUp.questionTitle);
                ArrayList<AnswerKey> answer_options22 = singlePopUp.answerKeys;
                for (int g = 0; g < answer_options22.size(); g++) {
                    AnswerKey answerKey = answer_options22.get(g);

                    // An option row is inflated for every key and added at the end of the
                    // iteration. For the switch cases other than 22, the label and emoji below are
                    // found in the question row, not the option row. With several keys, each one
                    // overwrites them and the last key's value and image remain.
                    View optionRow = inflater.inflate(R.layout.previous_answer_option_row, null);
                    TextView textView_option = (TextView) singleAnswerContainer.findViewById(R.id.answer_title);
                    ImageView image_png = (ImageView) singleAnswerContainer.findViewById(R.id.emoji_happy);
                    textView_option.setTypeface(AppFonts.buttonFont);
                    textView_option.setText(answerKey.value);
                    // Types 1 to 6 and 8 to 10 run the same code: map the key's image name to one
                    // of thirteen bundled emoji drawables, then show the question's remark text,
                    // image and audio. Type 22 fills the option row itself. Type 7 never reaches
                    // here, and any other type adds the option row untouched.
                    switch (singlePopUp.answerType) {
                        case 1:
                            // Names are compared ignoring case, so '3.PNG' selects ans_smily3, and
                            // a name that matches none of the thirteen leaves the image as it was.
                            // imagePath must be non-null, because equalsIgnoreCase is called on
                            // it.
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            // remarkAnswer's length is read before its null test, so it must be
                            // non-null here. An empty remark leaves the remark text as inflated,
                            // and a remark of 'Clean' shows 'Ans: Clean'.
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            // The remark image icon appears only with a non-empty path. The
                            // listener reads singlePopUp.remarkImagePath when tapped and opens the
                            // full-screen image dialog for it.
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            // The remark audio icon works the same way and opens the audio player
                            // dialog. The remark steps run once per key, so with three keys the
                            // same listeners are set three times, each replacing an identical one.
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 2 follows type 1 exactly. A change to the emoji mapping or the
                        // remark handling has to be repeated in all nine of these cases to keep
                        // them alike.
                        case 2:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 3, same as type 1. For a key image named '13.png' only the last
                        // test matches, since the comparison takes the whole string, so '1.png'
                        // does not match it as a prefix.
                        case 3:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 4, same as type 1. The thirteen tests are separate ifs rather than
                        // a chain, but the names all differ, so at most one can match a given key.
                        case 4:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 5, same as type 1. The image and remark views come from the
                        // question row, so the option row added for the key afterwards carries
                        // none of this content.
                        case 5:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 6, same as type 1. The remark listeners here capture singlePopUp,
                        // which is effectively final because it is assigned once per question.
                        case 6:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 8, same as type 1. The switch has no case 7, because type 7
                        // questions take the separate branch above and never enter the option
                        // loop.
                        case 8:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 9, same as type 1. A key whose imagePath is empty matches none of
                        // the names and leaves the emoji unchanged, while the remark steps still
                        // run.
                        case 9:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;
                        // Type 10, the last of the identical cases. As in the others, each remark
                        // media path is used only when it is non-null and non-empty.
                        case 10:
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                image_png.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                image_png.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                image_png.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                image_png.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                image_png.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                image_png.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                image_png.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                image_png.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                image_png.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                image_png.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                image_png.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                image_png.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                image_png.setImageResource(R.drawable.ans_smily13);
                            }
                            if (singlePopUp.remarkAnswer.length() > 0 && singlePopUp.remarkAnswer != null) {
                                answerRemark.setText("Ans: " + singlePopUp.remarkAnswer);
                            }
                            if (singlePopUp.remarkImagePath != null && singlePopUp.remarkImagePath.length() > 0) {
                                imageRemak.setVisibility(View.VISIBLE);
                                imageRemak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showImageDialog(singlePopUp.remarkImagePath);
                                    }
                                });
                            }
                            if (singlePopUp.remarkAudioPath != null && singlePopUp.remarkAudioPath.length() > 0) {
                                audioRemark.setVisibility(View.VISIBLE);
                                audioRemark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionDeniedDialog(singlePopUp.remarkAudioPath);
                                    }
                                });
                            }
                            break;

                        // Type 22 fills each key's own option row rather than the shared
                        // question-row views. It hides the question-level emoji area, tints the
                        // row, sets the key's emoji and text, then attaches the media, images and
                        // answer details whose id equals the key's id.
                        case 22:
                            singleAnswerContainer.findViewById(R.id.emojiLay).setVisibility(View.GONE);
                            // The row background is the organisation colour through
                            // ColorUtils.withAlpha with 0.4f, or green_less when none is set, as
                            // for the type 7 background.
                            optionRow.setBackgroundColor(settings.getOrgBgColor() != null && settings.getOrgBgColor().length() > 0 ? ColorUtils.withAlpha(Color.parseColor(settings.getOrgBgColor()), 0.4f) : getResources().getColor(R.color.green_less));

                            // The emoji here is the option row's own image_png, so each key keeps
                            // its own image; the thirteen names map as for the other types.
                            ImageView png22 = (ImageView) optionRow.findViewById(R.id.image_png);
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                png22.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                png22.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                png22.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                png22.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                png22.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("6.png")) {
                                png22.setImageResource(R.drawable.ans_smily6);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                png22.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                png22.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                png22.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                png22.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                png22.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                png22.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                png22.setImageResource(R.drawable.ans_smily13);
                            }


                            LinearLayout answer_type22 = (LinearLayout) optionRow.findViewById(R.id.answertype22_row);
                            TextView textView2 = (TextView) optionRow.findViewById(R.id.question_title22);
                            textView2.setTypeface(AppFonts.buttonFont);
                            // The question title is written in the first option row only and
                            // hidden in the rest, so a question with three keys shows it once,
                            // above the first key.
                            if (g == 0) {
                                textView2.setText("" + singlePopUp.questionTitle);
                            } else {
                                textView2.setVisibility(View.GONE);
                            }
                            TextView answerOption22 = (TextView) optionRow.findViewById(R.id.answer_option);
                            answerOption22.setTypeface(AppFonts.buttonFont);
                            LinearLayout rowlayout22 = (LinearLayout) optionRow.findViewById(R.id.row);
                            TextView answer22 = (TextView) optionRow.findViewById(R.id.enter_answertype22);
                            ImageView cameraId = (ImageView) optionRow.findViewById(R.id.camera);
                            ImageView playaudio = (ImageView) optionRow.findViewById(R.id.playaudio);


                            // Only the length is tested; an empty organisation colour gives the
                            // camera icon the default green.
                            if (settings.getOrgBgColor().length() > 0) {
                                cameraId.setBackgroundColor(Color.parseColor(settings.getOrgBgColor()));
                            } else {
                                cameraId.setBackgroundColor(getResources().getColor(R.color.green));
                            }

                            answer_type22.setVisibility(View.VISIBLE);
                            rowlayout22.setVisibility(View.VISIBLE);
                            answerOption22.setText(answerKey.value);
                            // The entered answer is shown in black and disabled, so the row can
                            // only be read.
                            answer22.setTextColor(Color.BLACK);
                            answer22.setEnabled(false);

                            // These closure, repeat and time views all belong to this option row,
                            // so each key of a type 22 question gets its own closure details.
                            LinearLayout closureContainerLayout22 = optionRow.findViewById(R.id.closure_layout);
                            TextView closure_text22 = optionRow.findViewById(R.id.closure_text);
                            LinearLayout closureCapaContainerLayout2 = optionRow.findViewById(R.id.closure_capa_layout);
                            TextView closure_capa_text22 = optionRow.findViewById(R.id.closure_capa_text);
                            ImageView closure_playaudio22 = optionRow.findViewById(R.id.closure_playaudio);
                            ImageView closure_camera22 = optionRow.findViewById(R.id.closure_camera);


                            LinearLayout repeat_conatiner22 = optionRow.findViewById(R.id.repeat_conatiner);
                            TextView repeat_compliant22 = optionRow.findViewById(R.id.repeat_compliant);


                            // The container is shown for every key. Without a matching answer
                            // detail, its time labels keep their layout text.
                            LinearLayout lay_container22 = optionRow.findViewById(R.id.lay_container);
                            lay_container22.setVisibility(View.VISIBLE);

                            TextView raised_time22 = optionRow.findViewById(R.id.raised_time);
                            TextView closed_time_22 = optionRow.findViewById(R.id.closed_close_time);
                            raised_time22.setTypeface(AppFonts.buttonFont);
                            closed_time_22.setTypeface(AppFonts.buttonFont);

                            // The container, the closure camera and both closure blocks share the
                            // button colour through ColorUtils.withAlpha with 0.5f, or green_less
                            // when no button colour is set.
                            if (settings.getOrgButtonColor() != null && settings.getOrgButtonColor().length() > 0) {
                                lay_container22.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getOrgButtonColor()), .5f));
                                closure_camera22.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getOrgButtonColor()), .5f));
                                closureCapaContainerLayout2.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getOrgButtonColor()), .5f));
                                closureContainerLayout22.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getOrgButtonColor()), .5f));
                            } else {
                                lay_container22.setBackgroundColor(getResources().getColor(R.color.green_less));
                                closure_camera22.setBackgroundColor(getResources().getColor(R.color.green_less));
                                closureCapaContainerLayout2.setBackgroundColor(getResources().getColor(R.color.green_less));
                                closureContainerLayout22.setBackgroundColor(getResources().getColor(R.color.green_less));
                            }


                            // The three lists are matched to this option by an id equal to
                            // answerKey.id. Entries for other options are skipped.
                            ArrayList<MediaPath> mediaPaths22 = singlePopUp.mediaPaths;
                            ArrayList<ImagePath> imagePaths22 = singlePopUp.imagePaths;
                            ArrayList<AnswerDetail> answerDetails22 = singlePopUp.answerDetails;


                            // Every media path whose id matches and whose path is non-empty shows
                            // the audio icon and replaces its listener, so with two matches the
                            // later one plays. The lists must be non-null, since the loops iterate
                            // them directly.
                            for (final MediaPath mediaPath : mediaPaths22) {
                                if (answerKey.id == mediaPath.id) {
                                    if (mediaPath.path != null && mediaPath.path.length() > 0) {
                                        playaudio.setVisibility(View.VISIBLE);
                                        playaudio.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPermissionDeniedDialog(mediaPath.path);
                                            }
                                        });
                                    }
                                }
                            }
                            // A non-empty paths list fills this row's five-column image grid; only
                            // when it is empty does a single path load into the camera icon. With
                            // two matching entries, the later one replaces the grid adapter, or
                            // the thumbnail and its listener.
                            for (final ImagePath imagePath : imagePaths22) {


                                if (answerKey.id == imagePath.id) {
                                    if (imagePath.paths.size() > 0) {
                                        RecyclerView mRecylerView = (RecyclerView) optionRow.findViewById(R.id.mRecylerView);
                                        mRecylerView.setVisibility(View.VISIBLE);
                                        mRecylerView.setLayoutManager(new GridLayoutManager(context, 5));
                                        mRecylerView.setItemAnimator(new DefaultItemAnimator());
                                        mRecylerView.setHasFixedSize(true);
                                        RecyclerView.Adapter mrecylerViewAdapter = new AnswerImageAdapter(imagePath.paths, context, settings);
                                        mRecylerView.setAdapter(mrecylerViewAdapter);
                                        mrecylerViewAdapter.notifyDataSetChanged();
                                    } else if (imagePath.path != null && imagePath.path.length() > 0) {
                                        cameraId.setVisibility(View.VISIBLE);
                                        final String url1 = imagePath.path;
                                        RequestCreator request = Picasso.with(context).load(ServerConfig.url("https://files.example" + url1));
                                        request.placeholder(R.drawable.ic_camera_element);
                                        request.into(cameraId);
                                        cameraId.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showImageDialog(url1);
                                            }
                                        });


                                    }
                                }

                            }
                            for (int r = 0; r < answerDetails22.size(); r++) {
                                AnswerDetail answerDetail22 = answerDetails22.get(r);
                                // Each matching answer detail writes this option row's note,
                                // closure, CAPA, raised and closed times and closure media. With
                                // more than one match, the later detail overwrites the texts,
                                // while blocks an earlier one made visible stay visible.
                                if (answerKey.id == answerDetail22.id) {
                                    // An isRepeat of 1 frames the row and shows the repeat label.
                                    if (answerDetail22.isRepeat == 1) {
                                        repeat_conatiner22.setBackgroundResource(R.drawable.ans_bg_rectangle_edit_text);
                                        repeat_compliant22.setVisibility(View.VISIBLE);
                                    }
                                    // Every '- - - - -' run is removed from the answer, so 'Done-
                                    // - - - -' shows as 'Note:  Done'; answer must be non-null.
                                    answer22.setText("Note:  " + answerDetail22.answer.replace("- - - - -",""));

                                    // The closure block appears when any of closure, audio path,
                                    // RCA or image path is non-empty, and only then is the RCA
                                    // text written. All four are read with length(), so they must
                                    // be non-null.
                                    if (answerDetail22.closure.length() > 0 || answerDetail22.audioPath.length() > 0 || answerDetail22.rca.length() > 0 || answerDetail22.imagePath.length() > 0) {
                                        closureContainerLayout22.setVisibility(View.VISIBLE);
                                        closure_text22.setText("RCA :" + answerDetail22.rca);
                                    }
                                    // capa's length is read before its null test, so capa must be
                                    // non-null; a non-empty value shows the CAPA block with its
                                    // text.
                                    if (answerDetail22.capa.length() > 0 && answerDetail22.capa != null) {
                                        closureCapaContainerLayout2.setVisibility(View.VISIBLE);
                                        closure_capa_text22.setText("CAPA :" + answerDetail22.capa);
                                    }


                                    try {
                                        // created must already use dashes, unlike the
                                        // closed time below, which also accepts slashes. On a
                                        // ParseException the raised label keeps its layout text.
                                        String raised_time = answerDetail22.created;
                                        SimpleDateFormat inputFormatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                        SimpleDateFormat outputFormatTime = new SimpleDateFormat("hh:mm a");
                                        Date dateNew = inputFormatNew.parse(raised_time);
                                        raised_time22.setText(" Time Raised: " + outputFormatTime.format(dateNew));
                                        outputFormatTime.format(dateNew);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Same rule as type 7: slashes become dashes before parsing,
                                    // and only the clock part is shown. An empty closeDate shows '
                                    // Time Closed: ' alone, and a parse failure is logged with the
                                    // label left as it was. closeDate must be non-null, since its
                                    // length is read first.
                                    if (answerDetail22.closeDate.length() > 0 && answerDetail22.closeDate != null) {
                                        try {
                                            String correctedDate1=answerDetail22.closeDate.replace("/","-");
                                            SimpleDateFormat inputFormatNew1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                                            SimpleDateFormat outputFormatTime1 = new SimpleDateFormat("hh:mm a");
                                            Date date_raied = inputFormatNew1.parse(correctedDate1);
                                            closed_time_22.setText("  Time Closed: " + outputFormatTime1.format(date_raied));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        closed_time_22.setText(" Time Closed: ");
                                    }
                                    // A non-empty closure audio path shows the closure audio icon.
                                    // The listener reads answerDetail22.audioPath at tap time,
                                    // which holds the same value as the local checked here.
                                    final String audioPath = answerDetail22.audioPath;
                                    if (audioPath != null && audioPath.length() > 0) {
                                        closure_playaudio22.setVisibility(View.VISIBLE);
                                        closure_playaudio22.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPermissionDeniedDialog(answerDetail22.audioPath);
                                            }
                                        });
                                    }
                                    // A non-empty closure image path loads a thumbnail into the
                                    // closure camera icon and makes a tap open the full-screen
                                    // image dialog for that path.
                                    final String url1 = answerDetail22.imagePath;
                                    if (url1 != null && url1.length() > 0) {
                                        closure_camera22.setVisibility(View.VISIBLE);
                                        RequestCreator request = Picasso.with(context).load(ServerConfig.url("https://files.example" + url1));
                                        request.placeholder(R.drawable.ic_camera_element);
                                        request.into(closure_camera22);
                                        closure_camera22.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showImageDialog(url1);
                                            }
                                        });
                                    }


                                }

                            }
                            break;

                        // Types not listed leave the option row as inflated, and it is still added
                        // below.
                        default:
                            break;


                    }
                    // Added for every key whatever the type, so the answer container holds one
                    // option row per key.
                    ansContainer.addView(optionRow);
                }


            }
            // The finished question row goes to the end of the list, so rows keep the order of
            // questionAnswerPopUps.
            quesContainer.addView(singleAnswerContainer);
        }
    }

    /**
     * Left empty without calling super, so the system back key does nothing on this screen; the
     * back text view below is the exit, through finish.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Order matters here. The content view is set before any findViewById, and context, settings,
     * the question list and inflater are all set before renderQuestions reads them. The next and
     * back handlers are attached after the list is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_previous_day_response);
        context = this;
        settings = new UserPrefs(this);

        ScreenScaler scaler = new ScreenScaler(getResources().getDisplayMetrics());

        // getParcelableArrayListExtra returns null when the extra is absent, and renderQuestions
        // calls size() on the list, so callers must supply it under this key.
        questionAnswerPopUps = getIntent().getParcelableArrayListExtra("questionAnswerPopUpsArrList");
        MessageHelper deleteMessage = new MessageHelper(context);
        inflater = getLayoutInflater();

        renderQuestions();

        TextView next = (TextView) findViewById(R.id.next);
        TextView back = (TextView) findViewById(R.id.back);
        back.setTypeface(AppFonts.buttonFont);
        next.setTypeface(AppFonts.buttonFont);
        // Callers that pass 'negativeAdapter' get no next button, so from this screen the user can
        // only go back.
        if (getIntent().hasExtra("negativeAdapter")) {
            next.setVisibility(View.GONE);
        }


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UserFeedback with a copy of every extra this activity received, including
                // the question list and the 'date' extra.
                startActivity(new Intent(context, UserFeedback.class).putExtras(getIntent()));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen, the only way out since the back key is ignored.
                finish();
            }
        });

    }

}
