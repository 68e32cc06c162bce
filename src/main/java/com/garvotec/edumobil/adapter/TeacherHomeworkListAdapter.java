/*
 * Binds Homework records to rows of a teacher's homework list, showing the course with its class,
 * the description, the assignment date, an attachment pin and whether the homework has been
 * evaluated. Compared with the student homework list, it reduces status to two cases, EVALUATED
 * versus everything else, and never applies a HomeworkState colour. The constructor's array backs
 * both the superclass and getHomeworks.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.HomeworkStatus;

public class TeacherHomeworkListAdapter extends ArrayAdapter<Homework> {

	public Homework[] getHomeworks() {
		return mHomeworks;
	}

	private final Context mContext;
	private final Homework[] mHomeworks;

	/**
	 * resource is passed only to the superclass; getView always inflates row_teacherhomework_list.
	 */
	public TeacherHomeworkListAdapter(Context context, int resource,Homework[] objects) {

		super(context, resource,objects);
		mContext = context;
		mHomeworks = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 2. Get rowView from inflater
		View rowView = inflater.inflate(R.layout.row_teacherhomework_list, parent, false);

		// 3. Get the row's layout, text and status views
		LinearLayoutCompat layout = (LinearLayoutCompat) rowView.findViewById(R.id.linearLayoutHomework);
		TextView courseView = (TextView) rowView.findViewById(R.id.HomeworkCourse);
		TextView descriptionView = (TextView) rowView.findViewById(R.id.HomeworkDescription);
		ImageView imgView = (ImageView) rowView.findViewById(R.id.HomeworkStatusPicture);
		TextView dateView = (TextView) rowView.findViewById(R.id.HomeworkGivenDate);

		// 4. Set the text for textView 
		courseView.setText(mHomeworks[position].HomeworkCourse + " (" + mHomeworks[position].ClassCourse + ")");
		// Every space becomes a line break, so a date part and a time part separated by one space
		// are shown on two lines.
		dateView.setText(mHomeworks[position].HomeworkAssignmentDate.replace(" ","\n"));
		HomeworkStatus homeworkStatus = mHomeworks[position].HomeworkStatus;
		String odevEkiAdi = mHomeworks[position].odevEkiAdi;

		// Every status other than EVALUATED, null included, gets the notevaluated icon and the
		// DBEDF7 background.
		if (homeworkStatus == HomeworkStatus.HOMEWORK_EVALUATED) {
			imgView.setImageResource(R.drawable.done);
			layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_D9D9D7));
		}
		else {
			imgView.setImageResource(R.drawable.notevaluated);
			layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_DBEDF7));
		}

		String description=mHomeworks[position].HomeworkDescription;
		int length = mHomeworks[position].HomeworkDescription.length();

		ImageView imgPinView = (ImageView) rowView.findViewById(R.id.HomeworkAttachmentPicture);

		// Null, "null" in any letter case, and the empty string all count as no attachment;
		// INVISIBLE keeps the pin's space reserved.
		if (odevEkiAdi==null || odevEkiAdi.equalsIgnoreCase("null") || odevEkiAdi.equals(""))
			imgPinView.setVisibility(View.INVISIBLE);
		else
			imgPinView.setVisibility(View.VISIBLE);

		descriptionView.setText(description);

		// 5. return rowView
		return rowView;

	}

}
