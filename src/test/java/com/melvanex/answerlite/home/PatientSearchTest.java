/*
 * Drives the in-patient feedback flow from the unit head's home screen to the patient lookup
 * screen and checks how a bed number or UHID typed there turns into a prefilled respondent form.
 * patientSearch walks the same menu path for every test. The two proceed helpers tap the same
 * Proceed button but wait for different results: a new form fragment, or a dialog carrying a given
 * message. Each test reuses one activity, so going back from the form returns to the lookup
 * fragment, whose view must be fetched again before typing.
 */
package com.melvanex.answerlite.home;

import static com.melvanex.answerlite.home.HomeScreenTest.home;
import static com.melvanex.answerlite.home.HomeScreenTest.pick;
import static com.melvanex.answerlite.home.HomeScreenTest.rows;
import static com.melvanex.answerlite.home.HomeScreenTest.shows;
import static com.melvanex.answerlite.home.HomeScreenTest.tapShows;
import static com.melvanex.answerlite.home.HomeScreenTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.SuggestionAdapter;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment3;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.UhidFragment;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PatientSearchTest extends AppTest {

    /** The patient search of the in-patient campaign at Ward 4A, reached through New Feedback. */
    static View patientSearch(HomeScreenActivity home) {
        shows(home, LocationHeadFragment.class);
        home.findViewById(R.id.new_feedback).performClick();
        // The campaign screen must show before its location picker can be opened; picking the ward
        // then replaces it with the lookup screen.
        shows(home, LocationCampaignFragment3.class).getView().findViewById(R.id.select_location).performClick();
        pick("Ward 4A");
        return shows(home, UhidFragment.class).getView();
    }

    /** Taps Proceed and waits for the respondent form it opens. */
    static View proceedToForm(HomeScreenActivity home, View search) {
        search.findViewById(R.id.proc_btn).performClick();
        return shows(home, HospitalUnitSelectionFragment.class).getView();
    }

    /** Taps Proceed and waits for the dialog saying this. */
    static Dialog proceedToDialog(View search, String message) {
        search.findViewById(R.id.proc_btn).performClick();
        // The null check keeps the cast and getText from running on a latest dialog that has no
        // message view, such as a progress dialog. The wait ends only when the showing dialog
        // carries exactly this message.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tviText) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tviText)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void findsThePatientByBedOrByUhidAndOpensTheFormFilledIn() {
        HomeScreenActivity home = home("9000000001");
        View search = patientSearch(home);
        EditText bed = search.findViewById(R.id.editText);
        assertEquals("Bed number", bed.getHint().toString());
        bed.setText("4A");
        RecyclerView suggestions = search.findViewById(R.id.mRecylerView);
        // Typing a partial bed number lists each bed that starts with it, in this order; rows
        // reads the text of every row's textView.
        assertEquals(Arrays.asList("4A-01", "4A-02"), rows(suggestions, R.id.textView));
        // Child index 1 is the second suggestion, so afterwards the bed field must hold that bed's
        // full name.
        suggestions.getChildAt(1).performClick();
        assertEquals("4A-02", bed.getText().toString());
        View form = proceedToForm(home, search);
        assertEquals("100102", value(form, "MAX ID"));
        assertEquals("Sita Devi", value(form, "Patient Name"));
        assertEquals("9811100002", value(form, "Mobile Number"));
        assertEquals("4A-02", value(form, "Bed No"));
        assertEquals("Non veg", value(form, "Food Choice"));

        // Going back leaves the earlier fragment view detached, so the search view is looked up
        // again on the fragment now shown.
        home.backButton.performClick();
        search = shows(home, UhidFragment.class).getView();
        EditText uhid = search.findViewById(R.id.uhid_etxt);
        assertEquals("MAX ID", uhid.getHint().toString());
        uhid.setText("100101");
        form = proceedToForm(home, search);
        assertEquals("100101", value(form, "MAX ID"));
        assertEquals("Rahul Verma", value(form, "Patient Name"));
        assertEquals("Veg", value(form, "Food Choice"));
    }

    @Test
    public void asksForABedOrUhidAndSaysWhenNoPatientMatches() {
        HomeScreenActivity home = home("9000000001");
        View search = patientSearch(home);
        // With both fields empty, Proceed does not run the lookup and asks for the bed number
        // first.
        tapShows(search.findViewById(R.id.proc_btn), "Please enter Bed number");

        ((EditText) search.findViewById(R.id.uhid_etxt)).setText("999999");
        Dialog notFound = proceedToDialog(search, "Not found");
        // Cancel only closes the dialog and leaves the user on the lookup screen.
        notFound.findViewById(R.id.cancel_btn).performClick();
        assertFalse(notFound.isShowing());

        ((EditText) search.findViewById(R.id.editText)).setText("4B-01");
        notFound = proceedToDialog(search, "Not found");
        // A bed with no patient offers to continue without the lookup, and continuing opens the
        // form with the ID left empty.
        assertEquals("Input Manually", ((TextView) notFound.findViewById(R.id.continue_btn)).getText().toString());
        notFound.findViewById(R.id.continue_btn).performClick();
        View form = shows(home, HospitalUnitSelectionFragment.class).getView();
        assertEquals("", value(form, "MAX ID"));
    }

    @Test
    public void aTypedBedNameIsLookedUpAndSeveralMatchesAreOffered() {
        HomeScreenActivity home = home("9000000001");
        View search = patientSearch(home);
        EditText bed = search.findViewById(R.id.editText);
        // Lower-case input still finds the patient in bed 4A-01, so the bed lookup ignores case.
        bed.setText("4a-01");
        assertEquals("Rahul Verma", value(proceedToForm(home, search), "Patient Name"));

        home.backButton.performClick();
        search = shows(home, UhidFragment.class).getView();
        ((EditText) search.findViewById(R.id.editText)).setText("4A");
        // Proceed on a partial bed name that matches several beds lists the matches in place
        // instead of opening the form.
        search.findViewById(R.id.proc_btn).performClick();
        RecyclerView found = search.findViewById(R.id.mRecylerView);
        // The adapter type check waits for the list to be filled with the matches, because the
        // same recycler can also show typed-ahead suggestions. Tapping a match then opens the form
        // directly.
        await(() -> found.getAdapter() instanceof SuggestionAdapter && rows(found, R.id.textView).equals(Arrays.asList("4A-01", "4A-02")));
        found.getChildAt(1).performClick();
        assertEquals("Sita Devi", value(shows(home, HospitalUnitSelectionFragment.class).getView(), "Patient Name"));
    }

    @Test
    public void offlineTheFormCanBeFilledWithoutTheLookup() {
        HomeScreenActivity home = home("9000000001");
        View search = patientSearch(home);
        // The network is switched off only after the lookup screen is reached, so the menus load
        // normally and only the patient lookup runs offline.
        network(false);
        ((EditText) search.findViewById(R.id.uhid_etxt)).setText("100101");
        Dialog offline = proceedToDialog(search, "You are offline");
        offline.findViewById(R.id.continue_btn).performClick();
        // Continuing offline opens the form with no patient details filled in.
        assertEquals("", value(shows(home, HospitalUnitSelectionFragment.class).getView(), "Patient Name"));
    }
}
