/*
 * Fetches one day's hourly attendance for the signed-in user, or for a given student, and passes
 * the parsed list to a callback supplied by the caller. onPreExecute shows a blocking progress
 * dialog. doInBackground builds the request URL from the stored token, the date and the optional
 * student id, and GetAttendanceList downloads and parses the JSON. onPostExecute closes the
 * dialog, then shows a load-failed toast if the list is null or otherwise hands the list to
 * fetchDataCallback. Every input comes through the constructor, so any arguments given to execute
 * are ignored.
 */
package com.garvotec.edumobil.modules.attendance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Attendance;
import com.garvotec.edumobil.model.UserProfile;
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

public class HourlyAttendanceGetTask extends AsyncTask<String, Void, ArrayList<Attendance>> {

	private final String m_ApiUrl = Constants.API_URL + "/HourlyAttendance?tokenid=";
	private ProgressDialog m_AlertView;
	private String mOgrenciId;
	private  AppCompatActivity activity;
	/**
	 * Receives the list on the UI thread, and only when parsing produced a non-null list.
	 */
	FetchHourlyAttendanceCallbackInterface callbackInterface;
	String date;


	public HourlyAttendanceGetTask( AppCompatActivity Activity, FetchHourlyAttendanceCallbackInterface callback, String tarih ,String OgrenciId)
	{
		m_AlertView = null;
		mOgrenciId = "";
		activity = null;
		activity = Activity;
		callbackInterface = callback;
		date = tarih;
		mOgrenciId = OgrenciId;

	}

	@Override
	protected void onPreExecute(){
		m_AlertView = new ProgressDialog(activity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		CharSequence msg = activity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(msg);
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected ArrayList<Attendance> doInBackground(String... params) {

		SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
		UserProfile profile = BusinessManager.GetUserProfile(prefs);


		// Example: token "abc" and id "5" give m_ApiUrl + "abc&Tarih=" + date + "&ogrenciid=5".
		// Without an id the URL ends after the date.
		String ApiUrl = m_ApiUrl + profile.TokenID+"&Tarih="+date;
		// The student parameter is added only for a non-null, non-empty id.
		if(mOgrenciId != null && !mOgrenciId.isEmpty() && !mOgrenciId.equalsIgnoreCase(""))
		{
			ApiUrl += "&ogrenciid="+mOgrenciId;

		}

		return GetAttendanceList(ApiUrl);
	}



	@Override
	protected void onPostExecute(ArrayList<Attendance> result) {


		try {
			if (m_AlertView != null)
				m_AlertView.dismiss();
			// A null result covers a thrown exception, a status other than Constants.HTTP_OK and a
			// body reading "null".
			if (result == null) {
				Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}

			callbackInterface.fetchDataCallback(result);



		} catch (Exception e) {

			// Any exception thrown by the callback lands here, and its message is shown as a
			// toast.
			Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns null on any exception, on a non-OK status or on a body equal to "null" ignoring
	 * case. Otherwise it returns one Attendance per array element, and "[]" gives an empty list.
	 */
	private ArrayList<Attendance> GetAttendanceList(String apiUrl) {

		ArrayList<Attendance> attendanceList = null;

		try {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(apiUrl);

			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == Constants.HTTP_OK) {
				HttpEntity entity = response.getEntity();
				InputStream httpContent = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpContent));
				String line;
				// readLine drops line breaks, so the lines are joined with no separator before
				// parsing.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				String json = builder.toString();
				if (!json.equalsIgnoreCase("null")) {
					attendanceList = new ArrayList<Attendance>();
					JSONArray jArray = new JSONArray(json);
					for (int i = 0; i < jArray.length(); i++) {

						Attendance attendance = new Attendance();

						JSONObject jObject = jArray.getJSONObject(i);

						String AttendanceTeacher = jObject.getString("AttendanceTeacher");
						// getString returns a JSON null as the text "null", which becomes an empty
						// teacher name here.
						if("null".equals(AttendanceTeacher))AttendanceTeacher="";
						attendance.AttendanceTeacher = AttendanceTeacher;
						attendance.AttendanceHour = String.valueOf(jObject.getInt("AttendanceHour"));

						int attendanceStatus = jObject.getInt("AttendanceStatus");

						// The status integer is used as an ordinal of AttendanceStatus. A negative
						// value, or one not below the number of constants, throws, and the catch
						// then discards the whole list rather than just that row.
						attendance.attendanceStatus = Attendance.AttendanceStatus.values()[attendanceStatus];
						attendanceList.add(attendance);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			attendanceList = null;
		}

		return attendanceList;
	}
}
