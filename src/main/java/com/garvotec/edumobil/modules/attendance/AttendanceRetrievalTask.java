/*
 * Downloads a student's attendance records on a background thread, filters them by a status code
 * and shows them in the host activity's attendance list. onPreExecute opens a blocking progress
 * dialog, and doInBackground builds the URL from the token passed to execute and the optional
 * student ID. GetAttendanceList performs the GET, parses the JSON array and keeps the matching
 * records. onPostExecute closes the dialog, updates the count label and sets an
 * AttendanceListAdapter. The status code is never sent in the URL, so the filtering is done on the
 * device after every record is fetched.
 */
package com.garvotec.edumobil.modules.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AttendanceListAdapter;
import com.garvotec.edumobil.model.Attendance;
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

public class AttendanceRetrievalTask extends AsyncTask<String, Void, ArrayList<Attendance>> {

    /**
     * The token is appended right after tokenid=, and ogrenciid follows it when a student ID is
     * set.
     */
    private final String m_ApiUrl = Constants.API_URL + "/attendance?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String mOgrenciID = "";
    /**
     * Compared case-insensitively with each record's AttendanceStatus code. The value 0 turns
     * filtering off.
     */
    private String mAttendanceStatus = "0";
    /**
     * Views are looked up through this activity, and it supplies the context for the dialog,
     * toasts and adapter.
     */
    private FragmentActivity mFragmentActivity = null;

    public AttendanceRetrievalTask(FragmentActivity activity, String OgrenciID, String status) {
        mFragmentActivity = activity;
        mOgrenciID = OgrenciID;
        mAttendanceStatus = status;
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
    protected ArrayList<Attendance> doInBackground(String... id) {
        // With token T and student S, the URL ends in attendance?tokenid=T&ogrenciid=S. With an
        // empty student ID it ends in attendance?tokenid=T.
        String _api = m_ApiUrl;
        if ("".equals(mOgrenciID))
            _api += id[0];
        else
            _api += id[0] + "&ogrenciid=" + mOgrenciID;
        return this.GetAttendanceList(_api);
    }

    @Override
    protected void onPostExecute(ArrayList<Attendance> items) {
        // Looked up in the activity's view hierarchy, so the fragment's list must be attached to
        // it. A null list only skips setting the adapter.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewAttendance);

        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // null means the request or parsing failed, or the body was null. An empty list still
            // goes on to show a count of 0 and an empty adapter.
            if (items == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (items != null) {
                AppCompatTextView totalAttendanceCountTextView = (AppCompatTextView) mFragmentActivity.findViewById(R.id.totalAttendanceCountFiltered);
                // For example, 5 kept records give the text 5 followed by a space and the
                // record_shown string.
                totalAttendanceCountTextView.setText(items.size() + " " + mFragmentActivity.getString(R.string.record_shown));
            }
            if (listView != null) {
                // The adapter takes an array, so the kept records are copied into one of exactly
                // items.size() length.
                Attendance[] entries = items.toArray(new Attendance[items.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new AttendanceListAdapter(context, R.layout.row_attendance, entries));
            }
        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the status is not OK, the body is the text null, or any step throws. A
     * successful parse gives a list that may be empty.
     */
    private ArrayList<Attendance> GetAttendanceList(String api) {
        ArrayList<Attendance> items = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(api);
            StringBuilder builder = new StringBuilder();
            HttpResponse response = httpClient.execute(request);
            int Status = response.getStatusLine().getStatusCode();
            if (Status == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String text = builder.toString();
                // The literal null, in any letter case, means no data and leaves items null rather
                // than empty.
                if (!text.equalsIgnoreCase("null")) {
                    // Created before parsing, so an empty JSON array yields an empty, non-null
                    // list.
                    items = new ArrayList<Attendance>();
                    JSONArray list = new JSONArray(text);
                    for (int k = 0; k < list.length(); k++) {
                        Attendance attendance = new Attendance();
                        JSONObject attendanceObject = list.getJSONObject(k);

                        attendance.AttendanceDate = attendanceObject.getString("AttendanceDate");
                        attendance.AttendanceParentNotification = attendanceObject.getString("AttendanceParentNotification");
                        attendance.AttendanceTeacher = attendanceObject.getString("AttendanceTeacher");
                        // The raw code is kept for the filter below, and valueFor maps the same
                        // string to the enum the list rows use.
                        attendance.AttendanceStatusFrontCode = attendanceObject.getString("AttendanceStatus");
                        attendance.attendanceStatus = Attendance.AttendanceStatus.valueFor(attendanceObject.getString("AttendanceStatus"));
                        attendance.AttendanceHour = attendanceObject.getString("AttendanceHour");

                        // status filter "0" keeps every record
                        if (attendance.AttendanceStatusFrontCode.equalsIgnoreCase(mAttendanceStatus))
                            items.add(attendance);
                        else if (mAttendanceStatus.equalsIgnoreCase("0")) {
                            // With filter 2, a record coded 2 is kept by the first branch and a
                            // record coded 1 by neither. With filter 0, a record coded 0 matches
                            // the first branch and any other code matches this one, so no record
                            // is dropped.
                            items.add(attendance);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reset so that a failure part way through the array never returns a partial list.
            // onPostExecute then shows load_failed.
            items = null;
        }
        return items;
    }

}
