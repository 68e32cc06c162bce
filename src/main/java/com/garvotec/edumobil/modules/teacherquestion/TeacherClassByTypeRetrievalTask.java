/*
 * Loads a teacher's class-course list from the API in the background and fills a spinner with it.
 * The caller builds the task with an activity and the view id of the target spinner, then executes
 * it with two strings, a token id and a type value. onPreExecute shows a blocking progress dialog,
 * doInBackground builds the query URL and calls GetTeacherClassList, and onPostExecute dismisses
 * the dialog and binds the list. A null result means the request, status check or parsing produced
 * nothing and shows a load-failed toast, while an empty list still binds and leaves the spinner
 * with no items.
 */
package com.garvotec.edumobil.modules.teacherquestion;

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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherClassByTypeRetrievalTask extends AsyncTask<String, Void, ArrayList<ClassCourseModel> > {

    //region - Members

    private final String m_ApiUrl = Constants.API_URL + "/teacherclasscourse?tokenid=";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; the null check there covers the case
     * where it was never shown.
     */
    private ProgressDialog m_AlertView = null;
    /**
     * The spinner is looked up by this id through the activity when the task finishes, so the
     * activity's current layout must contain it at that time.
     */
    private int mSpinnerViewId = 0;
    private FragmentActivity mFragmentActivity = null;

    //endregion

    //region - Constructors

    public TeacherClassByTypeRetrievalTask(FragmentActivity activity, int spinnerViewId) {
        super();
        this.mFragmentActivity = activity;
        this.mSpinnerViewId = spinnerViewId;
    }

    //endregion

    //region - AsyncTask

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(this.mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = this.mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<ClassCourseModel> doInBackground(String... params) {
        // Callers must pass at least two values, token first and type second, and they are
        // appended without URL encoding; for example token "abc" and type "2" give
        // ".../teacherclasscourse?tokenid=abc&type=2".
        String url = m_ApiUrl + params[0] + "&type=" + params[1];
        return GetTeacherClassList(url);
    }

    @Override
    protected void onPostExecute(ArrayList<ClassCourseModel> result) {
        // Runs on the UI thread, so the view lookup and adapter change are allowed here.
        Spinner spinner = mFragmentActivity.findViewById(mSpinnerViewId);
        try {
            // The dialog is closed before any branch, so it goes away on both failure and success.
            if (m_AlertView != null)
                m_AlertView.dismiss();
            if (result == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (spinner != null) {
                // ArrayAdapter displays each item using the text its toString returns, so the
                // spinner shows whatever ClassCourseModel.toString produces.
                ClassCourseModel[] classCourseModels = result.toArray(new ClassCourseModel[result.size()]);
                ArrayAdapter adapter = new ArrayAdapter(mFragmentActivity, android.R.layout.simple_spinner_item, classCourseModels);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region - Private Methods

    private ArrayList<ClassCourseModel> GetTeacherClassList(String apiUrl) {
        // Stays null unless the status is OK and the body is not the literal "null", which is how
        // onPostExecute tells failure apart from data.
        ArrayList<ClassCourseModel> classList = null;
        try {
            StringBuilder sb = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine.getStatusCode() == Constants.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();
                // The whole body is read line by line and joined without separators, which keeps
                // JSON intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String jsonString = sb.toString();
                // A body of "null" in any letter case is treated as no data rather than passed to
                // the JSON parser.
                if (!jsonString.equalsIgnoreCase("null")) {
                    classList = new ArrayList<>();
                    // The body must be a top-level JSON array of objects; if an element lacks one
                    // of the three keys, the exception is caught below and the list built so far
                    // is returned.
                    JSONArray classJsonArray = new JSONArray(jsonString);
                    for(int i=0; i < classJsonArray.length(); i++) {
                        ClassCourseModel classCourseModel = new ClassCourseModel();
                        JSONObject classJsonObject = classJsonArray.getJSONObject(i);
                        classCourseModel.subeVerilenDersID = classJsonObject.getString("SubeVerilenDersID");
                        classCourseModel.sinifSube = classJsonObject.getString("SinifSube");
                        // getString also returns numbers as text, so both "25" and 25 parse to 25,
                        // while a value like 25.5 throws and ends parsing.
                        classCourseModel.studentCount = Integer.parseInt(classJsonObject.getString("StudentCount"));
                        classList.add(classCourseModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return classList;
    }

    //endregion
}
