/*
 * Binds course grades to rows and shows only each grade's Course text in row_course_grade_list.
 * ArrayAdapter counts and holds the same array that mGrades indexes.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.CourseGrade;

public class CourseGradeListAdapter extends ArrayAdapter<CourseGrade> {

	private final Context mContext;
	private final CourseGrade[] mGrades;

	public CourseGradeListAdapter(Context context, int resource,
			CourseGrade[] objects) {
		super(context, resource, objects);
		mContext = context;
		mGrades = objects;
	}

	/**
	 * A new row is inflated on every call, and only the Course field is read. No other field of
	 * CourseGrade appears in the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_course_grade_list, parent,
				false);
		TextView course = (TextView) rowView.findViewById(R.id.Course);
		course.setText(mGrades[position].Course);

		return rowView;
	}

}
