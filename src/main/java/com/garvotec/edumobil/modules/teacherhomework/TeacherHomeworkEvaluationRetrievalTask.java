/*
 * Loads one homework's evaluation data over HTTP GET, parses the JSON into a
 * HomeworkEvaluationModel, and binds the student rows to the evaluation list. onPreExecute shows a
 * non-cancelable progress dialog on the UI thread. doInBackground builds the URL from the token
 * and homework id, remembers the id in odevId, then downloads and parses the response.
 * onPostExecute closes the dialog and, when students came back, sets an adapter that receives
 * odevId. A null result reaches the UI as a load-failed toast.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherHomeworkStudentEvaluationAdapter;
import com.garvotec.edumobil.model.HomeworkEvaluationModel;
import com.garvotec.edumobil.model.HomeworkStudentEvaluationModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;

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

public class TeacherHomeworkEvaluationRetrievalTask extends AsyncTask< String, Void, HomeworkEvaluationModel > {

	/**
	 * The token is appended right after "tokenid=", and doInBackground adds "&odevid=" plus the
	 * homework id.
	 */
	private final String m_ApiUrl = Constants.API_URL + "/homeworkevaluation?tokenid=";

	/**
	 * Used as the Context for the dialog and toasts, and to find the list view in onPostExecute.
	 */
	private FragmentActivity mFragmentActivity = null;
    private ProgressDialog m_AlertView = null;
    /**
     * Set in doInBackground and handed to the adapter in onPostExecute.
     */
    private String odevId = "";

    public TeacherHomeworkEvaluationRetrievalTask( FragmentActivity activity ) {
        this.mFragmentActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog( mFragmentActivity );
        m_AlertView.setTitle(R.string.alert_loading_title);
        CharSequence message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected HomeworkEvaluationModel doInBackground(String... params) {

        // With token "T" and homework id "7", the request goes to the base URL plus
        // "/homeworkevaluation?tokenid=T&odevid=7".
        String url = this.m_ApiUrl + params[0] + "&odevid=" + params[1];

        this.odevId = params[1];

        return GetTeacherHomeworkEvaluation( url );
    }

    @Override
    protected void onPostExecute(HomeworkEvaluationModel result) {

        final ListView listView = ( ListView ) this.mFragmentActivity.findViewById( R.id.listViewStudentsEvaluation );

        try
        {
            // The dialog is dismissed before any other check, so it closes even when the result is
            // null.
            if (this.m_AlertView != null) {
                this.m_AlertView.dismiss();
            }
            // A null result covers a non-OK status, a literal "null" body, and an exception thrown
            // before the model was created.
            if (result == null) {
                Toast.makeText(this.mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // An adapter is set only when rows came back; otherwise the list stays as it was and
            // no message is shown.
            if (listView != null) {
                if (result.ClassHomeworkList != null) {
                    if (result.ClassHomeworkList.size() > 0) {
                        // The adapter takes an array, so the list is copied into one of the same
                        // size.
                        HomeworkStudentEvaluationModel[] studentHomeworkList = result.ClassHomeworkList
                                .toArray(new HomeworkStudentEvaluationModel[result.ClassHomeworkList.size()]);
                        TeacherHomeworkStudentEvaluationAdapter adapter = new TeacherHomeworkStudentEvaluationAdapter(
                                this.mFragmentActivity, R.layout.row_teacherhomework_homeworkevaluation, studentHomeworkList, this.odevId);

                        listView.setAdapter(adapter);
                    }
                }
            }
        }
        catch( Exception ex )
        {
            // Exceptions while binding are shown to the user as a short toast with their message.
            Toast.makeText( this.mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null unless the status is OK and the body is not "null". Any exception is printed
     * and swallowed, so one thrown after the model is created returns it with only the fields and
     * rows parsed up to that point.
     */
    private HomeworkEvaluationModel GetTeacherHomeworkEvaluation(String url) {
        StringBuilder builder = new StringBuilder();
        HomeworkEvaluationModel homeworkDetail = null;

        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;

                // Lines are joined without separators, which is enough to parse the JSON.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String homeworkDetailJson = builder.toString();

                // A literal "null" body means the server has no evaluation for this homework.
                if (!homeworkDetailJson.equalsIgnoreCase("null")) {
                    homeworkDetail = new HomeworkEvaluationModel();

                    JSONObject jsonObject = new JSONObject(homeworkDetailJson);

                    homeworkDetail.HomeworkId = jsonObject.getString("HomeworkId");
                    homeworkDetail.HomeworkCourse = jsonObject.getString("HomeworkCourse");
                    homeworkDetail.HomeworkDescription = jsonObject.getString("HomeworkDescription");
                    homeworkDetail.HomeworkDueDate = jsonObject.getString("HomeworkDueDate");
                    homeworkDetail.HomeworkTitle = jsonObject.getString("HomeworkTitle");

                    JSONArray homeworkEvaluationList = jsonObject.getJSONArray("ClassHomeworkList");

                    if (homeworkEvaluationList != null) {
                        // An empty array leaves ClassHomeworkList null, which onPostExecute treats
                        // the same as no rows.
                        if (homeworkEvaluationList.length() > 0) {
                            homeworkDetail.ClassHomeworkList = new ArrayList<HomeworkStudentEvaluationModel>();

                            for (int i = 0; i < homeworkEvaluationList.length(); i++) {
                                JSONObject tempHomeworkEvaluationJSON = homeworkEvaluationList.getJSONObject(i);
                                HomeworkStudentEvaluationModel tempHomeworkEvaluationModel = new HomeworkStudentEvaluationModel();

                                // OrderNo is the row's position in the server array, starting at
                                // 0.
                                tempHomeworkEvaluationModel.OrderNo = i;
                                tempHomeworkEvaluationModel.StudentID = tempHomeworkEvaluationJSON.getString("StudentID");
                                tempHomeworkEvaluationModel.StudentName = tempHomeworkEvaluationJSON.getString("StudentName");
                                tempHomeworkEvaluationModel.StudentNo = tempHomeworkEvaluationJSON.getString("StudentNo");
                                tempHomeworkEvaluationModel.HomeworkEvaluationDescription = tempHomeworkEvaluationJSON
                                        .getString("HomeworkEvaluationDescription");

                                // The status integer is used as a HomeworkStatus ordinal, so 2
                                // gives values()[2]; a number out of range throws, which the catch
                                // below swallows.
                                final int EvaluationStatusCode = tempHomeworkEvaluationJSON.getInt("HomeworkEvaluationStatus");
                                tempHomeworkEvaluationModel.HomeworkEvaluationStatus = HomeworkStatus.values()[EvaluationStatusCode];

                                homeworkDetail.ClassHomeworkList.add(tempHomeworkEvaluationModel);
                            }
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return homeworkDetail;
    }
}
