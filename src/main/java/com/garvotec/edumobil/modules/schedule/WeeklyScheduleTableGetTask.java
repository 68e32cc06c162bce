/*
 * Downloads the whole week's timetable for the stored profile and hands it to a callback.
 * doInBackground reads the token from the saved profile, not from the execute arguments.
 * GetWeeklySchedule turns the JSON array of days into one ScheduleList per day. onPostExecute runs
 * on the UI thread and dismisses the blocking dialog. It then passes the list to
 * fetchDataCallback, or shows a load-failed toast when the list is null.
 */
package com.garvotec.edumobil.modules.schedule;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyScheduleTableGetTask extends AsyncTask<String, Void, ArrayList<ScheduleList>> {
    private final String m_schedule_table_info = Constants.API_URL + "/TimeTable?tokenid=";
    /**
     * Receives the parsed week on the UI thread, only when GetWeeklySchedule returned a list.
     */
    FetchWeeklyScheduleCallbackInterface callbackInterface;
    private ProgressDialog m_AlertView = null;
    private AppCompatActivity activity = null;

    public WeeklyScheduleTableGetTask(AppCompatActivity activity, FetchWeeklyScheduleCallbackInterface callback) {
        this.activity = activity;
        this.callbackInterface = callback;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(activity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(activity.getString(R.string.alert_loading_message));
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<ScheduleList> doInBackground(String... params) {
        // The token comes from the saved profile, read here on the worker thread; the execute
        // parameters are not used.
        UserProfile record = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));

        // without Gun the server answers the whole week
        return GetWeeklySchedule(m_schedule_table_info + record.TokenID);
    }

    @Override
    protected void onPostExecute(ArrayList<ScheduleList> weeklySchedule) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // The result is null only after an exception in GetWeeklySchedule; a non-200 status or
            // a null body gives an empty list, which still reaches the callback.
            if (weeklySchedule == null) {
                Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            callbackInterface.fetchDataCallback(weeklySchedule);
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<ScheduleList> GetWeeklySchedule(String url) {
        // Starts as an empty list, so every path without an exception returns a list, possibly
        // empty.
        ArrayList<ScheduleList> weeklySchedule = new ArrayList<ScheduleList>();
        try {
            StringBuilder builder_schedule = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            StatusLine stLine = httpResponse.getStatusLine();
            int responseCode = stLine.getStatusCode();
            if (responseCode == Constants.HTTP_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line1;
                while ((line1 = reader.readLine()) != null) {
                    builder_schedule.append(line1);
                }
                String jsonString = builder_schedule.toString();

                if (!jsonString.equalsIgnoreCase("null")) {
                    // one day object per weekday, Monday first
                    String[] weekDays = activity.getResources().getStringArray(R.array.week_days);
                    JSONArray days = new JSONArray(jsonString);
                    for (int day = 0; day < days.length(); day++) {
                        JSONArray jsonArray = days.getJSONObject(day).getJSONArray("DersSaatleri");

                        // slot 0 of the course names is the week day, courses start at 1
                        String[] courseNames = new String[jsonArray.length() + 1];
                        String[] classDetails = new String[jsonArray.length()];
                        String[] classTeachers = new String[jsonArray.length()];

                        courseNames[0] = weekDays[day];
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject matrix = jsonArray.getJSONObject(index);
                            courseNames[index + 1] = matrix.getString("DersAdi");
                            classDetails[index] = matrix.getString("Sinif");
                            classTeachers[index] = matrix.getString("OgretmenAdSoyad");
                        }

                        ScheduleList scheduleList = new ScheduleList();
                        scheduleList.setCourseNames(courseNames);
                        scheduleList.setClassDetails(classDetails);
                        scheduleList.setClassTeachers(classTeachers);
                        weeklySchedule.add(scheduleList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a parse error or a missing key, discards the days parsed so
            // far and returns null.
            weeklySchedule = null;
        }
        return weeklySchedule;
    }
}
