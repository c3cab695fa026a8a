package com.melvanex.answerlite.home;

import static com.melvanex.answerlite.home.HomeScreenTest.home;
import static com.melvanex.answerlite.home.HomeScreenTest.next;
import static com.melvanex.answerlite.home.HomeScreenTest.pick;
import static com.melvanex.answerlite.home.HomeScreenTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.homescreen_activities.BMW.SearchVehicalActivity;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment3;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.question_answer.QuestionScreen;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VehicleSearchTest extends AppTest {

    /** The dealer user's vehicle list screen for one dealership, picked on the first screen. */
    static View vehicles(String dealership) {
        HomeScreenActivity home = home("9000000010");
        shows(home, LocationCampaignFragment3.class).getView().findViewById(R.id.select_location).performClick();
        pick(dealership);
        return shows(home, SearchVehicalActivity.class).getView();
    }

    /** The VINs of the rows on screen, once the list has been laid out. */
    static List<String> vins(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> vins = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            vins.add(((TextView) list.getChildAt(i).findViewById(R.id.vin_number)).getText().toString());
        }
        return vins;
    }

    int respondents() {
        try {
            return held("/respondents").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsTheDealershipsVehiclesAndATapOpensTheFormWhoseFeedbackRecordsTheAttempt() throws Exception {
        RecyclerView list = vehicles("Metro Motors").findViewById(R.id.mRecylerView);
        assertEquals(Arrays.asList("WBA11AA0000000001", "WBA11AA0000000002"), vins(list));
        assertEquals("Yes", ((TextView) list.getChildAt(1).findViewById(R.id.transit)).getText().toString());

        HomeScreenActivity home = (HomeScreenActivity) list.getContext();
        list.getChildAt(0).performClick();
        LinearLayout form = shows(home, HospitalUnitSelectionFragment.class).getView().findViewById(R.id.layout);
        assertEquals("WBA11AA0000000001", ((EditText) form.getChildAt(2)).getText().toString());
        assertEquals("PB01", ((EditText) form.getChildAt(3)).getText().toString());
        ((EditText) form.getChildAt(0)).setText("Anil Gupta");
        ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0).performClick();

        Activity questions = Robolectric.buildActivity(QuestionScreen.class, next(home)).setup().get();
        ArrayList<View> submit = new ArrayList<>();
        questions.getWindow().getDecorView().findViewsWithText(submit, "Submit", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadingService.class, upload).create().startCommand(0, 1);
        await(() -> respondents() == 1);
        JSONObject saved = held("/respondents").getJSONObject(0);
        assertEquals(1, saved.getInt("dealership_detail_id"));
        assertEquals(11, saved.getInt("location_id"));

        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        List<String> dates = new ArrayList<>();
        RecyclerView again = vehicles("Metro Motors").findViewById(R.id.mRecylerView);
        vins(again);
        for (int i = 0; i < again.getChildCount(); i++) {
            dates.add(((TextView) again.getChildAt(i).findViewById(R.id.audit_date)).getText().toString());
        }
        assertTrue(dates.get(0), dates.get(0).startsWith(today));
        assertEquals("", dates.get(1));
    }

    @Test
    public void filtersByVinAsTheUserTypesAndClearsTheSearch() {
        View screen = vehicles("Metro Motors");
        RecyclerView list = screen.findViewById(R.id.mRecylerView);
        EditText search = screen.findViewById(R.id.editText);
        search.setText("0002");
        await(() -> vins(list).equals(Arrays.asList("WBA11AA0000000002")));
        search.setText("wba11");
        await(() -> vins(list).size() == 2);
        search.setText("XYZ");
        await(() -> vins(list).isEmpty());
        screen.findViewById(R.id.close_searchLay).performClick();
        assertEquals("", search.getText().toString());
        await(() -> vins(list).size() == 2);
    }

    @Test
    public void eachDealershipListsItsOwnVehiclesAndNoneOffline() {
        RecyclerView list = vehicles("Coast Cars").findViewById(R.id.mRecylerView);
        assertEquals(Arrays.asList("WBA11AA0000000003"), vins(list));

        HomeScreenActivity home = home("9000000010");
        View first = shows(home, LocationCampaignFragment3.class).getView();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        first.findViewById(R.id.select_location).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        pick("Metro Motors");
        await(() -> ShadowDialog.getShownDialogs().size() > shown && "No internet connection".equals(banner()));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_containers) instanceof LocationCampaignFragment3);
    }
}
