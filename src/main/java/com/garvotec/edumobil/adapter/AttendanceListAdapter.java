/*
 * Shows attendance records as rows of a date with its weekday and a status text. The record itself
 * supplies both the text and its color, through getStatusAsString and getStatusAsColor. The
 * adapter only reformats the date.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Attendance;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AttendanceListAdapter extends ArrayAdapter<Attendance> {

	private final Context mContext;
	/**
	 * This field is public, so code outside the adapter can read the same array the rows are drawn
	 * from.
	 */
	public final Attendance[] mAttendances;

	public AttendanceListAdapter(Context context, int resource,
			Attendance[] mAttendances) {
		super(context, resource, mAttendances);
		this.mContext = context;
		this.mAttendances = mAttendances;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater
				.inflate(R.layout.row_attendance, parent, false);

		TextView day = (TextView) rowView.findViewById(R.id.AttendanceDate);
		TextView teacher = (TextView) rowView
				.findViewById(R.id.AttendanceTeacher);

		// The raw date is set first, so it stays visible if the reformatting below fails.
		day.setText(mAttendances[position].AttendanceDate);

		try {
			// The date is parsed as dd.MM.yyyy and written back with ", " and the abbreviated
			// weekday name in the device's default locale, for example "Mon" in English. Text that
			// does not parse is caught and printed, and the raw text set above remains.
			Date dt = new SimpleDateFormat("dd.MM.yyyy")
					.parse(mAttendances[position].AttendanceDate);
			String output = new SimpleDateFormat("dd.MM.yyyy, EEE").format(dt);
			day.setText(output);
		} catch (Exception e) {
			e.printStackTrace();
		}

		teacher.setText(mAttendances[position].getStatusAsString());
		teacher.setTextColor(mAttendances[position].getStatusAsColor());

		return rowView;
	}

}
