/*
 * RecyclerView adapter that lists bed names from BedInfo items. A tap on a row reports its
 * position, bed id and bed name to an optional listener. Only the list passed to the constructor
 * is kept, and a null list is shown as empty.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.utils.BedInfo;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    private ArrayList<BedInfo> suggestions;
    private OnSuggestionClickListener clickListener;

	public SuggestionAdapter(ArrayList<BedInfo> suggestions, Context context){
		this.suggestions = suggestions;
	}

	@Override
	public int getItemCount() {
		// A null list reports zero items, so RecyclerView never calls onBindViewHolder for it.
		return suggestions == null ? 0 : suggestions.size();
	}

    public void setOnSuggestionClickListener(OnSuggestionClickListener clickListener){
        this.clickListener = clickListener;
    }

	@Override
	public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
		// With a non-empty list, position is always within range, because RecyclerView binds only
		// positions below getItemCount.
		if(suggestions.size() > 0) {
			final BedInfo bedInfo = suggestions.get(position);
			holder.titleView.setText(bedInfo.bedName);

			// The listener is read when the row is tapped, not when it is bound, so setting it
			// after binding still works. A null listener makes taps do nothing.
			holder.rowView.setOnClickListener((v) -> {
                if(clickListener != null)
                    clickListener.onSuggestionClick(position, bedInfo.bedId, bedInfo.bedName);
            });
		}
	}

	@Override
	public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_suggestion_list, parent, false);
		return new SuggestionViewHolder(itemView);
	}

	/**
	 * Keeps the whole row as the tap target and the TextView that shows the bed name.
	 */
	protected class SuggestionViewHolder extends RecyclerView.ViewHolder {
        protected View rowView;
		protected TextView titleView;

		public SuggestionViewHolder(View itemView) {
			super(itemView);
            this.rowView = itemView;
			titleView = (TextView) itemView.findViewById(R.id.textView);
		}
	}

    /**
     * Receives the bound position, the bed id and the bed name of the tapped row.
     */
    public interface OnSuggestionClickListener{
	    void onSuggestionClick(int position, String id, String name);
    }
}
