/*
 * Downloads one term's course grades for the signed-in user, or for a given student, and binds
 * them to the activity's course grade list. execute takes the token and the term id, in that
 * order. doInBackground builds the /exam URL, adds ogrenciid when the id is not the empty string,
 * and always appends termid. GetCourseGradeList turns the JSON array into CourseGrade objects
 * while the progress dialog from onPreExecute blocks the screen. onPostExecute dismisses the
 * dialog and then sets a CourseGradeListAdapter, or shows a load-failed toast on a null result.
 */
package com.garvotec.edumobil.modules.coursegrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.CourseGradeListAdapter;
import com.garvotec.edumobil.model.CourseGrade;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseGradeRetrievalTask  extends AsyncTask<String, Void, ArrayList<CourseGrade>> {
	
	private final int HTTP_OK = 200;
	private final String m_ApiUrl = Constants.API_URL + "/exam?tokenid=";
	private ProgressDialog m_AlertView;
	private FragmentActivity mFragmentActivity;
	private String mOgrenciID;

	public CourseGradeRetrievalTask(FragmentActivity fragmentActivity, String ogrenciID) {	
		m_AlertView = null;
		mFragmentActivity = null;
		mOgrenciID = "";

		mFragmentActivity = fragmentActivity;
		mOgrenciID = ogrenciID;
	}
	
	@Override
	protected void onPreExecute(){
		m_AlertView = new ProgressDialog(mFragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		CharSequence msg = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(msg); 
		m_AlertView.setCancelable(false); 
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected ArrayList<CourseGrade> doInBackground(String... params) {
		
		String apiUrl;
		
		// Only the exact empty string omits the student parameter; any other value, including
		// null, is concatenated into the URL.
		if("".equals(mOgrenciID)) {
			apiUrl =  m_ApiUrl + params[0];
		}
		else {
			apiUrl = m_ApiUrl + params[0] + "&ogrenciid=" + mOgrenciID;
		}
		// Example: token "abc", id "7" and term "2" give m_ApiUrl + "abc&ogrenciid=7&termid=2",
		// and an empty id gives "abc&termid=2". params[1] must be supplied, or this access throws
		// on the background thread.
		apiUrl += "&termid=" + params[1];
		return GetCourseGradeList(apiUrl);
	}

	@Override
	protected void onPostExecute(ArrayList<CourseGrade> result) {
		
		// The list is looked up in the host activity, so the fragment's view must already be
		// attached there, or the result is not shown.
		ListView courseGradesListView = (ListView)mFragmentActivity.findViewById(R.id.listViewCourseGrades);
		
		try {		
			if (m_AlertView != null) 
				m_AlertView.dismiss();
			if (result == null) {
				Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(courseGradesListView != null) {
				// The adapter is built from an array, so the list is copied into one of matching
				// size.
				CourseGrade[] courseGrades = result.toArray(new CourseGrade[result.size()]);
				Context context = mFragmentActivity.getApplicationContext();
				courseGradesListView.setAdapter(new CourseGradeListAdapter(context, R.layout.row_course_grade_list, courseGrades));
			}
		} catch (Exception e) {
			
			Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns null on any exception, on a status other than 200 or on a body equal to "null"
	 * ignoring case. "[]" gives an empty list, which still replaces the current adapter.
	 */
	private ArrayList<CourseGrade> GetCourseGradeList(String apiUrl) {
		
		ArrayList<CourseGrade> courseGradeList = null;
		
		try {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(apiUrl);
			
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HTTP_OK) {
				HttpEntity entity = response.getEntity();
				InputStream httpContent = entity.getContent();
				
				BufferedReader reader = new BufferedReader(
					new InputStreamReader(httpContent));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				String json = builder.toString();
				if (!json.equalsIgnoreCase("null")) {
					courseGradeList = new ArrayList<CourseGrade>();
					JSONArray jArray = new JSONArray(json);
					for (int i = 0; i < jArray.length(); i++) {
						
						CourseGrade courseGrade = new CourseGrade();
						
						JSONObject jObject = jArray.getJSONObject(i);
						// The row's Course field comes from the ExamCourse key.
						courseGrade.Course = jObject.getString("ExamCourse");
						courseGrade.ExamPER1 = jObject.getString("ExamPER1");
						courseGrade.ExamPER2 = jObject.getString("ExamPER2");
						courseGrade.ExamPER3 = jObject.getString("ExamPER3");
						courseGrade.ExamPR1 = jObject.getString("ExamPR1");
						courseGrade.ExamPR2 = jObject.getString("ExamPR2");
						// ExamPR3 is read with optString, so a missing key yields an empty string.
						// Every other key is required: a missing one makes getString throw, and
						// the catch turns that into a null result for the whole list.
						courseGrade.ExamPR3 = jObject.optString("ExamPR3");
						courseGrade.ExamYZ1 = jObject.getString("ExamYZ1");
						courseGrade.ExamYZ2 = jObject.getString("ExamYZ2");
						courseGrade.ExamYZ3 = jObject.getString("ExamYZ3");
						courseGrade.ExamYZ4 = jObject.getString("ExamYZ4");
						
						courseGradeList.add(courseGrade);
					}
				}
			}
		} catch(Exception e) {			
			// Errors are only printed; the caller sees them only as the null return and the
			// load-failed toast.
			e.printStackTrace();
			courseGradeList = null;
		}
		
		return courseGradeList;
	}
}
