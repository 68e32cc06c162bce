/*
 * Posts the students passed in through setStudentList as a JSON array to the teacher-attendance
 * endpoint, with token, class and hour in the query string. setStudentList must be called before
 * execute. The background call returns true for any HTTP 200. The body then decides the toast:
 * exactly "true" shows success and stamps the current time in green on the date label, and
 * anything else shows failure, both posted through runOnUiThread. onPostExecute adds a failure
 * toast only when the result is false, meaning a non-200 status or an exception before the status
 * check.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeacherAttendanceSendTask extends AsyncTask<String, Void, Boolean> {

	private final String m_ApiUrl = Constants.API_URL + "/teacherattendance?tokenid=";
	private ProgressDialog m_AlertView = null;
	private FragmentActivity mFragmentActivity = null;
	/**
	 * May be null when no student list was loaded; Gson then serializes it as the JSON literal
	 * null.
	 */
	private ArrayList<ClassAttendanceStudentModel> mStudents;

	public TeacherAttendanceSendTask(FragmentActivity fragmentActivity) {
		this.mFragmentActivity = fragmentActivity;
	}

	public void setStudentList(ArrayList<ClassAttendanceStudentModel> students) {
		this.mStudents = students;
	}

	@Override
	protected void onPreExecute() {
		m_AlertView = new ProgressDialog(mFragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		String message = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(message);
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected Boolean doInBackground(String... args) {
		// Arguments arrive as token, class id and hour, the same order the fragment passes them.
		return SendTeacherAttendanceList(m_ApiUrl + args[0] + "&sinifid=" + args[1] + "&derssaati=" + args[2], mStudents);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if (m_AlertView != null) {
				m_AlertView.dismiss();
			}
			// result is never null here, because SendTeacherAttendanceList always returns true or
			// false.
			if (!result) {
				Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.attendance_failed, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The status is compared against this local value of 200 rather than against
	 * Constants.HTTP_OK.
	 */
	private final int HTTP_OK = 200;

	/**
	 * Function that call the rest api and save the attendance list related to the supplied token and student list
	 * 
	 * @param url
	 * @param students
	 * @return whether the server answered; its answer is reported to the user by a toast
	 */
	private Boolean SendTeacherAttendanceList(String url, ArrayList<ClassAttendanceStudentModel> students) {

		Boolean result = false;
		try {

			// Set up the httpClient
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-Type", "application/json");
			request.setHeader("User-Agent", "EduMobil");
			// Create JSON list from the students list
			Gson gson = new Gson();
			// Each student model becomes a JSON object of its fields; an empty list produces "[]".
			String jsonStudentList = gson.toJson(students);
			// Set array
			StringEntity entity = new StringEntity(jsonStudentList, "UTF-8");

			request.setEntity(entity);

			// Get the response code
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			final int status = response.getStatusLine().getStatusCode();
			Log.d("EduMobil", "HTTP Result Code: " + status);
			if (status == HTTP_OK) {
				Log.d("EduMobil", "Attendance sent successfully");
				// result is set to true before the body is read, so an exception while reading the
				// body still returns true.
				result = true;

				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String line = "";
				StringBuffer sb = new StringBuffer();
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				// Releases the response content so the connection can be reused.
				response.getEntity().consumeContent();

				String resultStr = sb.toString();
				// readLine drops line breaks, so a body of "true" followed by a newline still
				// matches; any other text, such as "false" or an error message, takes the failure
				// branch.
				if ("true".equals(resultStr)) {
					// Toasts and view changes must happen on the UI thread, but this method runs
					// in doInBackground.
					mFragmentActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.attendance_success, Toast.LENGTH_SHORT).show();
							TextView attendanceDate = (TextView) mFragmentActivity.findViewById(R.id.textAttendanceDate);
							if (attendanceDate != null) {
								// Shows the device's current local time as day.month.year with a
								// 24-hour clock, replacing the server time that the retrieval task
								// put there.
								SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
								attendanceDate.setText(sdf.format(new Date()));
								attendanceDate.setTextColor(mFragmentActivity.getResources().getColor(R.color.ufuk_green2));
							}
						}
					});
				} else {
					mFragmentActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.attendance_failed, Toast.LENGTH_SHORT).show();							
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
