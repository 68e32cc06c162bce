/*
 * Loads class-course entries for a token and puts them into the activity's
 * spinnerStudentCourseQuestionTracking. The flow follows the other retrieval tasks: a progress
 * dialog, a blocking GET in doInBackground, then binding in onPostExecute. A null result means the
 * request or parsing failed and shows a load-failed toast. Unlike the student list task, an empty
 * result still replaces the spinner's adapter.
 */
package com.garvotec.edumobil.modules.studentquestion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassCourseModel;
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

public class StudentClassCourseRetrievalTask extends AsyncTask<String, Void, ArrayList<ClassCourseModel>> {
    private final String m_ApiUrl = Constants.API_URL + "/StudentClassCourse?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public StudentClassCourseRetrievalTask(FragmentActivity activity) {
        mFragmentActivity = activity;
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
    protected ArrayList<ClassCourseModel> doInBackground(String... strings) {
        // Only strings[0], the token, is used. For token abc the URL is
        // .../StudentClassCourse?tokenid=abc.
        return GetStudentClassCourseList(m_ApiUrl + strings[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<ClassCourseModel> list) {

        // The spinner is found through the activity, so this task depends on the question tracking
        // fragment's layout being shown.
        Spinner spinner = mFragmentActivity.findViewById(R.id.spinnerStudentCourseQuestionTracking);

        try {
            // The dismiss comes before every return path, so the dialog closes on success and on
            // failure alike.
            if (m_AlertView != null)
                m_AlertView.dismiss();
            if (list == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty list still sets an adapter here, which leaves the spinner with no items.
            if (spinner != null) {
                ClassCourseModel[] items = list.toArray(new ClassCourseModel[list.size()]);
                ArrayAdapter<ClassCourseModel> adapter = new ArrayAdapter<ClassCourseModel>(mFragmentActivity,
                        android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }

        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Returns null for a non-OK status, for a body of null in any case, or for any exception.
     * Otherwise it returns one ClassCourseModel per array element, in response order.
     */
    private ArrayList<ClassCourseModel> GetStudentClassCourseList(String url) {
        ArrayList<ClassCourseModel> list = null;
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String resultStr = builder.toString();
                if (!resultStr.equalsIgnoreCase("null")) {
                    list = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(resultStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ClassCourseModel model = new ClassCourseModel();
                        JSONObject object = jsonArray.getJSONObject(i);

                        model.subeVerilenDersID = object.getString("SubeVerilenDersID");
                        model.sinifID = object.getString("SinifID");
                        model.sinifSube = object.getString("SinifSube");
                        // StudentCount is read as a string and parsed, so 25 or "25" in the JSON
                        // both give 25. A non-numeric value throws NumberFormatException and the
                        // whole result becomes null.
                        model.studentCount = Integer.valueOf(object.getString("StudentCount"));
                        // Every entry starts with isCountShowing set to false.
                        model.isCountShowing = false;

                        list.add(model);


                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            list = null;
        }

        return list;
    }
}
