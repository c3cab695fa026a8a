package com.melvanex.answerlite.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.login.LoginMobileActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.question_answer.QuestionOption;
import com.melvanex.answerlite.respondent.RespondentField;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the dashboard tests share: feedback posted through the app, the login, and the pickers. */
abstract class DashboardTest extends AppTest {

    /** One answered question of campaign 1 with one chosen key; text is the remark or note. */
    static Question answer(int question, int type, int key, int score, String text) {
        AnswerOption option = new AnswerOption();
        option.answerId = key;
        option.answerTypeId = type;
        option.score = score;
        option.selected = true;
        option.remarkText = text;
        Question q = new Question();
        q.id = question;
        q.answerType = type;
        q.answered = true;
        q.textAnswer = text;
        q.answers.add(option);
        return q;
    }

    /** Attaches a photo and a recording to the question's answer, as the question screen does. */
    static Question withMedia(Question q) throws Exception {
        File photo = File.createTempFile("photo", ".png"), voice = File.createTempFile("voice", ".wav");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(voice.toPath(), new byte[]{'R', 'I', 'F', 'F'});
        QuestionOption image = new QuestionOption();
        image.text = photo.getPath();
        q.answers.get(0).images.add(image);
        q.answers.get(0).audioPath = voice.getPath();
        return q;
    }

    /** Saves one feedback of campaign 1 at a ward through AnswerDatabaseHelper and uploads it with UploadingService. */
    void post(int location, String maxId, String name, Question... questions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int before = held("/respondents").length();
        ArrayList<RespondentField> fields = new ArrayList<>();
        fields.add(field(11, "Unit", "----" + location));
        fields.add(field(12, "MAX ID", maxId));
        fields.add(field(13, "Patient Name", name));
        RespondentField duplicate = new RespondentField();
        duplicate.existingRespId = "";
        duplicate.duplicateAction = "";
        fields.add(duplicate);
        new AnswerDatabaseHelper(app).insertFeedbackSubmission(1, "0", "0", "", 0, new ArrayList<>(Arrays.asList(questions)), fields, new UserPrefs(app));
        Robolectric.buildService(UploadingService.class, new Intent(app, UploadingService.class)).create().startCommand(0, 1);
        await(() -> {
            try {
                return held("/respondents").length() > before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static RespondentField field(int id, String name, String value) {
        RespondentField f = new RespondentField();
        f.id = id;
        f.name = name;
        f.value = value;
        return f;
    }

    /** Logs in on the launcher with the seed password and opens the home screen the splash leads to. */
    static HomeScreenActivity home(String phone) {
        LoginMobileActivity login = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile_editText)).setText(phone);
        ((EditText) login.findViewById(R.id.password_editText)).setText("secret1");
        login.findViewById(R.id.login_with_mobile).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent splash = shadowOf(login).getNextStartedActivity();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class,
                new Intent(login, HomeScreenActivity.class).putExtras(splash)).setup().get();
        await(() -> true);
        return home;
    }

    /** Taps the named item in the open picker dialog. */
    static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                list.performItemClick(list, i, i);
                await(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
