/*
 * Shows a class roll for a teacher, turning each ClassAttendanceStudentModel into a row with a
 * photo, number, name and a checkbox. Tapping a checkbox calls setSelected on that row's model.
 * The user token is read once in the constructor from the profile stored in shared preferences and
 * reused for every photo URL, so an existing adapter does not pick up a later token change.
 * getStudents returns the same array, so the caller can read the marked state after the teacher
 * has edited it.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.types.Constants;

public class TeacherAttendanceListAdapter extends ArrayAdapter<ClassAttendanceStudentModel> {

	public ClassAttendanceStudentModel[] getStudents() {
		return mStudents;
	}

	private final Context mContext;
	private final ClassAttendanceStudentModel[] mStudents;

	private String tokenId;

	/**
	 * getContext() can be used here because super has already stored the context.
	 */
	public TeacherAttendanceListAdapter(Context context, int resource,ClassAttendanceStudentModel[] objects) {

		super(context, resource,objects);
		mContext = context;
		mStudents = objects;
		tokenId= BusinessManager.GetUserProfile(getContext().getSharedPreferences(Constants.PREFERENCE_FILENAME,
				Context.MODE_PRIVATE)).TokenID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any exception thrown while building the row is printed, and the method then falls
		// through to return null instead of a view.
		try {
			// 1. Create inflater
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 2. Get rowView from inflater
			View rowView = inflater.inflate(R.layout.row_teacher_attendance_list, parent, false);

			CheckBox checkStudent = (CheckBox) rowView.findViewById(R.id.checkBoxStudent);
			TextView studentNoView = (TextView) rowView.findViewById(R.id.txtStudentNo);
			TextView studentFullNameView = (TextView) rowView.findViewById(R.id.txtStudentFullName);

			RoundedImageView studentAttendanceImage = (RoundedImageView) rowView.findViewById(R.id.studentAttendanceImage);
			studentAttendanceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			studentAttendanceImage.mutateBackground(true);
			studentAttendanceImage.setOval(false);
			studentAttendanceImage.setCornerRadius(1000f);
			studentAttendanceImage.setBorderColor(Color.GRAY);
			studentAttendanceImage.setBorderWidth(3f);

			String url = Constants.API_URL+"/profile?tokenid="+tokenId+"&ogrenciid="+mStudents[position].OgrenciID;
			// An exception raised while starting the request is printed and binding continues; the
			// empty-drawable check below then sets the placeholder.
			try {
				Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).placeholder(R.drawable.profilex).into(studentAttendanceImage);
			}
			catch(Exception ex){System.out.println("ex = " + ex);}

			if (studentAttendanceImage.getDrawable()==null)
				studentAttendanceImage.setImageResource(R.drawable.profilex);


			studentNoView.setText(" - " + mStudents[position].OgrenciNo);
			studentFullNameView.setText(mStudents[position].OgrenciAdi);
			// The initial tick comes from VarMi, while taps below write through setSelected.
			checkStudent.setChecked(mStudents[position].VarMi);

			// The row's tag holds its checkbox and the checkbox's tag holds its student model, so
			// the click handler can find the model from the clicked view.
			rowView.setTag(checkStudent);
			checkStudent.setTag(mStudents[position]);

			// A click listener reacts only to user taps, not to the setChecked call above, so
			// binding a row does not change the model.
			checkStudent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBoxStudent = (CheckBox) v;
					if (checkBoxStudent != null) {
						ClassAttendanceStudentModel temp_student = (ClassAttendanceStudentModel) checkBoxStudent.getTag();
						temp_student.setSelected(checkBoxStudent.isChecked());
					}
				}
			});

			return rowView;
		}
		catch(Exception ex){
			System.out.println(ex);
		}

		// Reached only when the try block threw.
		return null;

	}

}
