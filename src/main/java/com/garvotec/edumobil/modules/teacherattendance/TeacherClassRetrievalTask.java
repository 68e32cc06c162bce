/*
 * Loads the teacher's classes on a background thread and fills the spinner with the given view id.
 * The list starts with an all-classes entry whose student count is the sum of every class's count,
 * followed by the server's classes in response order. If an existing class id was given, the
 * matching entry is selected. A null list, from a failed request or a "null" body, produces a
 * load-failed toast and leaves the spinner untouched.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherClassRetrievalTask extends AsyncTask<String, Void, ArrayList<ClassModel>> {

	private final String m_ApiUrl = Constants.API_URL + "/teacherclass?tokenid=";
	private ProgressDialog m_AlertView = null;
	private int mSpinnerViewId = 0;
	/**
	 * Set only by the three-argument constructor; when it stays null, nothing is preselected.
	 */
	private String existingSinifId = null;
	private FragmentActivity mFragmentActivity = null;

	public TeacherClassRetrievalTask(FragmentActivity fragmentActivity, int spinnerViewId) {
		this.mFragmentActivity = fragmentActivity;
		this.mSpinnerViewId = spinnerViewId;
	}

	public TeacherClassRetrievalTask(FragmentActivity fragmentActivity, int spinnerViewId, String existingSinifId) {
		this.mFragmentActivity = fragmentActivity;
		this.mSpinnerViewId = spinnerViewId;
		this.existingSinifId = existingSinifId;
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
	protected ArrayList<ClassModel> doInBackground(String... args) {
		return GetTeacherClassList(m_ApiUrl + args[0]);
	}

	@Override
	protected void onPostExecute(ArrayList<ClassModel> list) {
		Spinner spinnerClass = (Spinner) mFragmentActivity.findViewById(mSpinnerViewId);
		try {
			if (m_AlertView != null) {
				m_AlertView.dismiss();
			}
			if (list == null) {
				Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			if (spinnerClass != null) {
				int totalClassSize = 0;
				for(ClassModel item : list){
					// Counts arrive as strings. For example, "20" and "25" give 45, stored as "45"
					// on the all-classes entry. A non-numeric count throws NumberFormatException,
					// which is caught below: its message is toasted and the spinner is not filled.
					totalClassSize+=Integer.parseInt(item.studentCount);
				}
				ClassModel[] preArr = new ClassModel[] { new ClassModel("1881", mFragmentActivity.getString(R.string.all_classes), String.valueOf(totalClassSize) ) };
				ClassModel[] postArr = list.toArray(new ClassModel[list.size()]);
				// The all-classes entry goes first, so each server class sits one position later
				// in the spinner than in postArr.
				ClassModel[] dataSource = ArrayUtils.addAll(preArr, postArr);
				ArrayAdapter<ClassModel> spinnerAdapter = new ArrayAdapter<ClassModel>(mFragmentActivity, android.R.layout.simple_spinner_item, dataSource);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerClass.setAdapter(spinnerAdapter);

				if (existingSinifId != null) {

					for (int index = 0; index < postArr.length; index++) {
						if (postArr[index].sinifID.equals(existingSinifId)) {
							// The +1 skips the leading all-classes entry; a match at postArr[2]
							// selects spinner position 3.
							spinnerClass.setSelection(index + 1);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private ArrayList<ClassModel> GetTeacherClassList(String url) {

		// Stays null unless the status is OK and the body is not "null". Once assigned, an
		// exception during parsing returns the classes parsed so far.
		ArrayList<ClassModel> classes = null;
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
				if (!jsonText.equalsIgnoreCase("null")) {
					classes = new ArrayList<ClassModel>();

					// The body must be a top-level JSON array whose objects each carry SinifID,
					// SubeNo and StudentCount; a missing key throws and ends parsing early.
					JSONArray jsonArr = new JSONArray(jsonText);
					for (int i = 0; i < jsonArr.length(); i++) {

						ClassModel item = new ClassModel();
						JSONObject baseObj = jsonArr.getJSONObject(i);
						item.sinifID = baseObj.getString("SinifID");
						item.subeAdi = baseObj.getString("SubeNo");
						item.studentCount = baseObj.getString("StudentCount");
						classes.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return classes;
	}
}
