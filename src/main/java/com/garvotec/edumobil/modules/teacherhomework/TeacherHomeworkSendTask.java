/*
 * Posts one Homework as JSON to the homework API on a background thread, while a progress dialog
 * that cannot be cancelled covers the screen. The caller passes the session token as the first
 * execute argument. doInBackground builds the URL from that token and the model's ClassCourseID,
 * and sendHomework sets mSent only when the server answers 200. onPostExecute reads mSent to pick
 * a failure or success toast, and it finishes the host activity only on success or when the toast
 * code throws.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeacherHomeworkSendTask extends AsyncTask<String, Void, Void>
{
    /**
     * Only this exact status counts as success, so a 201 or 204 reply leaves mSent false and shows
     * the failure toast.
     */
    private final int HTTP_OK = 200;

    /**
     * The token is appended straight after this prefix, so it must come first in the query built
     * by doInBackground.
     */
    private final String m_ApiUrl = Constants.API_URL + "/homework?tokenid=";

    private ProgressDialog m_AlertView = null;

    private FragmentActivity mFragmentActivity = null;
    private Homework mHomeworkModel = null;
    /**
     * Written on the background thread by sendHomework and read in onPostExecute, which AsyncTask
     * runs after doInBackground returns. It stays false on any non-200 status or on an exception
     * thrown before the flag is set.
     */
    private boolean mSent = false;

    public TeacherHomeworkSendTask(FragmentActivity activity, Homework homeworkModel)
    {
        mFragmentActivity = activity;
        mHomeworkModel = homeworkModel;
    }

    protected void onPreExecute()
    {
        // Called on the UI thread before doInBackground starts. The dialog cannot be cancelled, so
        // the screen stays blocked until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String lString = mFragmentActivity.getString(R.string.alert_loading_message);

        m_AlertView.setMessage(lString);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Void doInBackground(String... strings) {
        // strings[0] is the token, inserted as-is. For example, token "abc" and ClassCourseID "17"
        // give API_URL + "/homework?tokenid=abc&sinifid=17". Calling execute with no arguments
        // throws here.
        String url = m_ApiUrl +  strings[0] + "&sinifid=" + mHomeworkModel.ClassCourseID;

        sendHomework(url, mHomeworkModel);
        return null;
    }

    protected void onPostExecute(Void result)
    {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // This return sits before finish(), so on failure the sending activity stays open.
            if (!mSent) {
                Toast.makeText(mFragmentActivity, R.string.send_failed, Toast.LENGTH_LONG).show();
                return;
            }

            String message = mFragmentActivity.getResources().getString(R.string.successfully_sent);
            Toast.makeText(mFragmentActivity, message, Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Reached after a success toast, or after the catch block when toast code throws, and
        // closes the hosting activity.
        mFragmentActivity.finish();
    }

    private void sendHomework(String url, Homework homeworkModel) {
        try {

            HttpPost httppostreq = new HttpPost(url);

            httppostreq.setHeader("Content-type", "application/json");

            httppostreq.setHeader("user-agent", "EduMobil");

            // Gson serialises the model's fields as the request body, and the entity below encodes
            // it as UTF-8.
            String homework = new Gson().toJson(homeworkModel);

            StringEntity requestEntity = new StringEntity(homework, "UTF-8");

            httppostreq.setEntity(requestEntity);

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse;
            httpResponse = httpClient.execute(httppostreq);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d("EduMobil", "HTTP Result Code: " + statusCode);

            // mSent is set before the response body is read, so a later read error still counts as
            // sent, because the catch does not reset it.
            if (statusCode == HTTP_OK) {
                Log.d("EduMobil", "Homework sent successfully");
                mSent = true;

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = null;
                StringBuffer result = new StringBuffer();
                while((line = reader.readLine()) != null)
                    result.append(line);
                httpResponse.getEntity().consumeContent();

            }
        } catch (Exception ex) {
            // Errors are only logged. The task still completes normally, and onPostExecute reports
            // the result through mSent.
            ex.printStackTrace();
        }
    }
}
