/*
 * Fetches one class course's question data for the logged-in teacher and shows it in the details
 * screen. It is executed with token id, class course id and type; onPreExecute shows a progress
 * dialog, doInBackground builds a GET URL on the teacherquestion endpoint and calls
 * GetStudentQuestions, which parses a JSON object into a ClassQuestionModel, and onPostExecute
 * binds it. The list view and label are reached by id through the activity, so the activity's
 * layout must contain listViewStudentsQuestions and txtWeekLabel. A null model produces a
 * load-failed toast.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherQuestionStudentEntryAdapter;
import com.garvotec.edumobil.model.ClassQuestionModel;
import com.garvotec.edumobil.model.StudentQuestionModel;
import com.garvotec.edumobil.types.Constants;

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

public class TeacherQuestionStudentDetailsRetrievalTask extends AsyncTask<String, Void, ClassQuestionModel> {

    //region - Members

    private final String m_ApiUrl = Constants.API_URL + "/teacherquestion?tokenid=";
    /**
     * Created in onPreExecute and dismissed at the start of onPostExecute.
     */
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    //endregion

    //region

    public TeacherQuestionStudentDetailsRetrievalTask(FragmentActivity activity) {
        super();
        this.mFragmentActivity = activity;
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
    protected ClassQuestionModel doInBackground(String... params) {
        // Callers must pass three values; for example "abc", "17", "1" give
        // ".../teacherquestion?tokenid=abc&subedersid=17&type=1".
        String url = m_ApiUrl + params[0] + "&subedersid=" + params[1] + "&type=" + params[2];
        return GetStudentQuestions(url);
    }

    @Override
    protected void onPostExecute(ClassQuestionModel result) {
        // Looked up on the UI thread when the task ends; null if the activity's layout lacks these
        // ids.
        ListView listView = mFragmentActivity.findViewById(R.id.listViewStudentsQuestions);
        TextView studentLabel = mFragmentActivity.findViewById(R.id.txtWeekLabel);
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();
            if (result == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The label and list change only when at least one student came back; a model with no
            // students leaves the screen as laid out and shows no toast.
            if (listView != null && result.ClassStudentQuestionList != null && result.ClassStudentQuestionList.size() > 0) {
                StudentQuestionModel[] studentQuestions = result.ClassStudentQuestionList.toArray(
                        new StudentQuestionModel[result.ClassStudentQuestionList.size()]);
                mFragmentActivity.getApplicationContext();
                // Assumes the label exists whenever the list does; if it is missing, the exception
                // is caught below and shown as a toast.
                studentLabel.setText(result.Hafta);
                // Rows use the row_teacherhomework_homeworkevaluation layout with the adapter.
                TeacherQuestionStudentEntryAdapter adapter = new TeacherQuestionStudentEntryAdapter(
                        mFragmentActivity, R.layout.row_teacherhomework_homeworkevaluation, studentQuestions);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any binding error is shown as a short toast with its message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region - Private Methods

    private ClassQuestionModel GetStudentQuestions(String apiUrl) {
        // Stays null unless the status is OK and the body is not the literal "null".
        ClassQuestionModel classQuestionModel = null;
        try {
            StringBuilder sb = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine.getStatusCode() == Constants.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String jsonString = sb.toString();
                // A "null" body in any letter case is treated as no data rather than parsed.
                if (!jsonString.equalsIgnoreCase("null")) {
                    classQuestionModel = new ClassQuestionModel();
                    // The body must be an object with "Hafta" and "Ogrenciler"; if parsing fails
                    // after this point, the partly filled model built so far is returned.
                    JSONObject questionJson = new JSONObject(jsonString);
                    classQuestionModel.Hafta = questionJson.getString("Hafta");
                    JSONArray studentQuestionArray = questionJson.getJSONArray("Ogrenciler");
                    // An empty student array leaves ClassStudentQuestionList unassigned, which
                    // onPostExecute handles by showing nothing.
                    if (studentQuestionArray != null && studentQuestionArray.length() > 0) {
                        classQuestionModel.ClassStudentQuestionList = new ArrayList<StudentQuestionModel>();
                        for (int i=0; i < studentQuestionArray.length(); i++) {
                            JSONObject studentJson = studentQuestionArray.getJSONObject(i);
                            StudentQuestionModel studentQuestion = new StudentQuestionModel();
                            studentQuestion.SoruTakibiOgrenciID = studentJson.getString("SoruTakibiOgrenciID");
                            studentQuestion.OgrenciID = studentJson.getString("OgrenciID");
                            studentQuestion.OgrenciAdSoyad = studentJson.getString("OgrenciAdSoyad");
                            studentQuestion.OgrenciNo = studentJson.getString("OgrenciNo");
                            // getInt also accepts numeric strings, so "12" and 12 both give 12.
                            studentQuestion.CozulenSoruSayisi = studentJson.getInt("CozulenSoruSayisi");
                            studentQuestion.HedeflenenSoruSayisi = studentJson.getInt("HedeflenenSoruSayisi");
                            // Set from array position, one-based: the first student gets 1 and the
                            // third gets 3, whatever the server sent.
                            studentQuestion.OgrenciSira = i + 1;
                            classQuestionModel.ClassStudentQuestionList.add(studentQuestion);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network and JSON errors are only logged; a partial student list added before the
            // error is still returned.
            e.printStackTrace();
        }

        return classQuestionModel;
    }

    //endregion
}
