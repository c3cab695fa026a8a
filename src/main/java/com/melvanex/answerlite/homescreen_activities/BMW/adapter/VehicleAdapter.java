/*
 * Draws the host's shown vehicle list as rows with VIN, transit, demo value and audit date. Each
 * row sits on a background tinted by the vehicle's colour code, and taps go to the host. It holds
 * no list itself, so counting and binding read host.getAllVehicles on every call. Its filter
 * searches host.getFilteredList by VIN on a worker thread, then replaces the shown list on the UI
 * thread and redraws. The full list is therefore the source for every search.
 */
package com.melvanex.answerlite.homescreen_activities.BMW.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.BMW.VehicleListHost;
import com.melvanex.answerlite.homescreen_activities.models.VehicleInfo;
import com.melvanex.answerlite.logging.AppLogger;

import java.util.ArrayList;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    protected VehicleListHost host;
    /**
     * One instance serves every search, so a newer query cancels filtering still pending for an
     * older one.
     */
    private VehicleFilter filter;

    public VehicleAdapter(VehicleListHost host, Context mContext) {
        this.host = host;
        filter = new VehicleFilter(this);
    }

    /**
     * Loads the row gradient, tints it with the given colour and installs it as the view's
     * background.
     */
    private void applyRowBackground(View view, int gradientResId, int color) {
        Drawable drawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(view.getContext(), gradientResId).mutate());
        DrawableCompat.setTint(drawable,color);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which the filter rewrites, not the full list.
        return host == null ? 0 : host.getAllVehicles().size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder viewHolder, final int position) {

        if (this.host == null) return;

        // Position indexes the current shown list, so after a search it points into the matches.
        final VehicleInfo vehicalInfo = this.host.getAllVehicles().get(position);

        viewHolder.vinText.setText(vehicalInfo.vinNumber);

        viewHolder.transitText.setText(vehicalInfo.transit);

        viewHolder.modeText.setText(vehicalInfo.demo);

        // A non-empty colour code must be a form Color.parseColor accepts, such as #00cc00 from a
        // local record, or binding throws IllegalArgumentException. Null or empty falls back to
        // white.
        if (vehicalInfo.colorCode!=null&&vehicalInfo.colorCode.length()>0){
            applyRowBackground(viewHolder.rowBackground, R.drawable.bmw_row_bg, Color.parseColor(vehicalInfo.colorCode));
        }else {
            applyRowBackground(viewHolder.rowBackground, R.drawable.bmw_row_bg, Color.parseColor("#ffffff"));
        }


        viewHolder.auditDateText.setText(vehicalInfo.auditDate);

        // The listener captures the bound VehicleInfo rather than the position, so a tap opens
        // that vehicle even if the list changes later.
        viewHolder.rowView.setOnClickListener((v) -> {
            this.host.onVehicleSelected(vehicalInfo);
        });
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vehical_serach, viewGroup, false);
        return new VehicleViewHolder(view);
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Looks up each row's views once, so rebinding a recycled row only sets text and background.
     */
    protected static class VehicleViewHolder extends RecyclerView.ViewHolder {

        protected View rowView;
        protected TextView vinText;
        protected TextView transitText;
        protected TextView modeText;
        protected TextView auditDateText;
        protected LinearLayout rowBackground;

        public VehicleViewHolder(View vehicleRowView) {
            super(vehicleRowView);
            rowView = vehicleRowView;
            vinText = vehicleRowView.findViewById(R.id.vin_number);
            transitText = vehicleRowView.findViewById(R.id.transit);
            modeText = vehicleRowView.findViewById(R.id.mode);
            auditDateText = vehicleRowView.findViewById(R.id.audit_date);
            rowBackground = vehicleRowView.findViewById(R.id.row_bg);
        }
    }

    /**
     * As an inner class, the filter reaches the outer adapter's host and notifyDataSetChanged
     * directly.
     */
    private class VehicleFilter extends Filter {

        private VehicleFilter(VehicleAdapter adapter) {

        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            // The matches are collected apart from the shown list, which is rebuilt on the UI thread
            // in publishResults; the full set in getFilteredList must never be cleared here.
            ArrayList<VehicleInfo> matches = new ArrayList<>();
            Filter.FilterResults results = new Filter.FilterResults();
            // A non-empty query is lowercased and trimmed, and a vehicle is kept if the query
            // occurs anywhere in its lowercased VIN. For example, " a1 " becomes "a1" and matches
            // VIN WBA1X. A query of only spaces trims to empty and so matches every vehicle.
            if (prefix.length() == 0) {
                matches.addAll(host.getFilteredList());
            } else {
                String prefixString = prefix.toString().toLowerCase().trim();
                for (VehicleInfo vehicle : host.getFilteredList()) {
                    if (vehicle.vinNumber.toLowerCase().contains(prefixString)) {
                        matches.add(vehicle);

                    }
                }
            }

            // Results carry the matches. Count and the logged size are therefore the number of
            // matching vehicles.
            results.values = matches;
            results.count = matches.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults results) {
            // values is always the ArrayList built in performFiltering, which makes the unchecked
            // casts hold.
            AppLogger.log("Count " + ((ArrayList<VehicleInfo>) results.values).size());
            // The host's shown list is replaced with the matches here on the UI thread, then redrawn.
            host.getAllVehicles().clear();
            host.getAllVehicles().addAll((ArrayList<VehicleInfo>) results.values);
            notifyDataSetChanged();
        }

    }
}
