/*
 * Fetches the signed-in user's four counters (messages, homework, announcements, evaluations) with
 * the token passed to execute, and writes them into the home screen's count views.
 * GetProfileSummary runs on the background thread. It returns null on a non-OK status, on a body
 * of the literal text null, or on an error before parsing starts; onPostExecute then leaves the
 * views untouched.
 */
package com.garvotec.edumobil.modules.profile;

import android.os.AsyncTask;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentProfileSummary;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ProfileSummaryRetrievalTask extends AsyncTask<String, Void, StudentProfileSummary> {
    /**
     * The token from execute is appended directly after tokenid=, with no URL encoding.
     */
    private final String m_ApiUrl = Constants.API_URL + "/profilesummary?tokenid=";
    private FragmentActivity mFragmentActivity = null;

    public ProfileSummaryRetrievalTask(FragmentActivity activity) {
        mFragmentActivity = activity;
    }

    @Override
    protected StudentProfileSummary doInBackground(String... params) {
        return GetProfileSummary(m_ApiUrl + params[0]);
    }

    @Override
    protected void onPostExecute(StudentProfileSummary summary) {
        TextView messageCount = (TextView) mFragmentActivity.findViewById(R.id.textViewMessageCount);
        TextView homeworkCount = (TextView) mFragmentActivity.findViewById(R.id.textViewHomeworkCount);
        TextView announcementCount = (TextView) mFragmentActivity.findViewById(R.id.textViewAnnouncementCount);
        TextView evaluationCount = (TextView) mFragmentActivity.findViewById(R.id.textViewEvaluationCount);

        // the home screen may have been left meanwhile
        if (summary != null && messageCount != null) {
            // Only messageCount is null-checked; the other three views are assumed to sit on the
            // same layout.
            messageCount.setText(String.valueOf(summary.MessageCount));
            homeworkCount.setText(String.valueOf(summary.HomeworkCount));
            announcementCount.setText(String.valueOf(summary.AnnouncementCount));
            evaluationCount.setText(String.valueOf(summary.EvaluationCount));
        }
    }

    /**
     * Reads the whole body into one string, parses it as a JSON object and copies its four integer
     * fields.
     */
    private StudentProfileSummary GetProfileSummary(String url) {
        StudentProfileSummary summary = null;
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String result = builder.toString();
                // A bare null body, in any letter case, means there is no summary, and the method
                // returns null.
                if (!result.equalsIgnoreCase("null")) {
                    JSONObject jsonObject = new JSONObject(result);

                    // The object exists before the fields are read. If a key is missing or not an
                    // int, getInt throws into the catch below, and this partly filled summary is
                    // still returned with the later counters unset.
                    summary = new StudentProfileSummary();
                    summary.MessageCount = jsonObject.getInt("MessageCount");
                    summary.EvaluationCount = jsonObject.getInt("EvaluationCount");
                    summary.HomeworkCount = jsonObject.getInt("HomeworkCount");
                    summary.AnnouncementCount = jsonObject.getInt("AnnouncementCount");
                }
            }
        } catch (Exception ex) {
            // Network and JSON errors are only logged; the caller sees either null or the partial
            // summary.
            ex.printStackTrace();
        }
        return summary;
    }
}
