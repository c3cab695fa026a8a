/*
 * Hosts a navigation drawer and one fragment container, and swaps screens in that container from
 * drawer taps. onCreate sets the layout and stores the context, fragment manager and Random, then
 * initViews labels the drawer entries and routes their clicks, and the menu icon's, to onClick.
 * onClick opens the drawer, shows the user-info or question-answer fragment, or starts
 * MaxIdEnterActivity. initViews also fills the profile image: it loads the stored image path
 * through Picasso, or falls back to a random bundled avatar. context, fragmentManager and random
 * must be set before initViews or any click runs.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.UserPreferences;
import com.melvanex.answerlite.questionanswer.QuestionAnswerFragment;
import com.melvanex.answerlite.questionanswer.UserInfoFragment;
import com.melvanex.answerlite.utils.KeyboardUtils;

import java.util.Random;

public class PresParentActivity extends BaseMediaActivity implements View.OnClickListener {

    protected Context context;

    protected DrawerLayout drawerLayout;
    public FragmentManager fragmentManager;

    /**
     * Fallback avatar pool of 15 drawables; random.nextInt(15) yields 0..14, so every entry can be
     * chosen and the index never goes out of range.
     */
    Integer[] avatarIcons = {R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3, R.drawable.avatar4,
            R.drawable.avatar5, R.drawable.avatar6, R.drawable.avatar7, R.drawable.avatar8, R.drawable.avatar9,
            R.drawable.avatar10, R.drawable.avatar11, R.drawable.avatar12, R.drawable.avatar13, R.drawable.avatar14,
            R.drawable.avatar15};
    protected Random random;


    /**
     * Reuses a fragment already registered under the class's toString tag instead of building a
     * new one, then replace() swaps it into containerFragment, removing whatever was there.
     */
    private void showPatientDetailFragment() {

        Fragment fragment = fragmentManager.findFragmentByTag(UserInfoFragment.class.toString());
        if (fragment == null) {
            fragment = UserInfoFragment.newInstance("", "");
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The tag must equal the one used in findFragmentByTag above, or each later tap creates a
        // fresh instance.
        ft.replace(R.id.containerFragment, fragment, UserInfoFragment.class.toString());
        ft.commit();
    }

    /**
     * Same lookup-or-create-then-replace flow as showPatientDetailFragment, for
     * QuestionAnswerFragment under its own tag.
     */
    private void showPrescriptionFragment() {

        Fragment fragment = fragmentManager.findFragmentByTag(QuestionAnswerFragment.class.toString());
        if (fragment == null) {
            fragment = QuestionAnswerFragment.newInstance("", "");
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.containerFragment, fragment, QuestionAnswerFragment.class.toString());
        ft.commit();
    }


    @Override
    public void onClick(View view) {


        // Only the four ids registered with this listener in initViews reach here; an unmatched id
        // falls out of the switch and does nothing.
        switch (view.getId()) {

            case R.id.home_menu_icon:
                KeyboardUtils.hideKeyboard(context);
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.feedback_dashboard:
                // The drawer is closed before the swap so the newly shown fragment is not left
                // behind an open drawer.
                drawerLayout.closeDrawers();
                showPatientDetailFragment();
                break;
            case R.id.closure_dashboard:
                drawerLayout.closeDrawers();
                showPrescriptionFragment();
                break;
            case R.id.new_feedback:
                // Starts the next screen with the boolean extra "presActivity" set to true; the
                // drawer is left as it is and this activity stays on the back stack.
                startActivity(new Intent(context, MaxIdEnterActivity.class).putExtra("presActivity", true));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pres_parent);

        // Assigned before initViews because the Picasso load there and every onClick branch read
        // this field.
        context = this;
        fragmentManager = getSupportFragmentManager();
        // Must exist before initViews, which uses it to pick the fallback avatar.
        random = new Random();
        initViews();
    }

    public void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_drawerOpen);
        ImageView homeMenu = (ImageView) findViewById(R.id.home_menu_icon);
        TextView back = (TextView) findViewById(R.id.back);
        TextView titleText = (TextView) findViewById(R.id.text_center);
        FrameLayout bellLayout = (FrameLayout) findViewById(R.id.bell_layout);
        ImageView imageViewBell = (ImageView) findViewById(R.id.icon_bell);
        TextView notifCount = (TextView) findViewById(R.id.count);


        homeMenu.setOnClickListener(this);

        ImageView prof_image = (ImageView) findViewById(R.id.avator);
        TextView name = (TextView) findViewById(R.id.name);
        TextView mobileNumber = (TextView) findViewById(R.id.mobile_number);

        TextView overall_report = (TextView) findViewById(R.id.feedback_dashboard);
        // The drawer entries are relabeled in code, so the layout's own text for these ids never
        // shows.
        overall_report.setText("Patient's Detail");
        overall_report.setOnClickListener(this);

        TextView missed_feedback = (TextView) findViewById(R.id.closure_dashboard);
        missed_feedback.setText("Prescription");
        missed_feedback.setOnClickListener(this);

        TextView new_feedback = (TextView) findViewById(R.id.new_feedback);
        new_feedback.setText("Add New Patient");
        new_feedback.setOnClickListener(this);

        TextView patientHistory = (TextView) findViewById(R.id.patientHistory);
        TextView medical_histroy = (TextView) findViewById(R.id.medical_histroy);
        TextView patient_list = (TextView) findViewById(R.id.patient_list);

        // These three entries are made visible but get no click listener here.
        patientHistory.setVisibility(View.VISIBLE);
        medical_histroy.setVisibility(View.VISIBLE);
        patient_list.setVisibility(View.VISIBLE);


        TextView change_password = (TextView) findViewById(R.id.change_password);
        TextView report = (TextView) findViewById(R.id.report);
        TextView logout = (TextView) findViewById(R.id.logout);
        final ProgressBar progress_logout = (ProgressBar) findViewById(R.id.progress_logout);


        // Setting any listener makes this item clickable, so taps on it are consumed and do
        // nothing.
        findViewById(R.id.closure_item_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView versionName = (TextView) findViewById(R.id.version);
        TextView copyRight = (TextView) findViewById(R.id.copy);


        // TextUtils.isEmpty is true for null as well as "", so a missing stored image takes the
        // random-avatar branch.
        if (!TextUtils.isEmpty(UserPreferences.getProfileImage())) {
            // The stored image path is appended to a fixed base and passed through
            // ServerConfig.url before Picasso loads it.
            RequestCreator creator = Picasso.with(context).load(ServerConfig.url("https://app.example" + UserPreferences.getProfileImage()));

            // avatar8 shows while loading and stays if the load fails, so the view is never left
            // blank.
            creator.error(R.drawable.avatar8);
            creator.placeholder(R.drawable.avatar8);
            creator.into(prof_image);
        } else {
            // Example: nextInt(15) returning 7 selects avatar8; each launch without a stored image
            // can show a different avatar.
            prof_image.setImageResource(avatarIcons[random.nextInt(avatarIcons.length)]);
        }


    }
}
