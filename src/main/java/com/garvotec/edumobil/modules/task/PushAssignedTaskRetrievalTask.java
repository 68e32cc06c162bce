/*
 * Fetches a single assigned task by its id and, once it is loaded, opens
 * AssignedTaskDetailActivity for it. The id given to the constructor is added as a gorevid
 * parameter after the token passed to execute. The response body is parsed as one JSON object with
 * the same field names as the list endpoint. onPostExecute dismisses the loading dialog and builds
 * the same extras bundle as AssignedTaskFragment; when no task is returned it closes the dialog
 * without any message.
 */
package com.garvotec.edumobil.modules.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.TaskStatus;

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

public class PushAssignedTaskRetrievalTask extends AsyncTask<String, Void, AssignedTask> {

    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL+"/"+ "teachertasks" + "?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * Held from construction until doInBackground builds the URL.
     */
    private String m_GorevID = null;

    public PushAssignedTaskRetrievalTask(FragmentActivity fragmentActivity, String gorevID) {
        mFragmentActivity = fragmentActivity;
        m_GorevID = gorevID;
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
    protected AssignedTask doInBackground(String... arg0) {
        // With token T and id 7 this requests API_URL/teachertasks?tokenid=T&gorevid=7.
        return GetAssignedTask(m_ApiUrl + arg0[0]+ "&gorevid="+m_GorevID);
    }

    @Override
    protected void onPostExecute(AssignedTask result) {



        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // A null result opens nothing and shows no toast, unlike the list task.
            if (result != null) {


                Bundle mBundle = new Bundle();
                mBundle.putString("TaskAssigner", result.TaskAssigner);
                mBundle.putString("TaskAssignmentDate", result.TaskAssignmentDate);
                mBundle.putString("TaskDescription", result.TaskDescription);
                mBundle.putString("TaskDueDate",result.TaskDueDate);
                mBundle.putString("TaskTitle",result.TaskTitle);
                // getValue() is sent and the detail screen subtracts one, matching the 1-based
                // status parsed below.
                mBundle.putInt("TaskStatus",result.TaskStatus.getValue());

                // Started from the stored activity rather than an application context.
                Intent intent = new Intent(mFragmentActivity ,AssignedTaskDetailActivity.class);

                intent.putExtras(mBundle);
                mFragmentActivity.startActivity(intent);

            }
        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private AssignedTask GetAssignedTask(String apiUrl) {

        // Created only once a body other than null has been read, so any failure before that point
        // returns null.
        AssignedTask assignedTask = null;

        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HTTP_OK) {

                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonStr = builder.toString();

                // A case-insensitive "null" body leaves the result null.
                if (!jsonStr.equalsIgnoreCase("null")) {

                    assignedTask = new AssignedTask();

                    JSONObject jTask = new JSONObject(jsonStr);
                    assignedTask.TaskAssigner = jTask.getString("TaskAssigner");
                    assignedTask.TaskAssignmentDate = jTask.getString("TaskAssignmentDate");
                    assignedTask.TaskDescription = jTask.getString("TaskDescription");
                    assignedTask.TaskDueDate = jTask.getString("TaskDueDate");
                    assignedTask.TaskTitle= jTask.getString("TaskTitle");

                    int status = jTask.getInt("TaskStatus");
                    // Same 1-based mapping as the list task: 1 becomes values()[0].
                    assignedTask.TaskStatus = TaskStatus.values()[status-1];

                }
            }
        } catch (Exception ex) {
            // The catch does not reset assignedTask, so a parse error after construction returns a
            // partly filled task. If TaskStatus was never set, the getValue() call in
            // onPostExecute throws and the toast shows that exception's message.
            ex.printStackTrace();
        }
        return assignedTask;
    }

}
