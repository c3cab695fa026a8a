/*
 * Lets VehicleLoader and VehicleAdapter reach the screen's two vehicle lists, its activity, row
 * selection and redraw without depending on the fragment class.
 */
package com.melvanex.answerlite.homescreen_activities.BMW;

import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.models.VehicleInfo;

import java.util.ArrayList;

public interface VehicleListHost {

    HomeScreenActivity getHomeActivity();

    ArrayList<VehicleInfo> getAllVehicles();

    ArrayList<VehicleInfo> getFilteredList();

    void onVehicleSelected(VehicleInfo vehicle);

    void refresh();
}
