/*
 * Shows bed suggestions as a RecyclerView of bed names and reports a tapped row's position, bed id
 * and name to the listener set with setClickListener. The items list passed in is the one drawn,
 * and it is changed in place. SuggestionFilter rebuilds it from the search history list by
 * case-insensitive prefix match. It hides the RecyclerView whenever the search field is empty,
 * then redraws.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.utils.BedInfo;
import com.melvanex.answerlite.logging.AppLogger;

import java.util.ArrayList;

public class SuggestionAdapter2 extends RecyclerView.Adapter<SuggestionAdapter2.SuggestionViewHolder> {

    /**
     * Shown suggestions; the reference is shared with the caller, which sees each change the
     * filter makes.
     */
    private ArrayList<BedInfo> items;
    private EditText searchField;
    private RecyclerView recyclerView;
    private OnSuggestionClickListener clickListener;
    /**
     * Source list the filter searches; it is only read here.
     */
    private ArrayList<BedInfo> allItems;
    public SuggestionAdapter2(RecyclerView recyclerView,
                              EditText serachEdit,
                              ArrayList<BedInfo> items,
                              Context context,
                              final ArrayList<BedInfo> searchHostory) {
        this.searchField = serachEdit;
        this.recyclerView = recyclerView;
        this.items = items;
        allItems = searchHostory;
        new SuggestionFilter(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public interface OnSuggestionClickListener {
        void onItemClick(int position,
                         String bed_id,
                         String bed_name);
    }

    public void setClickListener(OnSuggestionClickListener handler) {
        this.clickListener = handler;
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder viewHolder, final int position) {
        if(items.size()>0) {
            BedInfo bedInfo = items.get(position);
            viewHolder.titleText.setText(bedInfo.bedName);
            viewHolder.rowView.setOnClickListener(
                    (v) -> {
                        // Checked at tap time, so a listener set after binding still receives
                        // taps.
                        if (clickListener != null) {
                            // Reports the position captured when the row was bound.
                            clickListener.onItemClick(position,
                                    bedInfo.bedId, bedInfo.bedName
                                    );
                        }
                    });
        }
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_suggestion_list, viewGroup, false);
        return new SuggestionViewHolder(view);
    }

    protected class SuggestionViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleText;
        protected View rowView;
        public SuggestionViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    private class SuggestionFilter extends Filter {
        SuggestionAdapter2 adapter;

        private SuggestionFilter(SuggestionAdapter2 adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            ArrayList<BedInfo> tempList = new ArrayList<>();
            // An empty query yields no suggestions rather than the whole history. For example,
            // "ic" keeps "ICU 2" and "icu a" but not "Paediatric ICU", since only the start of
            // each name is compared.
            if (charSequence.length() != 0) {
                for (BedInfo feed : allItems) {
                    if (feed.
                            bedName.toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                        tempList.add(feed);
                    }
                }
            }

            filterResults.values = tempList;
            filterResults.count = tempList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            AppLogger.log("count @@@@@@@@@@@ " + results.count);
            // items is changed in place on the UI thread, where publishResults runs.
            items.clear();
            items.addAll((ArrayList<BedInfo>) results.values);
            // An empty search field hides the list; the adapter is still notified so the cleared
            // items are redrawn.
            if (searchField.getText().length() == 0)
                recyclerView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

    }
}
