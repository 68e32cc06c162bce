/*
 * Fetches the students of one class for a token in the background and binds them on the UI thread.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground builds the query
 * from two string arguments and calls GetStudents. onPostExecute dismisses the dialog and fills
 * the activity's listViewStudents through a StudentListAdapter. When a spinner view id was given,
 * it also fills that MultiSpinner. A null result shows a load-failed toast, and an empty list
 * leaves both views as they were.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.StudentListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.MultiSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudentsRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentInformation>> {

    private final String m_ApiUrl = Constants.API_URL + "/studentlist?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private int mSpinnerViewId; // 0 === Do not set spinner

    public StudentsRetrievalTask(FragmentActivity activity) {
        mFragmentActivity = activity;
    }

    public StudentsRetrievalTask(FragmentActivity activity, int viewId) {
        mFragmentActivity = activity;
        mSpinnerViewId = viewId;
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
    protected ArrayList<StudentInformation> doInBackground(String... strings) {
        // strings[0] is the token and strings[1] the class id, appended as given. For example,
        // token abc and class 7 give .../studentlist?tokenid=abc&sinifid=7.
        return GetStudents(m_ApiUrl + strings[0] + "&sinifid=" + strings[1]);
    }

    @Override
    protected void onPostExecute(ArrayList<StudentInformation> list) {

        // Both views are looked up on the activity, so their ids must be in its current layout. A
        // lookup that returns null skips that branch.
        ListView listView = mFragmentActivity.findViewById(R.id.listViewStudents);
        MultiSpinner spinner = mFragmentActivity.findViewById(mSpinnerViewId);

        try {

            // The dialog is dismissed before the null check, so a failed load does not leave it on
            // screen.
            if (m_AlertView != null)
                m_AlertView.dismiss();
            if (list == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (listView != null && list != null && list.size() > 0) {
                SharedPreferences prefs = mFragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME,
                        Context.MODE_PRIVATE);

                UserProfile userProfile = BusinessManager.GetUserProfile(prefs);
                // StudentListAdapter takes an array, so the list is copied into one of exactly
                // list.size() elements.
                final StudentInformation[] studentInformations = list.toArray(new StudentInformation[list.size()]);
                final Context context = mFragmentActivity.getApplicationContext();
                final StudentListAdapter adapter =
                        new StudentListAdapter(context, R.layout.row_student_list, studentInformations, userProfile.TokenID);

                listView.setAdapter(adapter);
            }

            if (spinner != null && list != null && list.size() > 0) {
                StudentInformation[] studentInformations = list.toArray(new StudentInformation[list.size()]);
                ArrayAdapter<StudentInformation> adapter = new ArrayAdapter<StudentInformation>(mFragmentActivity,
                        android.R.layout.simple_spinner_item, studentInformations);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                // Builds two lists with matching indexes: display text and OgrenciID. An index
                // selected in the MultiSpinner maps to its id through itemsIdList.
                List<String> myStringList = new ArrayList<>();
                List<String> myIdsList = new ArrayList<>();
                for (StudentInformation studentInformationModel : studentInformations) {
                    myStringList.add(studentInformationModel.toString());
                    myIdsList.add(studentInformationModel.OgrenciID);
                }
                String hintText = mFragmentActivity.getString(R.string.select_one);
                String allSelectedString = mFragmentActivity.getString(R.string.selected_student);
                // The hosting activity must implement MultiSpinner.MultiSpinnerListener. If it
                // does not, this cast throws ClassCastException, which the catch below shows as a
                // toast.
                MultiSpinner.MultiSpinnerListener listener = (MultiSpinner.MultiSpinnerListener)mFragmentActivity;
                spinner.setItems(myStringList, hintText, listener, allSelectedString);
                spinner.itemsIdList = myIdsList;
            }

        } catch (Exception ex) {

            // Any exception from binding ends up here, and its message is shown as a toast.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sends a blocking GET and joins the response lines without separators, then parses the body
     * as a JSON array. It returns null for a non-OK status, for a body of null, or for any
     * exception. A body of [] gives an empty list.
     */
    static ArrayList<StudentInformation> GetStudents(String url) {
        ArrayList<StudentInformation> list = null;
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
                // A body reading null, in any letter case, counts as no data and keeps the result
                // null.
                if (!resultStr.equalsIgnoreCase("null")) {
                    list = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(resultStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StudentInformation model = new StudentInformation();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // A missing key or an unconvertible value throws JSONException. The catch
                        // below then discards the whole list, not just this element.
                        model.OgrenciID = object.getString("OgrenciID");
                        model.OgrenciNo = object.getInt("OgrenciNo");
                        model.OgrenciAdi = object.getString("OgrenciAdiSoyadi");
                        // OgrenciSira is the 1-based position in response order, so the third
                        // element gets 3.
                        model.OgrenciSira = i + 1;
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
