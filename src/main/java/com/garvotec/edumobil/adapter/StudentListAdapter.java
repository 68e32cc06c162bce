/*
 * Lists students with their number, name and a rounded profile photo, which Glide loads from the
 * profile path of Constants.API_URL using the token given to the constructor. Each getView
 * inflates a new row, styles the RoundedImageView and then starts the image request. Glide shows
 * the profilex placeholder until the download completes.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.types.Constants;

public class StudentListAdapter extends ArrayAdapter<StudentInformation> {

	public StudentInformation[] getStudents() {
		return mStudents;
	}

	private final Context mContext;
	private final StudentInformation[] mStudents;
	private String tokenId;

	public StudentListAdapter(Context context, int resource,StudentInformation[] objects,String token_id) {

		super(context, resource,objects);
		mContext = context;
		mStudents = objects;
		tokenId=token_id;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 2. Get rowView from inflater
		View rowView = inflater.inflate(R.layout.row_student_list, parent, false);

		// 3. Get the number and name views from the rowView
		TextView studentNoView = (TextView) rowView.findViewById(R.id.txtStudentNo);
		TextView studentNameView = (TextView) rowView.findViewById(R.id.txtStudentFullName);

		// 4. Set the text for textView 
		studentNoView.setText(" - " + mStudents[position].OgrenciNo);
		studentNameView.setText(mStudents[position].OgrenciAdi);

		RoundedImageView studentListImage = (RoundedImageView) rowView.findViewById(R.id.studentListImage);

		studentListImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		studentListImage.mutateBackground(true);
		studentListImage.setOval(false);
		// The radius is far larger than the view, so the corners meet and the image is drawn round
		// even though setOval is false.
		studentListImage.setCornerRadius(1000f);
		studentListImage.setBorderColor(Color.GRAY);
		studentListImage.setBorderWidth(3f);

		// For OgrenciID 7 this gives API_URL + "/profile?tokenid=" + tokenId + "&ogrenciid=7",
		// with both values inserted as plain text.
		String url = Constants.API_URL+"/profile?tokenid="+tokenId+"&ogrenciid="+mStudents[position].OgrenciID;
		// AUTOMATIC disk caching with the memory cache skipped means each bind reads the photo
		// from disk or the network, never from memory; into() returns before the load finishes.
		Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).placeholder(R.drawable.profilex).into(studentListImage);

		// Covers the case where the view is still empty after the request is queued, so the row
		// never shows a blank image.
		if (studentListImage.getDrawable()==null)
			studentListImage.setImageResource(R.drawable.profilex);

		// 5. return rowView
		return rowView;

	}

}
