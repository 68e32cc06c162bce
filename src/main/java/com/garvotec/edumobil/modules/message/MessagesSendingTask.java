/*
 * Posts a message to the server as JSON on a background thread, while a progress dialog that
 * cannot be cancelled covers the screen, then reports the outcome with a toast. onPreExecute shows
 * the dialog, and doInBackground appends the token passed to execute to the messages URL and calls
 * sendMessage. onPostExecute dismisses the dialog, then closes the activity and refreshes both tab
 * lists only when the server confirmed the send. The activity and message model given at
 * construction are used until the task finishes.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.view.TabFragment1;
import com.garvotec.edumobil.view.TabFragment2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessagesSendingTask extends AsyncTask<String, Void, Boolean> {

    private final int HTTP_OK = 200;
    /**
     * Ends with the tokenid query key, so the token given to execute completes the URL by plain
     * concatenation.
     */
    private final String m_ApiUrl = Constants.API_URL + "/messages?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private MessageModel mMessageModel = null;

    public MessagesSendingTask(FragmentActivity fragmentActivity, MessageModel messageModel) {
        this.mFragmentActivity = fragmentActivity;
        this.mMessageModel = messageModel;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String messageString = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(messageString);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the token; execute must be called with at least one argument, or the index
        // throws on the worker thread.
        return sendMessage(m_ApiUrl + params[0], mMessageModel);
    }

    @Override
    protected void onPostExecute(Boolean isSuccessed) {
        try {
            // The dialog is dismissed before either outcome is reported, so it never stays over
            // the activity after the task ends.
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            if (isSuccessed) {
                // This is where we show user message sent successfully
                String successMessage = mFragmentActivity.getResources().getString(R.string.success_message_sent);
                Toast.makeText(mFragmentActivity, successMessage, Toast.LENGTH_SHORT).show();
                // The activity is finished before the tab lists are refreshed; the refresh goes
                // through static methods of the tab fragments, not through this activity.
                mFragmentActivity.finish();
                // Tab1 and Tab2 list view must be updated after successful message sending
                TabFragment1.updateListView();
                TabFragment2.updateListView();
            } else {
                // This is where we show user message failed to send
                String failureMessage = mFragmentActivity.getResources().getString(R.string.success_message_failed);
                Toast.makeText(mFragmentActivity, failureMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while reporting, such as a missing resource, is shown to the user as
            // its raw message instead of being rethrown.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private  Boolean sendMessage(String apiUrl, MessageModel message) {
        // Stays false for any status other than 200 and for any exception, so a network failure
        // reads the same as a rejected send.
        Boolean isSuccessed = false;
        try {
            HttpPost post = new HttpPost(apiUrl);
            post.setHeader("Content-type", "application/json");
            post.setHeader("user-agent", "EduMobil");

            Gson gson = new Gson();
            // Gson writes the model's fields as a JSON object, which is sent as the UTF-8 request
            // body.
            String jsonParameter = gson.toJson(message);
            StringEntity entity = new StringEntity(jsonParameter, "UTF-8");
            post.setEntity(entity);

            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(post);

            // RETURN CODE
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d("EduMobil", "HTTP Result Code: " + Integer.toString(statusCode));
            if (statusCode == HTTP_OK) {
                Log.d("EduMobil", "Message sent successfully");

                // GET RESULT FROM STREAM
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer stringBuffer = new StringBuffer();
                String bufferedStrChunk = null;
                // Lines are joined without separators, so a body of true followed by a newline
                // still becomes exactly true.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuffer.append(bufferedStrChunk);
                }
                response.getEntity().consumeContent();
                String responseString = stringBuffer.toString();
                // Only the exact lowercase body true counts as success; a 200 response with, for
                // example, True or a quoted "true" yields false.
                if ("true".equals(responseString)) {
                    isSuccessed = true;
                } else {
                    isSuccessed = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccessed;
    }
}
