/*
 * Fetches the current user's assigned tasks from the teachertasks endpoint on a background thread
 * and shows them in the activity's assigned-task list. onPreExecute puts up a non-cancelable
 * loading dialog. doInBackground appends the token given as the first execute argument to the base
 * URL, then downloads and parses a JSON array. On the UI thread, onPostExecute dismisses the
 * dialog and either sets a new AssignedTaskListAdapter or shows a load-failed toast. A null result
 * is the single failure signal for network, status and parse errors alike.
 */
package com.garvotec.edumobil.modules.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AssignedTaskListAdapter;
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.TaskStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssignedTaskRetrievalTask extends AsyncTask<String, Void, ArrayList<AssignedTask>> {

    private final int HTTP_OK = 200;
    /**
     * Ends in "?tokenid=" so the token can be appended directly; it is not URL-encoded here.
     */
    private final String m_ApiUrl = Constants.API_URL+"/"+ "teachertasks" + "?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public AssignedTaskRetrievalTask(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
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
    protected ArrayList<AssignedTask> doInBackground(String... arg0) {
        return GetAssignedTaskList(m_ApiUrl + arg0[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<AssignedTask> result) {

        // The list is looked up in the activity by id when the result arrives; if no such view is
        // attached, a non-null result is dropped after the dialog closes.
        ListView listView = (ListView)mFragmentActivity.findViewById(R.id.listViewAssignedTasks);

        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // Null means the request did not return 200, the body was the literal null, or reading
            // or parsing threw; an empty array arrives as an empty list and yields an adapter with
            // no rows instead.
            if (result == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (listView != null) {

                AssignedTask[] assignedTasks = result.toArray(new AssignedTask[result.size()]);


                listView.setAdapter(new AssignedTaskListAdapter(mFragmentActivity.getApplicationContext(), R.layout.row_assigned_task_list, assignedTasks));

            }
        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private ArrayList<AssignedTask> GetAssignedTaskList(String apiUrl) {

        ArrayList<AssignedTask> assignedTaskList = null;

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
                // Lines are joined without their line breaks, which JSON does not need between
                // tokens.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonStr = builder.toString();

                // The comparison ignores case, so a body of NULL or Null is also treated as no
                // data and leaves the list null.
                if (!jsonStr.equalsIgnoreCase("null")) {

                    AssignedTask assignedTask = null;
                    assignedTaskList = new ArrayList<>();
                    JSONArray jTaskList = new JSONArray(jsonStr);

                    for(int i = 0; i < jTaskList.length(); i++)
                    {
                        assignedTask = new AssignedTask();
                        JSONObject jTask = jTaskList.getJSONObject(i);
                        // getString throws if a key is missing, so one incomplete task discards
                        // the whole list through the catch below.
                        assignedTask.TaskAssigner = jTask.getString("TaskAssigner");
                        assignedTask.TaskAssignmentDate = jTask.getString("TaskAssignmentDate");
                        assignedTask.TaskDescription = jTask.getString("TaskDescription");
                        assignedTask.TaskDueDate = jTask.getString("TaskDueDate");
                        assignedTask.TaskTitle= jTask.getString("TaskTitle");

                        int status = jTask.getInt("TaskStatus");
                        // Status is 1-based in the response: 1 becomes values()[0], while 0 or a
                        // value above the number of constants throws and the catch turns the whole
                        // list into null.
                        assignedTask.TaskStatus = TaskStatus.values()[status-1];

                        assignedTaskList.add(assignedTask);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            assignedTaskList = null;
        }
        return assignedTaskList;
    }

}
