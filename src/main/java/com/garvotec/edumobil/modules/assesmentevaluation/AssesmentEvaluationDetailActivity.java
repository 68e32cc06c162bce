/*
 * Shows the detail of one test: its name and date in two labels, and two tables built row by row
 * from parcelable lists carried in the launching intent. onCreate tints the title and both header
 * rows with BusinessManager.getCurrentAppColor() and reads the extras keyed "SinavAdi",
 * "SinavYapilmaTarihi", "scores" and "courses". It then appends a summed total row to the course
 * list with generateTotalScores and fills the score and course tables. Rows go into TableLayouts
 * already present in the layout, with alternating white and light grey backgrounds and
 * equal-weight cells. No data is loaded from the network here; everything comes from the intent.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.TestCourseModel;
import com.garvotec.edumobil.model.TestScoreModel;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;

public class AssesmentEvaluationDetailActivity extends AppCompatActivity
{
	/**
	 * Filled from the "scores" extra; if the extra is absent it stays null, and createScores then
	 * draws no rows.
	 */
	private ArrayList<TestScoreModel> m_ScoreList = null;
	private ArrayList<TestCourseModel> m_CourseList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assesmentevaluation_detail);
		// Hides the status bar so the tables get the full screen height.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		SharedPreferences myprefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		String appConfigStr = myprefs.getString(Constants.PARAM_APPCONFIG, "");
		
		TextView lblTitle = (TextView) findViewById(R.id.DetailAssesmentEvaluationName);
		TextView lblDate = (TextView) findViewById(R.id.DetailAssesmentEvaluationDate);
		
		TableRow scoreHeaderRow = (TableRow) findViewById(R.id.score_table_header);
		TableRow courseHeaderRow = (TableRow) findViewById(R.id.course_table_header);
		
		// The title and both header rows share the app's current colour, so they stay consistent
		// with the rest of the app.
		lblTitle.setBackgroundColor(BusinessManager.getCurrentAppColor());
		scoreHeaderRow.setBackgroundColor(BusinessManager.getCurrentAppColor());
		courseHeaderRow.setBackgroundColor(BusinessManager.getCurrentAppColor());
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// Without extras nothing is filled: the labels keep their layout text and the tables stay
		// empty.
		if (bundle != null)
		{
			String title = bundle.getString("SinavAdi");
			String date = bundle.getString("SinavYapilmaTarihi");
			
			if (intent != null)
			{
				m_ScoreList = intent.getParcelableArrayListExtra("scores");
				m_CourseList = intent.getParcelableArrayListExtra("courses");
				// Must run before createCourses so that the appended total row is drawn as the
				// last row of the course table; it modifies the list taken from the intent.
				generateTotalScores(m_CourseList);
			}
			
			lblTitle.setText(title);
			lblDate.setText(date);
			createScores(m_ScoreList);
			createCourses(m_CourseList);
		}
	}
	
	private void generateTotalScores(ArrayList<TestCourseModel> courses)
	{
		// A null or empty list gets no total row.
		if (courses != null && courses.size() > 0)
		{
			// Running totals start at zero; for example, two courses with SoruSayisi 20 and 40
			// give a total row with SoruSayisi 60, and D, Y, B and Net are summed the same way.
			TestCourseModel totalScore = new TestCourseModel();
			totalScore.DersSimge = "TPLM";
			totalScore.SoruSayisi = 0;
			totalScore.D = 0;
			totalScore.Y = 0;
			totalScore.B = 0;
			totalScore.Net = 0;
			
			// length is captured before the append, and the total is added after the loop, so the
			// total row is never summed into itself.
			for (int i = 0, length = courses.size() ; i < length; i++)
			{
				TestCourseModel courseModel = courses.get(i);
				totalScore.SoruSayisi += courseModel.SoruSayisi;
				totalScore.D += courseModel.D;
				totalScore.Y += courseModel.Y;
				totalScore.B += courseModel.B;
				totalScore.Net += courseModel.Net;
			}
			
			// Appended at the end, so it becomes the final row in the course table.
			courses.add(totalScore);
		}	
	}
	
	private void createScores(ArrayList<TestScoreModel> scores)
	{
		if (scores != null && scores.size() > 0)
		{
			// Rows are appended after whatever the table already holds in the layout.
			TableLayout scoreTable = (TableLayout)findViewById(R.id.score_table);
			for (int i = 0, length = scores.size(); i < length; i++)
			{
				TestScoreModel score = scores.get(i);
				
				TableRow row = new TableRow(this);
				row.setBackgroundColor(Color.WHITE);
				// Odd indexes turn light grey, so index 0 is white, 1 grey, 2 white, and so on.
				if (i % 2 != 0) { row.setBackgroundColor(Color.LTGRAY); }				
				row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
				TextView cell1 = new TextView(this);
				cell1.setText(score.PuanSimge);
				cell1.setTextColor(Color.BLACK);
				// Width 0 with weight 1 splits the row evenly, so each of the four cells gets a
				// quarter of the width.
				cell1.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				 
				TextView cell2 = new TextView(this);
				// Concatenating with "" turns the number into a String, so setText treats it as
				// text rather than as an int resource id.
				cell2.setText(score.Puan + "");
				cell2.setTextColor(Color.BLACK);
				cell2.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				TextView cell3 = new TextView(this);
				cell3.setText(score.SubeSira + "");
				cell3.setTextColor(Color.BLACK);
				cell3.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				TextView cell4 = new TextView(this);
				cell4.setText(score.OkulSira + "");
				cell4.setTextColor(Color.BLACK);
				cell4.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				row.addView(cell1);
				row.addView(cell2);
				row.addView(cell3);
				row.addView(cell4);
				
				// Each row fills the table's width and wraps its height.
				scoreTable.addView(row, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}	
	
	private void createCourses(ArrayList<TestCourseModel> courses)
	{
		if (courses != null && courses.size() > 0)
		{
			TableLayout courseTable = (TableLayout)findViewById(R.id.course_table);
			// The loop also covers the total row added by generateTotalScores, which takes the
			// next alternating colour.
			for (int i = 0, length = courses.size(); i < length; i++)
			{
				TestCourseModel course = courses.get(i);
				
				TableRow row = new TableRow(this);
				row.setBackgroundColor(Color.WHITE);
				if (i % 2 != 0) { row.setBackgroundColor(Color.LTGRAY); }				
				row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
				TextView cell1 = new TextView(this);
				cell1.setText(course.DersSimge);
				cell1.setTextColor(Color.BLACK);
				cell1.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				 
				TextView cell2 = new TextView(this);
				cell2.setText(course.SoruSayisi + "");
				cell2.setTextColor(Color.BLACK);
				cell2.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				TextView cell3 = new TextView(this);
				cell3.setText(course.D + "");
				cell3.setTextColor(Color.BLACK);
				cell3.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				TextView cell4 = new TextView(this);
				cell4.setText(course.Y + "");
				cell4.setTextColor(Color.BLACK);
				cell4.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				TextView cell5 = new TextView(this);
				cell5.setText(course.B + "");
				cell5.setTextColor(Color.BLACK);
				cell5.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				TextView cell6 = new TextView(this);
				cell6.setText(course.Net + "");
				cell6.setTextColor(Color.BLACK);
				// With six weight-1 cells, each column takes a sixth of the row width.
				cell6.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				row.addView(cell1);
				row.addView(cell2);
				row.addView(cell3);
				row.addView(cell4);
				row.addView(cell5);
				row.addView(cell6);
				
				courseTable.addView(row, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.assesment_evaluation_detail, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
}
