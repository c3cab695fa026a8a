/*
 * Presents text labels with check images drawn from a caller-owned Boolean list, keeping at most
 * one label checked and mirroring the choice into entry 6 of the hosting SelectionFilters'
 * filterSelected list. Clicking an unchecked label checks it and sets that entry true. Clicking a
 * checked label clears both only when the master check's tag is false. Every click then resets the
 * master check to false and inactive, unchecks the other labels, and redraws through
 * notifyDataSetChanged.
 */
package com.melvanex.answerlite.campaign_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.campaign_manager.SelectionFilters;

import java.util.ArrayList;

public class TextToggleAdapter extends BaseAdapter{
    Context context;
    ArrayList<String> labels;
    /**
     * Must match labels in size, since getView indexes both with the same position.
     */
    ArrayList<Boolean> checked;
    ImageView masterCheck;

    public TextToggleAdapter(Context context, ArrayList<String> labels, ArrayList<Boolean> checked, ImageView masterCheck){
        this.context = context;
        this.labels = labels;
        this.checked = checked;
        this.masterCheck = masterCheck;
    }
    @Override
    public int getCount(){
        return labels.size();
    }
    @Override
    public Object getItem(int i){
        return labels.get(i);
    }
    @Override
    public long getItemId(int i){
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup){
        final ViewHolder holder;

        if(view == null){
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.q1_filter_question_rows, null);
            holder.checkBox = (ImageView)view.findViewById(R.id.check_questions_rows);
            holder.title = (TextView) view
                    .findViewById(R.id.q1_filter_question_title);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.title.setText(labels.get(position));

        // Reapplied on each bind, because a recycled row keeps the image of its previous position.
        if(checked.get(position)){
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
        }else{
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
        }
        final ViewHolder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checked.get(position)){
                    // masterCheck must carry a Boolean tag here; while it is true, the checked row
                    // is kept.
                    if(!(Boolean)masterCheck.getTag()){
                        checked.set(position, false);
                        ((SelectionFilters)context).filterSelected.set(6, false);
                        finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
                    }
                }else{
                    checked.set(position, true);
                    ((SelectionFilters)context).filterSelected.set(6, true);
                    finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_active);

                }
                // Runs after the branch above, so only the next click sees the cleared master
                // state.
                masterCheck.setTag(false);
                masterCheck.setBackgroundResource(R.drawable.checkbox_inactive);

                // Single-selection pass: tapping index 0 of four sets indexes 1 to 3 false.
                for(int i =0; i < checked.size(); i++){
                    if(i != position){
                        checked.set(i, false);
                    }
                }
                // Redraws all rows, so the rows cleared above lose their active image.
                notifyDataSetChanged();
            }
        });
        return view;
    }


    class ViewHolder {
        ImageView checkBox;
        TextView title;
    }


}
