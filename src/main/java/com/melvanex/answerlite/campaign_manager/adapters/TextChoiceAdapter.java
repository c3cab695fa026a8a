/*
 * Displays a single-choice list of text labels backed by a Boolean list shared with the caller,
 * reporting the choice in entry 5 of the hosting SelectionFilters' filterSelected list. Each bind
 * reapplies the label and its check image. Each click toggles the tapped row under the
 * master-check rule, clears the master check, unchecks all other rows, and redraws through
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

public class TextChoiceAdapter extends BaseAdapter{
    /**
     * Needs to be a SelectionFilters instance, because the click handler casts it to update
     * filterSelected.
     */
    Context context;
    ArrayList<String> labels;
    ArrayList<Boolean> checked;
    ImageView masterCheck;

    public TextChoiceAdapter(Context context, ArrayList<String> labels, ArrayList<Boolean> checked, ImageView masterCheck){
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

        // Set on every bind, because convertView recycling would otherwise leave a stale image.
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
                    // While masterCheck's tag is true, tapping a checked row leaves it checked.
                    // The tag has to be a non-null Boolean for this cast.
                    if(!(Boolean)masterCheck.getTag()){
                        checked.set(position, false);
                        ((SelectionFilters)context).filterSelected.set(5, false);
                        // Updates the image at once; notifyDataSetChanged below redraws it again
                        // from checked.
                        finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
                    }
                }else{
                    checked.set(position, true);
                    ((SelectionFilters)context).filterSelected.set(5, true);
                    finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
                }

                // Clearing the tag here means a second tap on the same checked row unchecks it.
                masterCheck.setTag(false);
                masterCheck.setBackgroundResource(R.drawable.checkbox_inactive);

                // For labels A, B and C with B tapped, A and C end false and B keeps its toggled
                // value.
                for(int i =0; i < checked.size(); i++){
                    if(i != position){
                        checked.set(i, false);
                    }
                }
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
