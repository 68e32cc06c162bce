/*
 * Loads the homework list from the API on a background thread while a blocking progress dialog is
 * shown, then fills listViewHomeworks on the given activity. The first execute argument is the
 * token. An optional ogrenci id from the constructor and an optional status filter set through
 * setStatusFilter narrow the request and the result. GetHomeworkList does the HTTP GET and the
 * JSON parsing. onPostExecute dismisses the dialog, then either binds a HomeworkListAdapter or
 * shows a load_failed toast when the result is null.
 */
package com.garvotec.edumobil.modules.homework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.HomeworkListAdapter;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkRetrievalTask extends AsyncTask<String, Void, ArrayList<Homework>> {
    /**
     * The prefix ends in "tokenid=", so the token passed to execute completes the query string.
     */
    private final String m_ApiUrl = Constants.API_URL+"/homework?tokenid=";
    private ProgressDialog m_AlertView = null;

    private String mOgrenciID = "";
    /**
     * -1 means no filtering; any other value is an ordinal into HomeworkStatus.values() and is
     * compared against each parsed row.
     */
    private int mStatusFilter = -1;
    private FragmentActivity mFragmentActivity = null;
    private final int HTTP_OK = 200;

    // arg1 : FragmentActivity
    public HomeworkRetrievalTask(FragmentActivity fragmentActivity, String ogrenciID)
    {
        mFragmentActivity = fragmentActivity;
        mOgrenciID = ogrenciID;
    }

    /**
     * Takes effect only if called before execute, since the filter is read on the worker thread in
     * GetHomeworkList.
     */
    public void setStatusFilter(int statusFilter)
    {
        mStatusFilter = statusFilter;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the request. The dialog cannot be cancelled, so the user
        // waits until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String szMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(szMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<Homework> doInBackground(String... arg0) {
        // With token "abc" and ogrenci id "7" the URL becomes API_URL +
        // "/homework?tokenid=abc&ogrenciid=7". An empty id leaves the second parameter off.
        String szUrl = m_ApiUrl + arg0[0];
        if ("".equals(mOgrenciID) == false)
        {
            szUrl += ("&ogrenciid=" + mOgrenciID);
        }
        return GetHomeworkList(szUrl);
    }

    @Override
    protected void onPostExecute(ArrayList<Homework> result){
        // Looked up on the activity at delivery time. If the view is not there, the dialog is
        // still dismissed but the results are dropped.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewHomeworks);

        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // Null covers a non-200 response, a body of literal "null", and a failure before the
            // list was created. An empty JSON array gives an empty list instead, which binds as an
            // empty adapter.
            if (result == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (listView!= null) {
                // HomeworkListAdapter takes an array, so the list is copied into one of exactly
                // its size.
                Homework[] homeworkData = result.toArray(new Homework[result.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                HomeworkListAdapter adapter =
                    new HomeworkListAdapter(context, R.layout.row_homework_list, homeworkData);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any exception while binding is reported to the user as a short toast carrying the
            // exception's message.
            int duration = Toast.LENGTH_SHORT;
            Toast firstCallToast = Toast.makeText(
                    mFragmentActivity.getApplicationContext(),
                    e.getMessage(),
                    duration);
            firstCallToast.show();
        }
    }

    /**
     * Reads the whole response body line by line into one string, so line breaks are dropped, then
     * parses it as a JSON array of homework objects. Returns null when the status is not 200, when
     * the body is "null", or when a failure occurs before the list exists. If a row fails after
     * the list exists, the catch returns the rows collected so far.
     */
    private ArrayList<Homework> GetHomeworkList(String url) {
        ArrayList<Homework> homeworkList = null;
        try {
            StringBuilder builder = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HTTP_OK)
            {
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String szJsonData = builder.toString();
                // A body of "null" in any letter case returns null, so the caller shows
                // load_failed rather than an empty list.
                if (szJsonData.equalsIgnoreCase("null")) {
                    return homeworkList;
                }
                homeworkList = new ArrayList<Homework>();
                JSONArray array = new JSONArray(szJsonData);

                for (int i = 0; i < array.length(); i++) {
                    Homework homework = new Homework();
                    JSONObject row = array.getJSONObject(i);

                    homework.HomeworkId = row.getString("HomeworkId");
                    homework.HomeworkTitle = row.getString("HomeworkTitle");
                    homework.HomeworkCourse = row.getString("HomeworkCourse");
                    homework.HomeworkDescription = row.getString("HomeworkDescription");
                    homework.HomeworkDueDate = row.getString("HomeworkDueDate");
                    homework.odevEkiAdi = row.getString("OdevEkiAdi");
                    homework.odevEkiRelativePath = row.getString("OdevEkiRelativePath");
                    homework.odevEkiContentType = row.getString("OdevEkiContentType");
                    homework.HomeworkAssignmentDate = row.getString("HomeworkAssignmentDate");

                    // Status and type arrive as integers and are used as enum ordinals. A value
                    // outside the enum's range throws, which ends parsing at that row and returns
                    // the rows before it.
                    int status = row.getInt("HomeworkStatus");
                    homework.HomeworkState = row.getInt("HomeworkState");
                    homework.HomeworkStatus = HomeworkStatus.values()[status];

                    int homeworkType = row.getInt("HomeworkType");
                    homework.HomeworkType = HomeworkType.values()[homeworkType];

                    int isGeneral = row.getInt("HomeworkScope");
                    // Any nonzero scope counts as general.
                    homework.HomeworkIsGeneral = (isGeneral == 0)? false : true;
                    // With mStatusFilter 1, only rows whose parsed status is
                    // HomeworkStatus.values()[1] are kept. With -1, every row is kept.
                    if (mStatusFilter == -1) {
                        homeworkList.add(homework);
                    } else {
                        if (homework.HomeworkStatus == HomeworkStatus.values()[mStatusFilter]) {
                            homeworkList.add(homework);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The stack trace is only printed; the caller sees either null or a truncated list.
            e.printStackTrace();
            return homeworkList;
        }

        return homeworkList;
    }
}
