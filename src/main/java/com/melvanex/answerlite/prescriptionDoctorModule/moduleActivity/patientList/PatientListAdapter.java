/*
 * Binds patient history records to rows of a RecyclerView. Each row shows the record's creation
 * date and time reformatted for display, plus patient name, location, phone and doctor, with
 * alternating background colours. Tapping any row opens PresParentActivity.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.patientList;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.prescription.model.PatientHistoryItem;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.PresParentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Held by reference from the constructor; getItemCount and onBindViewHolder read it directly,
	 * so positions index straight into the caller's list.
	 */
	private ArrayList<PatientHistoryItem> patients;
	Context context;
	public PatientListAdapter(Context context,ArrayList<PatientHistoryItem> patients) {
		this.context=context;
		this.patients = patients;

	}

	@Override
	public int getItemCount() { return patients.size(); }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
		// is still passed so the row's layout params are resolved.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.patient_list_row, parent, false);
		return new PatientViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PatientViewHolder viewHolder = (PatientViewHolder) holder;
		PatientHistoryItem patientRecord = patients.get(position);
		try {

			String timeFromDb = patientRecord.created;

			// created is read as a 24-hour "yyyy-MM-dd HH:mm:ss" value and shown as
			// day/month/year plus a 12-hour time with a locale-dependent AM/PM marker. For
			// example, 14:05:00 is shown as 02:05 PM.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			DateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

			DateFormat displayTimeFormat = new SimpleDateFormat("hh:mm a");

			// Parsed and formatted with the device's default locale and time zone, since none of
			// the three formats sets one, so no time-zone conversion happens between input and
			// output.
			Date utcDate = dateFormat.parse(timeFromDb);

			String outputDate = displayDateFormat.format(utcDate);
			String outputTime = displayTimeFormat.format(utcDate);
			viewHolder.dateView.setText(outputDate);
			viewHolder.timeView.setText(outputTime);
		}
		catch (ParseException e) {
			// On a parse failure the date and time views are cleared, so a recycled holder does
			// not keep its earlier text. The other fields below are still bound.
			e.printStackTrace();
			viewHolder.dateView.setText("");
			viewHolder.timeView.setText("");
		}
		// Alternate row colours.
		if(position%2 == 0){
			// Both branches set a colour, so a recycled holder always gets the colour of its new
			// position: 0, 2 and 4 use cell_color, and 1, 3 and 5 use sign_white.
			viewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context  , R.color.cell_color));
		}else{
			viewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context  , R.color.sign_white));

		}
		viewHolder.nameView.setText(patientRecord.patientName);
		viewHolder.locationView.setText(patientRecord.locationName);
		viewHolder.mobileView.setText(patientRecord.patientPhone);
		viewHolder.doctorView.setText(patientRecord.doctorName);

		// A new listener is set on every bind, replacing the one from the holder's previous
		// position; the Intent carries no extras, so every row opens the same screen.
		viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, PresParentActivity.class);

				context.startActivity(i);
			}
		});

	}
	/**
	 * Looks up each row's child views once when the row is inflated, so binding only sets text and
	 * colours.
	 */
	private class PatientViewHolder extends RecyclerView.ViewHolder {
		private View rowView;
		private TextView dateView;
		private TextView timeView;
		private TextView nameView;
		private TextView locationView;
		private TextView mobileView;
		private TextView doctorView;
		private LinearLayout rowLayout;
		public PatientViewHolder(View itemView) {
			super(itemView);
			this.rowView = itemView;
			dateView = (TextView) itemView.findViewById(R.id.date);
			timeView = (TextView) itemView.findViewById(R.id.time);
			nameView = (TextView) itemView.findViewById(R.id.name);
			locationView = (TextView) itemView.findViewById(R.id.location_name);
			mobileView = (TextView) itemView.findViewById(R.id.mobilenumber);
			doctorView = (TextView) itemView.findViewById(R.id.visting_doctor);
			rowLayout=itemView.findViewById(R.id.layout_row);
		}
	}
}
