/*
 * Shows course grades for a term chosen with a two-button segmented control, optionally for a
 * given student, and opens a detail screen when a row is tapped. onActivityCreated loads the first
 * term on start, and onCheckedChanged reloads with term "1" or "2" whenever the selection changes.
 * Each load starts a new CourseGradeRetrievalTask, which fills R.id.listViewCourseGrades itself.
 * termDescription holds the label of the last requested term and is shared with the click
 * listener, so the detail screen receives it.
 */
package com.garvotec.edumobil.modules.coursegrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.CourseGrade;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import info.hoang8f.android.segmented.SegmentedGroup;

public class CourseGradeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	
	private ListView m_ListView;
	SegmentedGroup segmentedGroup;
	private String mOgrenciID = "";
	/**
	 * Set together with the header text whenever a term load starts, and read by the click
	 * listener.
	 */
	private String termDescription;

	/**
	 * Copies every mark field of the tapped row, plus the current term label, into extras that
	 * CourseGradeDetailActivity reads back under the same keys.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
		try{
			CourseGrade item = (CourseGrade) adapter.getItemAtPosition(position);
			if(item != null){
				Bundle mBundle = new Bundle();
				mBundle.putString("Course",item.Course);
				mBundle.putString("TermDescription", termDescription);
				mBundle.putString("ExamPER1",  item.ExamPER1);
				mBundle.putString("ExamPER2",  item.ExamPER2);
				mBundle.putString("ExamPER3",  item.ExamPER3);
				mBundle.putString("ExamPR1",  item.ExamPR1);
				mBundle.putString("ExamPR2",  item.ExamPR2);
				mBundle.putString("ExamPR3",  item.ExamPR3);
				mBundle.putString("ExamYZ1",   item.ExamYZ1);
				mBundle.putString("ExamYZ2",   item.ExamYZ2);
				mBundle.putString("ExamYZ3",   item.ExamYZ3);
				mBundle.putString("ExamYZ4",   item.ExamYZ4);

				Context context = getActivity().getApplicationContext();
				Intent detail = new Intent(context, CourseGradeDetailActivity.class);
				detail.putExtras(mBundle);
				startActivity(detail);
			}
		} catch (Exception ex) {
			// Any failure while building or starting the detail screen only shows a short toast.
			Toast.makeText(getActivity().getApplicationContext(), "Course Grade ALINAMADI", Toast.LENGTH_SHORT).show();
		}
	}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View contextView = inflater.inflate(R.layout.fragment_course_grade, container, false);
		Bundle bundle = getArguments();
		if(bundle!=null)
		{
			// getString returns null if the key is missing, and that value is passed on to every
			// task.
			mOgrenciID = bundle.getString("OgrenciID");
		}		
		segmentedGroup = (SegmentedGroup) contextView.findViewById(R.id.radioGroupTerms);
		// The first load does not go through this listener; onActivityCreated starts it directly.
		segmentedGroup.setOnCheckedChangeListener(this);
		
		m_ListView = (ListView) contextView.findViewById(R.id.listViewCourseGrades);
		if(m_ListView != null) {
			m_ListView.setOnItemClickListener(onItemClickListener);
		}

		Activity activity = getActivity();

		SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
		String APPCONFIG = prefs.getString(Constants.PARAM_APPCONFIG, "");


		TextView termDescView = (TextView) contextView.findViewById(R.id.TermDescription);


		// The term header takes the current app colour, matching the course header on the detail
		// screen.
		termDescView.setBackgroundColor(BusinessManager.getCurrentAppColor());
		return contextView;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		FragmentActivity activity = getActivity();
		SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
		UserProfile profile = BusinessManager.GetUserProfile(prefs);
		// The header text and termDescription are set before the task starts, so they already name
		// the requested term while it loads.
		TextView termDescriptionView = (TextView) getView().findViewById(R.id.TermDescription);
		// Any other checkedId starts no request and leaves the header unchanged.
		switch(checkedId){
		case R.id.FirstTermButton:
			termDescriptionView.setText(termDescription = getString(R.string.first_term));
			// A fresh task is built for every change because an AsyncTask instance can be executed
			// only once. The arguments are the token, then the term id.
			new CourseGradeRetrievalTask(getActivity(), mOgrenciID).execute(profile.TokenID, "1");
			break;
		case R.id.SecondTermButton:
			termDescriptionView.setText(termDescription = getString(R.string.second_term));
			new CourseGradeRetrievalTask(getActivity(), mOgrenciID).execute(profile.TokenID, "2");
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FragmentActivity activity = getActivity();
		CourseGradeRetrievalTask task = new CourseGradeRetrievalTask(activity, mOgrenciID);
		
		SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
		UserProfile profile = BusinessManager.GetUserProfile(prefs);
		
		TextView termDescriptionView = (TextView) getView().findViewById(R.id.TermDescription);
		// On creation the screen defaults to the first-term label, which matches the term id "1"
		// passed below.
		termDescriptionView.setText(termDescription = getString(R.string.first_term));
		task.execute(profile.TokenID,"1");
	}


}
