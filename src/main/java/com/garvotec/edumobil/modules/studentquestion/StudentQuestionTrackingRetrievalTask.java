/*
 * Downloads the weekly question tracking rows for a token and a SubeDersId, then binds them to the
 * activity's listViewStudentsQuestionTracking through StudentQuestionTrackingListAdapter. The id
 * comes in through the constructor and the token through execute. onPreExecute shows a progress
 * dialog that cannot be cancelled. onPostExecute dismisses it, hides the column header when there
 * are no rows, and sets the adapter. A null result shows a load-failed toast instead.
 */
package com.garvotec.edumobil.modules.studentquestion;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentQuestionModel;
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

public class StudentQuestionTrackingRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentQuestionModel>> {
    private final String m_ApiUrl = Constants.API_URL + "/Question?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * Set by the constructor and read in doInBackground, so it is fixed for the whole run of the
     * task.
     */
    private String mSubeDersId = "";

    public StudentQuestionTrackingRetrievalTask(FragmentActivity activity, String subeDersId) {
        mFragmentActivity = activity;
        mSubeDersId = subeDersId;
    }

    @Override
    protected ArrayList<StudentQuestionModel> doInBackground(String... strings) {
        // For token abc and id 42 the URL becomes .../Question?tokenid=abc&subedersid=42.
        return getList(m_ApiUrl + strings[0] + "&subedersid=" + mSubeDersId);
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

    /**
     * Returns null for a non-OK status, for a body of null in any case, or for any exception,
     * including a missing key in one element. A body of [] gives an empty list.
     */
    private ArrayList<StudentQuestionModel> getList(String url) {
        ArrayList<StudentQuestionModel> list = null;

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
                        StudentQuestionModel model = new StudentQuestionModel();
                        JSONObject object = jsonArray.getJSONObject(i);
                        model.Hafta = object.getString("Hafta");
                        model.HedeflenenSoruSayisi = object.getInt("HedeflenenSoruSayisi");
                        model.CozulenSoruSayisi = object.getInt("CozulenSoruSayisi");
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

    @Override
    protected void onPostExecute(ArrayList<StudentQuestionModel> list) {

        ListView listView = mFragmentActivity.findViewById(R.id.listViewStudentsQuestionTracking);

        // The header is a separate layout above the list, so its visibility is managed here
        // alongside the rows.
        LinearLayoutCompat headerLayout = mFragmentActivity.findViewById(R.id.headerOfListViewStudentsQuestionTracking);

        try {

            if (m_AlertView != null)
                m_AlertView.dismiss();
            // A failed load returns before touching the list, so the rows from the previous
            // selection stay shown.
            if (list == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (listView != null) {

                StudentQuestionModel[] items = list.toArray(new StudentQuestionModel[list.size()]);

                // With zero rows the header is hidden, and only the empty message set by
                // StudentQestionTrackingFragment remains visible.
                if (items.length == 0) {
                    headerLayout.setVisibility(View.GONE);
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                }

                Context context = mFragmentActivity.getApplicationContext();
                StudentQuestionTrackingListAdapter adapter = new StudentQuestionTrackingListAdapter(
                        context,
                        R.layout.row_student_question_tracking_list,
                        items);

                // The adapter is set even for an empty array, which clears the previous
                // selection's rows and lets the empty view appear.
                listView.setAdapter(adapter);

            }

        } catch (Exception ex) {

            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }
}
