/*
 * Posts a teacher's homework evaluation to the server as JSON and reports the outcome on screen.
 * The token passed as the first `execute` argument is appended to the endpoint URL. `onPreExecute`
 * shows a blocking progress dialog, and `doInBackground` serializes the model set through
 * `setEvaluationModel` and posts it. `onPostExecute` dismisses the dialog, then shows a failure
 * toast or finishes the owning activity. The send counts as successful only when the server
 * answers HTTP 200 with a body of exactly "true".
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.HomeworkEvaluationModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeacherHomeworkEvaluationSendTask extends AsyncTask<String, Void, Boolean> {

    /**
     * The URL ends in "tokenid=" so that `doInBackground` can append the token, giving `API_URL +
     * "/homeworkevaluation?tokenid=abc"` for a token of "abc".
     */
    private final String m_ApiUrl = Constants.API_URL + "/homeworkevaluation?tokenid=";
    private final int HTTP_OK = HttpStatus.SC_OK;

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    private HomeworkEvaluationModel mHomeworkEvaluationModel;

    public TeacherHomeworkEvaluationSendTask(AppCompatActivity fragmentActivity) {
        super();
        mFragmentActivity = fragmentActivity;
    }

    /**
     * Call this before `execute`, because the worker thread reads this field; when it is unset,
     * Gson serializes null and the request body becomes "null".
     */
    public void setEvaluationModel(HomeworkEvaluationModel homeworkEvaluationModel) {
        this.mHomeworkEvaluationModel = homeworkEvaluationModel;
    }
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before `doInBackground`, and the dialog cannot be cancelled, so
        // the user stays on the screen until the post finishes.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String szMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(szMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }
    @Override
    protected Boolean doInBackground(String... strings) {
        // Only `strings[0]` is read, so `execute` needs at least one argument, the token.
        return SendTeacherHomeworkEvaluationList(m_ApiUrl + strings[0], mHomeworkEvaluationModel);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try
        {
            // Dismiss alert
            if(m_AlertView != null)
                m_AlertView.dismiss();

            // A false result covers a non-200 status, a body other than "true", and any exception
            // thrown while sending.
            if(!result) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // The launching activity is closed only on success; on failure it stays open so the
            // user can retry.
            if(mFragmentActivity != null) {
                mFragmentActivity.finish();
            }
        }
        catch(Exception e)
        {
            // handle error
            Context context = mFragmentActivity.getApplicationContext();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false unless every step succeeds, and swallows every exception so that
     * `onPostExecute` always receives a non-null `Boolean`.
     */
    private Boolean SendTeacherHomeworkEvaluationList(String url, HomeworkEvaluationModel homeworkEvaluationModel) {

        Boolean result = false;
        try {

            // Set the Post URL and headers
            HttpPost request = new HttpPost(url);
            request.setHeader("Content-Type", "application/json");
            request.setHeader("User-Agent", "EduMobil");

            // Set the JSON to POST
            Gson gson = new Gson();
            String json = gson.toJson(homeworkEvaluationModel);
            StringEntity se = new StringEntity(json, "UTF-8");
            request.setEntity(se);

            HttpClient httpClient = new DefaultHttpClient();

            // Post the request:
            HttpResponse httpResponse = httpClient.execute(request);

            // Check the response
            int nHttpResult = httpResponse.getStatusLine().getStatusCode();
            Log.d("EduMobil", "HTTP Result Code: " + nHttpResult);

            // Any other status, including other 2xx codes, leaves the result false and the body
            // unread.
            if(nHttpResult == HTTP_OK) {
                Log.d("EduMobil", "Homework Evaluation sent successfully");
                // Read the response
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                // `readLine` drops line breaks and the lines are joined with no separator, so a
                // body of "true\n" still becomes "true".
                StringBuffer content = new StringBuffer();
                String sLine;
                while ((sLine=reader.readLine())!= null)
                {
                    content.append(sLine);
                }

                // Releases the entity's stream once the body has been read.
                httpResponse.getEntity().consumeContent();

                String sResult = content.toString();
                // The match is exact and case-sensitive, so "True" or a quoted "\"true\"" both
                // count as failure.
                if (("true").equals(sResult))
                {
                    result = true;
                }
            }
        }
        catch(Exception e)
        {
            // handle error
            e.printStackTrace();
        }

        return result;
    }

}
