/*
 * Gives home-screen fragments a common base that stores the host activity in activity during
 * onCreate and returns it cast to HomeScreenActivity through getHomeScreenActivity.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;

public abstract class BaseHomeFragment extends Fragment {
    public Context activity;

    public HomeScreenActivity getHomeScreenActivity() {
        return (HomeScreenActivity) getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

}
