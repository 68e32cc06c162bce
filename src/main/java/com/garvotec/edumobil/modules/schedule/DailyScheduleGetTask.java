/*
 * Loads the current user's timetable for today from the server and hands it to a callback as a
 * ScheduleList. AsyncTask runs onPreExecute first on the UI thread, which shows a blocking
 * progress dialog. doInBackground then reads the stored token, builds the URL with today's weekday
 * number and calls GetSchedule, which does the HTTP GET and parses the JSON array into parallel
 * name, class and teacher arrays. onPostExecute runs back on the UI thread, closes the dialog and
 * passes the result to the callback. The activity field is used in all three steps.
 */
package com.garvotec.edumobil.modules.schedule;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DailyScheduleGetTask extends AsyncTask<String, Void, ScheduleList> {
    /**
     * Base endpoint: the token is appended directly after "tokenid=", and the weekday follows as
     * the Gun query parameter.
     */
    private final String m_schedule_table_info = Constants.API_URL + "/TimeTable?tokenid=";
    /**
     * Receives the parsed schedule in onPostExecute, on the UI thread.
     */
    FetchDailyScheduleCallbackInterface callbackInterface;
    /**
     * Null until onPreExecute builds it, which is why onPostExecute checks for null before
     * dismissing.
     */
    private ProgressDialog m_AlertView = null;
    /**
     * Supplies the dialog context, string resources, shared preferences and the toast context.
     */
    private FragmentActivity activity = null;

    public DailyScheduleGetTask(FragmentActivity activity, FetchDailyScheduleCallbackInterface callback) {
        this.activity = activity;
        this.callbackInterface = callback;

        Log.e("debug", "DailyScheduleGetTask: is created ");
    }

    @Override
    protected void onPreExecute() {
        Log.e("debug", "onPreExecute is called ");
        m_AlertView = new ProgressDialog(activity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(activity.getString(R.string.alert_loading_message));
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();

    }

    @Override
    protected ScheduleList doInBackground(String... params) {
        Log.e("debug", "doInBackground is called ");
        // Mode 0 is Context.MODE_PRIVATE; the profile's TokenID authenticates the request built
        // below.
        UserProfile record = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for Sunday
        // through 6 for Saturday; on a Wednesday, 4 - 1 sends Gun=3.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String schedule_url = m_schedule_table_info + record.TokenID + "&Gun=" + day;
        // the token is kept out of the log
        Log.d("debug", "schedule url " + m_schedule_table_info + "***&Gun=" + day);
        // AsyncTask hands whatever GetSchedule returns to onPostExecute.
        return GetSchedule(schedule_url);
    }


    @Override
    protected void onPostExecute(ScheduleList schedule) {
        // Any exception from dismissing the dialog or from the callback is shown as a short toast
        // with its message instead of propagating.
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            callbackInterface.fetchDataCallback(schedule);
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns a non-null ScheduleList. It is filled only after an OK status and a full
     * parse, and stays empty (every field null) on any other status, a "null" body or any
     * exception, which is only printed. The three setters run after the loop, so a failure
     * mid-parse never leaves a half-filled result.
     */
    private ScheduleList GetSchedule(String url) {
        ScheduleList scheduleList = new ScheduleList();
        HttpClient httpClient = null;
        try {

            StringBuilder builder_schedule = new StringBuilder();

            Log.d("debug", "GetSchedule is created 1");
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connecting gives up after 3000 ms and reading after 5000 ms without data; a timeout
            // lands in the catch below.
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);



            httpClient = new DefaultHttpClient(httpParameters);

            Log.d("debug", "GetSchedule is created 1");
            HttpGet httpGet = new HttpGet(url);

            Log.d("debug", "GetSchedule is created 1");
            HttpResponse httpResponse = httpClient.execute(httpGet);

            Log.d("debug", "GetSchedule is created 1");
            StatusLine stLine = httpResponse.getStatusLine();

            Log.d("debug", "GetSchedule is created 1");
            int responseCode = stLine.getStatusCode();
            // The body is read only when the status equals Constants.HTTP_OK.
            if (responseCode == Constants.HTTP_OK) {
                InputStream inputStream = httpResponse.getEntity()
                        .getContent();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String line1;
                // Lines are joined without separators, which keeps JSON valid because a line break
                // there can only be whitespace.
                while ((line1 = reader.readLine()) != null) {
                    builder_schedule.append(line1);
                    Log.d("debug", "jsonString " + line1);
                }
                reader.close();
                String jsonString = builder_schedule.toString();

                Log.e("debug", "jsonString " + jsonString);
                // A body of "null" in any letter case means no lessons and leaves the result
                // empty.
                if (!jsonString.equalsIgnoreCase("null")) {
                    JSONArray jsonArray = new JSONArray(jsonString);

                    // slot 0 of the course names is the week day, courses start at 1
                    String[] courseNames = new String[jsonArray.length() + 1];
                    // Class and teacher arrays are zero-based, so lesson i sits at courseNames[i +
                    // 1] but at classDetails[i]. With three lessons, courseNames has length 4 with
                    // slot 0 null, and the other two arrays have length 3.
                    String[] classDetails = new String[jsonArray.length()];
                    String[] classTeachers = new String[jsonArray.length()];

                    Log.e("debug", " " + jsonArray.length());
                    for (int index = 0; index < jsonArray.length(); index++) {

                        JSONObject matrix = jsonArray.getJSONObject(index);
                        // getString throws JSONException when a key is absent, which aborts the
                        // whole parse and returns the empty result.
                        courseNames[index + 1] = matrix.getString("DersAdi");
                        classDetails[index] = matrix.getString("Sinif");
                        classTeachers[index] = matrix.getString("OgretmenAdSoyad");

                    }

                    scheduleList.setCourseNames(courseNames);
                    scheduleList.setClassDetails(classDetails);
                    scheduleList.setClassTeachers(classTeachers);
                    Log.e("debug", "GetScheduleList: " + scheduleList.toString());
                }
            } else {
                // This early return still runs the finally block, so the client is shut down here
                // too.
                return scheduleList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                // Releases the client's connections on every path once the client has been
                // created.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return scheduleList;
    }



}
