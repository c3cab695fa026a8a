/*
 * Checks the dealer user's vehicle list: which vehicles each dealership shows and filtering by
 * VIN. It also checks how tapping a vehicle opens a prefilled respondent form, whose submission is
 * saved and later shown as an audit date in the list. vehicles logs the dealer user in, picks a
 * dealership on the first screen and returns the view of the vehicle list fragment. The first test
 * follows the form into the question screen, submits, runs the requested upload and reads the
 * saved respondent back.
 */
package com.melvanex.answerlite.home;

import static com.melvanex.answerlite.home.HomeScreenTest.field;
import static com.melvanex.answerlite.home.HomeScreenTest.home;
import static com.melvanex.answerlite.home.HomeScreenTest.pick;
import static com.melvanex.answerlite.home.HomeScreenTest.rows;
import static com.melvanex.answerlite.home.HomeScreenTest.shows;
import static com.melvanex.answerlite.home.HomeScreenTest.tap;
import static com.melvanex.answerlite.home.HomeScreenTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.BMW.SearchVehicalActivity;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment3;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.question_answer.QuestionScreen;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void listsTheDealershipsVehiclesAndATapOpensTheFormWhoseFeedbackRecordsTheAttempt() throws Exception {
        RecyclerView list = vehicles("Metro Motors").findViewById(R.id.mRecylerView);
        assertEquals(Arrays.asList("WBA11AA0000000001", "WBA11AA0000000002"), rows(list, R.id.vin_number));
        // The transit column of the second vehicle reads Yes.
        assertEquals("Yes", ((TextView) list.getChildAt(1).findViewById(R.id.transit)).getText().toString());

        // The list's context is the hosting home activity, so the form can be awaited on it.
        HomeScreenActivity home = (HomeScreenActivity) list.getContext();
        list.getChildAt(0).performClick();
        View form = shows(home, HospitalUnitSelectionFragment.class).getView();
        assertEquals("WBA11AA0000000001", value(form, "VIN"));
        assertEquals("PB01", value(form, "PAV/BID"));
        field(form, "Customer Name").setText("Anil Gupta");
        tap(form, "Next");

        // The question screen is built from the intent the home activity started, so it receives
        // the extras the form passed on.
        Activity questions = Robolectric.buildActivity(QuestionScreen.class, startedLater(home)).setup().get();
        tap(questions.getWindow().getDecorView(), "Submit");
        // The respondent is checked only after the requested upload runs; respondents(1) then
        // reads exactly one back.
        startRequestedUpload();
        JSONObject saved = respondents(1).getJSONObject(0);
        assertEquals(1, saved.getInt("dealership_detail_id"));
        assertEquals(11, saved.getInt("location_id"));

        // The audit date of the submitted vehicle must start with today's date in day-month-year
        // form, while the untouched second vehicle has none.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        List<String> dates = rows(vehicles("Metro Motors").findViewById(R.id.mRecylerView), R.id.audit_date);
        assertTrue(dates.get(0), dates.get(0).startsWith(today));
        assertEquals("", dates.get(1));
    }

    @Test
    public void filtersByVinAsTheUserTypesAndClearsTheSearch() {
        View screen = vehicles("Metro Motors");
        RecyclerView list = screen.findViewById(R.id.mRecylerView);
        EditText search = screen.findViewById(R.id.editText);
        // Only the second VIN contains 0002, so the list narrows to that vehicle.
        search.setText("0002");
        await(() -> rows(list, R.id.vin_number).equals(Arrays.asList("WBA11AA0000000002")));
        // The lower-case prefix still matches both VINs, so the filter ignores case.
        search.setText("wba11");
        await(() -> rows(list, R.id.vin_number).size() == 2);
        search.setText("XYZ");
        await(() -> rows(list, R.id.vin_number).isEmpty());
        // Closing the search empties the field and brings back the full list.
        screen.findViewById(R.id.close_searchLay).performClick();
        assertEquals("", search.getText().toString());
        await(() -> rows(list, R.id.vin_number).size() == 2);
    }

    @Test
    public void eachDealershipListsItsOwnVehiclesAndNoneOffline() {
        // Another dealership lists only its own single vehicle.
        RecyclerView list = vehicles("Coast Cars").findViewById(R.id.mRecylerView);
        assertEquals(Arrays.asList("WBA11AA0000000003"), rows(list, R.id.vin_number));

        HomeScreenActivity home = home("9000000010");
        View first = shows(home, LocationCampaignFragment3.class).getView();
        // The network is cut after the first screen loads but before a dealership is picked.
        network(false);
        first.findViewById(R.id.select_location).performClick();
        // Counting the dialogs already shown lets the wait below tell a new dialog from earlier
        // ones.
        int shown = ShadowDialog.getShownDialogs().size();
        pick("Metro Motors");
        await(() -> ShadowDialog.getShownDialogs().size() > shown && "No internet connection".equals(banner()));
        // The failed load leaves the first screen in place instead of opening the vehicle list.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_containers) instanceof LocationCampaignFragment3);
    }
}
