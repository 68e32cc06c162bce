/*
 * Fetches a teacher's class-course list over HTTP on a background thread and loads it into a
 * MultiSpinner in the given activity. onPreExecute shows a non-cancelable progress dialog on the
 * UI thread. doInBackground appends the first token to the endpoint URL and parses the JSON array
 * reply into ClassCourseModel objects. onPostExecute dismisses the dialog, then fills the spinner
 * with each item's display text and, in the same order, its subeVerilenDersID. The host activity
 * is cast to MultiSpinnerListener, so an activity that does not implement it ends in a toast
 * instead of a filled spinner.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.MultiSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherClassCourseRetrievalTask extends AsyncTask<String, Void, ArrayList<ClassCourseModel>> {

    /**
     * The URL ends at "tokenid=", and doInBackground appends the token exactly as given.
     */
    private final String m_ApiUrl = Constants.API_URL + "/teacherclasscourse?tokenid=";
    private ProgressDialog m_AlertView = null;
    private int mSpinnerViewId = 0;
    private FragmentActivity mFragmentActivity = null;

    /**
     * Both constructors do the same work; an AppCompatActivity is itself a FragmentActivity.
     */
    public TeacherClassCourseRetrievalTask(AppCompatActivity activity, int spinnerViewId) {
        this.mFragmentActivity = activity;
        this.mSpinnerViewId = spinnerViewId;
    }

    public TeacherClassCourseRetrievalTask(FragmentActivity activity, int spinnerViewId) {
        this.mFragmentActivity = activity;
        this.mSpinnerViewId = spinnerViewId;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String str = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(str);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<ClassCourseModel> doInBackground(String... tokenids) {
        // execute must receive at least one string; only the first is used.
        String url = m_ApiUrl + tokenids[0];
        return GetTeacherClassCourseList(url);
    }

    @Override
    protected void onPostExecute(ArrayList<ClassCourseModel> result) {
        // Looked up in the whole activity's view hierarchy; null if the current layout has no view
        // with this id.
        MultiSpinner spinner = (MultiSpinner) mFragmentActivity.findViewById(mSpinnerViewId);

        try {
            // The dialog is dismissed before the null check, so it also closes when loading
            // failed.
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // A null result means a non-OK status, a body of "null", or an exception thrown before
            // the list was created.
            if (result == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (spinner != null) {

                // list and idList are filled in step: for two courses, list holds their two
                // display strings and idList their two subeVerilenDersID values, index for index.
                ClassCourseModel[] classes = result.toArray(new ClassCourseModel[result.size()]);
                List<String> list = new ArrayList<String>();
                List<String> idList = new ArrayList<String>();

                for (ClassCourseModel clss : classes) {
                    list.add(clss.toString());
                    idList.add(clss.subeVerilenDersID);
                }

                // The cast throws ClassCastException if the activity does not implement
                // MultiSpinnerListener; the catch below shows its message.
                spinner.setItems(list,
                        mFragmentActivity.getString(R.string.select_one),
                        (MultiSpinner.MultiSpinnerListener) mFragmentActivity,
                        mFragmentActivity.getString(R.string.selected_class));
                spinner.itemsIdList = idList;
            }

        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<ClassCourseModel> GetTeacherClassCourseList(String apiUrl) {
        ArrayList<ClassCourseModel> classes = null;

        try {
            InputStream inputStream = null;
            String result = "";
            StringBuilder sb = new StringBuilder();

            //Perform HTTP request
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            HttpResponse response = httpclient.execute(httpGet);
            // Any status other than Constants.HTTP_OK gives a null result.
            if (response.getStatusLine().getStatusCode() != Constants.HTTP_OK)
                return classes;
            //Read response
            inputStream = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line = "";
            // readLine drops line breaks, so the joined text is the body without newlines, which
            // JSON parsing tolerates.
            while ((line = bufferedReader.readLine()) != null)
                sb.append(line);

            //Parse response as a JSON array
            result = sb.toString();
            // A literal "null" in any letter case returns null, while "[]" continues and yields an
            // empty list.
            if (result.equalsIgnoreCase("null"))
                return classes;

            classes = new ArrayList<ClassCourseModel>();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                ClassCourseModel cls = new ClassCourseModel();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                cls.subeVerilenDersID = jsonObject.getString("SubeVerilenDersID");
                cls.sinifID = jsonObject.getString("SinifID");
                cls.sinifSube = jsonObject.getString("SinifSube");
                // A missing key or a non-numeric StudentCount throws here; because classes already
                // exists, the method then returns the items parsed before the bad one.
                cls.studentCount = Integer.valueOf(jsonObject.getString("StudentCount"));

                classes.add(cls);
            }

        } catch (Exception ex) {
            // Errors are only printed, so the caller sees either null or a partial list.
            ex.printStackTrace();
        }

        return classes;
    }
}
