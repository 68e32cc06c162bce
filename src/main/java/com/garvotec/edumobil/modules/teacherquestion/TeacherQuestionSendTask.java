/*
 * Posts a list of student question entries as JSON to the teacher question API and reports the
 * outcome with toasts. The caller must call setStudentList before execute and pass three strings:
 * token id, class course id and type. doInBackground builds the URL and calls
 * SendTeacherQuestionList, which serializes the list with Gson, sends it, and posts its own
 * feedback to the UI thread; a response body of exactly "true" also finishes the hosting activity.
 * onPostExecute only dismisses the progress dialog and does not use the returned value.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentQuestionModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeacherQuestionSendTask extends AsyncTask<String, Void, Boolean> {

    //region - Members

    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/teacherquestion?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * Read on the background thread in doInBackground; Gson turns a null list into the JSON text
     * "null".
     */
    private ArrayList<StudentQuestionModel> mStudents;

    //endregion

    //region

    public TeacherQuestionSendTask(FragmentActivity activity) {
        super();
        this.mFragmentActivity = activity;
    }

    /**
     * Must be called before execute so the list is in place when doInBackground reads it.
     */
    public void setStudentList(ArrayList<StudentQuestionModel> studentQuestinos) {
        this.mStudents = studentQuestinos;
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
    protected Boolean doInBackground(String... params) {
        // Uses the same endpoint as TeacherQuestionStudentDetailsRetrievalTask but with POST; for
        // example "abc", "17", "1" give "...?tokenid=abc&subedersid=17&type=1".
        String url = m_ApiUrl + params[0] + "&subedersid=" + params[1] + "&type=" + params[2];
        return SendTeacherQuestionList(url, mStudents);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            // Dismissal happens here on the UI thread, after the background work has queued its
            // own toast.
            if (m_AlertView != null)
                m_AlertView.dismiss();
        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region - Private Methods

    private Boolean SendTeacherQuestionList(String apiUrl, ArrayList<StudentQuestionModel> studentQuestions) {
        Boolean result = false;
        try {
            HttpPost postRequest = new HttpPost(apiUrl);
            postRequest.setHeader("Content-Type", "application/json");
            postRequest.setHeader("User-Agent","EduMobil");
            Gson gson = new Gson();
            // Gson writes each StudentQuestionModel field under its Java field name, so the server
            // must expect those names.
            String requestJson = gson.toJson(studentQuestions);
            // The body is encoded as UTF-8 explicitly, since StringEntity otherwise defaults to
            // ISO-8859-1 and would mangle non-Latin-1 characters in names.
            StringEntity entity = new StringEntity(requestJson,"UTF-8");
            postRequest.setEntity(entity);
            HttpResponse httpResponse = new DefaultHttpClient().execute(postRequest);
            StatusLine statusLine = httpResponse.getStatusLine();
            // Logged before the check, so non-200 replies are visible only in the log and show no
            // toast.
            Log.d("EduMobil","HTTP Result Code: " + statusLine.getStatusCode());
            if(statusLine.getStatusCode() == HTTP_OK){
                Log.d("EduMobil","Teacher Question sent successfully");
                HttpEntity httpEntity = httpResponse.getEntity();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                StringBuffer response = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                // Releases the connection's content once the body has been read.
                httpEntity.consumeContent();
                String jsonResponse = response.toString();
                // The body must equal "true" exactly, case-sensitive, with line breaks already
                // removed by readLine; "True" or any JSON object shows the failure toast.
                if ("true".equals(jsonResponse)) {
                    // Toasts and finish must run on the UI thread, and this code is on the worker
                    // thread, so they are posted through runOnUiThread.
                    mFragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    mFragmentActivity.getApplicationContext(),
                                    R.string.question_post_successful,
                                    Toast.LENGTH_SHORT).show();
                            // Closes the activity given to the constructor, which returns the user
                            // to the screen that opened it.
                            mFragmentActivity.finish();
                        }
                    });
                } else {
                    mFragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    mFragmentActivity.getApplicationContext(),
                                    R.string.question_post_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Network and encoding errors are only logged, with no toast.
            e.printStackTrace();
        }
        return result;
    }

    //endregion
}
