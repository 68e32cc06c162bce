/*
 * Fetches one homework item named by a push notification and opens its detail screen. The
 * constructor keeps the activity and the homework id and type, and execute is called with the
 * access token as its only argument. doInBackground joins the three into the homework endpoint.
 * GetHomework runs the GET off the main thread and turns a 200 response body into a Homework, or
 * returns null. onPostExecute, back on the UI thread, dismisses the blocking progress dialog, then
 * either packs the fields into a Bundle for HomeworksDetailActivity or shows a load-failed toast.
 */
package com.garvotec.edumobil.modules.homework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushHomeworkRetrievalTask extends AsyncTask<String, Void, Homework> {
    /**
     * Base URL; the token is appended right after tokenid=, so it must be the first execute
     * argument.
     */
    private final String m_ApiUrl = Constants.API_URL + "/homework?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String m_OdevID = null;
    private String m_OdevType = null;
    private FragmentActivity mFragmentActivity = null;

    public PushHomeworkRetrievalTask(FragmentActivity activity, String id, String type) {
        mFragmentActivity = activity;
        m_OdevID = id;
        m_OdevType = type;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built from the activity, not the application context, and is not
        // cancelable, so the user waits until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String msg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Homework doInBackground(String... arg0) {
        // Only arg0[0] is read; the id and type come from the constructor and are concatenated as
        // given, giving tokenid=<token>&odevid=<id>&type=<type>.
        return GetHomework(m_ApiUrl + arg0[0] + "&odevid=" + m_OdevID + "&type=" + m_OdevType);
    }

    @Override
    protected void onPostExecute(Homework homework) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            if (homework != null) {
                // The student id is not part of the homework response, so it is taken from the
                // profile stored in preferences.
                SharedPreferences settings = mFragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                UserProfile usProf = BusinessManager.GetUserProfile(settings);

                Bundle bundle = new Bundle();
                bundle.putString("HomeworkID", homework.HomeworkId);
                bundle.putString("HomeworkCourse", homework.HomeworkCourse);
                bundle.putString("HomeworkDescription", homework.HomeworkDescription);
                bundle.putString("HomeworkDueDate", homework.HomeworkDueDate);
                bundle.putString("odevEkiAdi", homework.odevEkiAdi);
                bundle.putString("odevEkiRelativePath", homework.odevEkiRelativePath);
                bundle.putString("odevEkiContentType", homework.odevEkiContentType);
                bundle.putString("OgrenciID", usProf.UserIdentifier);
                // Status is passed as its getValue code, not as its enum ordinal.
                bundle.putInt("HomeworkStatus", homework.HomeworkStatus.getValue());
                // homework_types starts at type code 1
                bundle.putInt("homeworkType", homework.HomeworkType.getValue() - 1);

                Intent intent = new Intent(mFragmentActivity, HomeworksDetailActivity.class);
                intent.putExtras(bundle);
                mFragmentActivity.startActivity(intent);
            } else {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any failure while building the intent shows the exception message in place of the
            // load_failed text.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null on a non-200 status, on a body that reads null in any letter case, or on an
     * exception. Body lines are joined without separators, which is harmless for JSON.
     */
    private Homework GetHomework(String url) {
        Homework homework = null;
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String result = builder.toString();
                // The server can answer with the text null, which JSONObject could not parse as an
                // object.
                if (!result.equalsIgnoreCase("null")) {
                    JSONObject row = new JSONObject(result);

                    homework = new Homework();
                    // All seven string keys are required; getString throws JSONException when one
                    // is missing.
                    homework.HomeworkId = row.getString("HomeworkId");
                    homework.HomeworkCourse = row.getString("HomeworkCourse");
                    homework.HomeworkDescription = row.getString("HomeworkDescription");
                    homework.HomeworkDueDate = row.getString("HomeworkDueDate");
                    homework.odevEkiAdi = row.getString("OdevEkiAdi");
                    homework.odevEkiRelativePath = row.getString("OdevEkiRelativePath");
                    homework.odevEkiContentType = row.getString("OdevEkiContentType");

                    int status = row.getInt("HomeworkStatus");
                    // The integer is used as the enum ordinal, so 0 maps to the first
                    // HomeworkStatus constant; HomeworkType below is looked up the same way.
                    homework.HomeworkStatus = HomeworkStatus.values()[status];

                    int homeworkType = row.getInt("HomeworkType");
                    homework.HomeworkType = HomeworkType.values()[homeworkType];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return homework;
    }
}
