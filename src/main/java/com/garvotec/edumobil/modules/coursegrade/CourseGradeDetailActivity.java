/*
 * Shows the detailed exam marks of one course in full screen, using only the values passed as
 * intent extras from the course grade list, with no network call. onCreate fills the course and
 * term headers and three groups of text views: four YZ fields, three PR fields and three PER
 * fields. Tapping the back image finishes the activity, and the options menu is inflated from
 * course_grade_detail.
 */
package com.garvotec.edumobil.modules.coursegrade;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;

public class CourseGradeDetailActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_grade_detail);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
		String APPCONFIG = prefs.getString(Constants.PARAM_APPCONFIG, "");

		// This is the course header view, which is looked up again below as gradeCourseView.
		TextView courseDescView = (TextView) findViewById(R.id.DetailGradeCourse);
		AppCompatImageView imageBack = findViewById(R.id.imageViewBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The course header takes the current app colour from BusinessManager, the same source the
		// grade list uses for its term header.
		courseDescView.setBackgroundColor(BusinessManager.getCurrentAppColor());
		
		Bundle extras = getIntent().getExtras();
		// Without extras, the headers and mark views keep their layout contents. A missing key
		// gives null, which setText shows as empty text.
		if(extras!=null)
		{
			// These keys must match the ones CourseGradeFragment puts into the bundle; a
			// mismatched key silently shows nothing.
			String DetailCourseDesc = extras.getString("Course");
			String TermDescription = extras.getString("TermDescription");
			String ExamPER1 =extras.getString("ExamPER1");
			String ExamPER2 =extras.getString("ExamPER2");
			String ExamPER3 =extras.getString("ExamPER3");
			String ExamPR1 =extras.getString("ExamPR1");
			String ExamPR2 =extras.getString("ExamPR2");
			String ExamPR3 =extras.getString("ExamPR3");
			String ExamYZ1 =extras.getString("ExamYZ1");
			String ExamYZ2 =extras.getString("ExamYZ2");
			String ExamYZ3 =extras.getString("ExamYZ3");
			String ExamYZ4 =extras.getString("ExamYZ4");

			
			TextView gradeCourseView = (TextView) findViewById(R.id.DetailGradeCourse);
			TextView gradeTermView = (TextView) findViewById(R.id.DetailGradeTerm);

			TextView textView1 = (TextView) findViewById(R.id.textViewExam1);
			TextView textView2 = (TextView) findViewById(R.id.textViewExam2);
			TextView textView3 = (TextView) findViewById(R.id.textViewExam3);
			TextView textView4 = (TextView) findViewById(R.id.textViewExam4);

			TextView textViewPR1 = (TextView) findViewById(R.id.textViewPr1);
			TextView textViewPR2 = (TextView) findViewById(R.id.textViewPr2);
			TextView textViewPR3 = (TextView) findViewById(R.id.textViewPr3);

			TextView textViewPER1 = (TextView) findViewById(R.id.textViewPer1);
			TextView textViewPER2 = (TextView) findViewById(R.id.textViewPer2);
			TextView textViewPER3 = (TextView) findViewById(R.id.textViewPer3);
			gradeCourseView.setText(DetailCourseDesc);
			gradeTermView.setText(TermDescription);

			// The YZ values fill textViewExam1 to 4 in order, the PR values fill the Pr views and
			// the PER values fill the Per views.
			textView1.setText(ExamYZ1);
			textView2.setText(ExamYZ2);
			textView3.setText(ExamYZ3);
			textView4.setText(ExamYZ4);

			textViewPR1.setText(ExamPR1);
			textViewPR2.setText(ExamPR2);
			textViewPR3.setText(ExamPR3);

			textViewPER1.setText(ExamPER1);
			textViewPER2.setText(ExamPER2);
			textViewPER3.setText(ExamPER3);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.course_grade_detail, menu);
		return true;
	}

}
