/*
 * Loads the attendance record for a chosen class and lesson hour on a background thread while a
 * blocking progress dialog is shown. doInBackground builds the query URL, and
 * GetTeacherClassAttendanceList fetches and parses the JSON into a ClassAttendanceModel.
 * onPostExecute then runs on the UI thread: it shows the record's last-entry time and binds the
 * students to the list view through TeacherAttendanceListAdapter. A null result produces a
 * load-failed toast.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherAttendanceListAdapter;
import com.garvotec.edumobil.model.ClassAttendanceModel;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherAttendanceRetrievalTask extends AsyncTask<String, Void, ClassAttendanceModel> {

	/**
	 * The token is appended first; sinifid and derssaati follow in doInBackground. For example,
	 * args {"T","5","2"} give "...teacherattendance?tokenid=T&sinifid=5&derssaati=2".
	 */
	private final String m_ApiUrl = Constants.API_URL + "/teacherattendance?tokenid=";
	private ProgressDialog m_AlertView = null;
	private FragmentActivity mFragmentActivity = null;

	public TeacherAttendanceRetrievalTask(FragmentActivity fragmentActivity) {
		this.mFragmentActivity = fragmentActivity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog cannot be cancelled by the user and is dismissed only in onPostExecute.
		m_AlertView = new ProgressDialog(mFragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		String message = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(message);
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected ClassAttendanceModel doInBackground(String... args) {
		return GetTeacherClassAttendanceList(m_ApiUrl + args[0] + "&sinifid=" + args[1] + "&derssaati=" + args[2]);
	}

	@Override
	protected void onPostExecute(ClassAttendanceModel cam) {
		// Views are found through the activity rather than held as fields; missing views come back
		// null and are skipped below.
		ListView lv = (ListView) mFragmentActivity.findViewById(R.id.listViewTeacherAttendance);
		TextView attendanceDate = (TextView) mFragmentActivity.findViewById(R.id.textAttendanceDate);
		Context mContext = null;
		try {
			if (m_AlertView != null) {
				m_AlertView.dismiss();
			}
			// A null result covers a non-OK status, a body of "null", and a failure before parsing
			// starts.
			if (cam == null) {
				Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			if (attendanceDate != null) {
				attendanceDate.setText(cam.SonSistemeGirisZamani);
			}
			// If the record has no students, the current adapter is kept, so the list keeps
			// whatever rows it showed before.
			if (lv != null && cam.Ogrenciler != null && cam.Ogrenciler.size() > 0) {

				// The adapter takes an array; sendAttendance later reads this same array back
				// through getStudents.
				ClassAttendanceStudentModel[] studentArr = cam.Ogrenciler.toArray(new ClassAttendanceStudentModel[cam.Ogrenciler.size()]);
				mContext = mFragmentActivity.getApplicationContext();
				lv.setAdapter(new TeacherAttendanceListAdapter(mContext, R.layout.row_teacher_attendance_list, studentArr));
			}
		} catch (Exception e) {
			Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Function that call the rest api and retrieve the class attendance list related to the supplied token, class and lesson hour
	 * 
	 * @param url
	 * @return attendance of the class, or null if none found
	 */
	private ClassAttendanceModel GetTeacherClassAttendanceList(String url) {

		// Stays null unless the status matches HTTP_OK and the body is not the literal "null".
		ClassAttendanceModel classAttendance = null;
		try {
			StringBuilder sb = new StringBuilder();

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));

				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				String jsonText = sb.toString();
				// The comparison ignores case, so "NULL" also means there is no record.
				if (!jsonText.equalsIgnoreCase("null")) {
					// Once assigned, an exception thrown later while parsing still returns this
					// partly filled model from the catch path.
					classAttendance = new ClassAttendanceModel();
					classAttendance = new ClassAttendanceModel();
					JSONObject baseObj = new JSONObject(jsonText);
					classAttendance.SinifID = baseObj.getString("SinifID");
					classAttendance.SubeAdi = baseObj.getString("SubeNo");
					classAttendance.OgretmenID = baseObj.getString("OgretmenID");
					// The key must match the server's field name exactly, including its non-ASCII
					// letter.
					classAttendance.SonSistemeGirisZamani = baseObj.getString("SonSistemeGirisZamanı");
					classAttendance.IlkKayitMi = baseObj.getBoolean("IlkKayitMi");
					JSONArray studentArr = baseObj.getJSONArray("Students");
					// An empty "Students" array leaves Ogrenciler null, which onPostExecute treats
					// as having nothing to bind.
					if (studentArr != null && studentArr.length() > 0) {
						classAttendance.Ogrenciler = new ArrayList<ClassAttendanceStudentModel>();
						for (int i = 0; i < studentArr.length(); i++) {
							JSONObject studentObject = studentArr.getJSONObject(i);
							ClassAttendanceStudentModel attendanceStudent = new ClassAttendanceStudentModel();
							attendanceStudent.OgrenciAdi = studentObject.getString("OgrenciAdiSoyadi");
							attendanceStudent.OgrenciID = studentObject.getString("OgrenciID");
							attendanceStudent.OgrenciNo = studentObject.getString("OgrenciNo");
							// A one-based position in response order: the first student is 1, the
							// second 2.
							attendanceStudent.OgrenciSira = i + 1;
							attendanceStudent.VarMi = studentObject.getBoolean("VarMi");
							classAttendance.Ogrenciler.add(attendanceStudent);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return classAttendance;
	}
}
