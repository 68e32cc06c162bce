/*
 * Fetches the teacher's homework-evaluation list over HTTP GET on a background thread and parses
 * the JSON array into Homework objects. doInBackground appends the token from the first execute
 * argument to the URL. getTeacherHomeworks returns null on a non-200 status, on a literal "null"
 * body, or on an error raised before parsing starts. onPostExecute then either shows a load-failed
 * toast or stores the list in TeacherHomeworksFragment.mHomeworks and shows it unfiltered in the
 * activity's list view.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherHomeworkListAdapter;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherHomeworksRetrievalTask extends AsyncTask<String, Void, ArrayList<Homework>> {

    private final int HTTP_OK = 200;

    /**
     * The token is appended directly after this prefix by doInBackground.
     */
    private final String m_ApiUrl = Constants.API_URL + "/homeworkevaluation?tokenid=";

    private ProgressDialog m_AlertView = null;

    /**
     * Used for the dialog, the list-view lookup and the toasts, so the activity must still be
     * alive when onPostExecute runs.
     */
    private FragmentActivity mFragmentActivity = null;

    public TeacherHomeworksRetrievalTask(FragmentActivity activity)
    {
        mFragmentActivity = activity;
    }

    protected void onPreExecute()
    {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String lString = mFragmentActivity.getString(R.string.alert_loading_message);

        m_AlertView.setMessage(lString);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<Homework> doInBackground(String... strings) {
        String url = m_ApiUrl +  strings[0];
        return getTeacherHomeworks(url);
    }

    protected void onPostExecute(ArrayList<Homework> homeworks)
    {
        try {
            // The list view is found through the activity's view tree. If it is not found, only
            // the static list is updated.
            ListView m_ListView = (ListView) mFragmentActivity.findViewById(R.id.listViewTeacherHomeworks);

            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // A null result leaves both the static list and the current adapter unchanged.
            if (homeworks == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (homeworks != null)
                Log.i("EduMobil", "Teacher Homework Size: " + homeworks.size());
            else
                Log.i("EduMobil", "Teacher Homework Size: " + 0);

            // Later spinner selections in the fragment filter this shared list.
            TeacherHomeworksFragment.mHomeworks = homeworks;

            if (m_ListView != null) {
                // Always the full list, whatever the spinner currently shows.
                Homework[] hData = homeworks.toArray(new Homework[homeworks.size()]);

                Context applicationContext = mFragmentActivity.getApplicationContext();

                TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(applicationContext,
                        R.layout.row_teacherhomework_list,
                        hData);

                m_ListView.setAdapter(adapter);
            }

        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<Homework> getTeacherHomeworks(String url) {
        ArrayList<Homework> homeworksList = null;
        try {
            StringBuilder sb = new StringBuilder();
            HttpResponse httpResponse;
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpReq = new HttpGet(url);
            httpResponse = httpClient.execute(httpReq);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any other status skips parsing and returns null, which shows the load_failed toast.
            if (statusCode == HTTP_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line);
                }
                String apiResult = sb.toString();

                // A body of "null", in any letter case, counts as no data and returns null. A body
                // of "[]" instead gives an empty list and an empty list view.
                if(apiResult.equalsIgnoreCase("null") == false) {
                    // The list is created before parsing starts. If an error occurs part way
                    // through the array, the items added so far are returned rather than null.
                    homeworksList = new ArrayList<Homework>();

                    JSONArray jsonArrayHomework = new JSONArray(apiResult);
                    for (int i = 0; i < jsonArrayHomework.length(); i++) {
                        Homework HomeworkObject = new Homework();
                        JSONObject jsonObject = jsonArrayHomework.getJSONObject(i);
                        // getString throws when a key is missing, which stops the loop. The
                        // server's "OdevEki..." keys fill the lower-case odevEki... fields.
                        HomeworkObject.HomeworkId = jsonObject.getString("HomeworkId");
                        HomeworkObject.HomeworkTitle = jsonObject.getString("HomeworkTitle");
                        HomeworkObject.HomeworkCourse = jsonObject.getString("HomeworkCourse");
                        HomeworkObject.ClassCourseID = jsonObject.getString("ClassCourseID");
                        HomeworkObject.HomeworkDescription = jsonObject.getString("HomeworkDescription");
                        HomeworkObject.HomeworkDueDate = jsonObject.getString("HomeworkDueDate");
                        HomeworkObject.HomeworkAssignmentDate = jsonObject.getString("HomeworkAssignmentDate");
                        HomeworkObject.HomeworkEvaluationDate = jsonObject.getString("HomeworkEvaluationDate");
                        HomeworkObject.odevEkiAdi = jsonObject.getString("OdevEkiAdi");
                        HomeworkObject.odevEkiRelativePath = jsonObject.getString("OdevEkiRelativePath");
                        HomeworkObject.odevEkiContentType = jsonObject.getString("OdevEkiContentType");
                        HomeworkObject.ClassCourse = jsonObject.getString("ClassCourse");
                        int homeworkStatus = jsonObject.getInt("HomeworkStatus");
                        // The int is used as an index into HomeworkStatus.values(), so 1 selects
                        // the second constant. An out-of-range value throws and is caught below.
                        HomeworkObject.HomeworkStatus = HomeworkStatus.values()[homeworkStatus];

                        int homeworkType = jsonObject.getInt("HomeworkType");
                        HomeworkObject.HomeworkTypeCode = homeworkType;
                        // The type is mapped the same way, and the raw code is kept in
                        // HomeworkTypeCode for the detail bundle.
                        HomeworkObject.HomeworkType = HomeworkType.values()[homeworkType];

                        int homeworkScope = jsonObject.getInt("HomeworkScope");
                        // Any scope other than 0, for example 2, marks the homework as general.
                        HomeworkObject.HomeworkIsGeneral = (homeworkScope == 0 ? false : true);

                        homeworksList.add(HomeworkObject);
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is only printed. The method then returns whatever list exists at this
            // point.
            ex.printStackTrace();
        }
        return homeworksList;
    }
}
