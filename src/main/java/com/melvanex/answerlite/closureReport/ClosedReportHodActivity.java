package com.melvanex.answerlite.closureReport;

import android.app.Fragment;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvanex.answerlite.homescreen_activities.auditclosure.HodClosureFragment;

/**
 * The closure report of the location picked on SelectDepartmentActivity: HodClosureFragment with
 * this screen's extras as its arguments.
 */
public class ClosedReportHodActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new HodClosureFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
