/*
 * Searches students by free text on the server and fills the student search list with the results.
 * The constructor takes the token and search text, and doInBackground builds the FindStudent URL
 * from them. getStudents parses the returned JSON array into StudentInformation objects, and
 * onPostExecute binds them to the list through a StudentListAdapter. A progress dialog that cannot
 * be cancelled covers the screen from onPreExecute until onPostExecute dismisses it.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.StudentListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudentSearchRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentInformation>> {

    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/FindStudent?tokenid=";
    private ProgressDialog m_AlertView = null;
    FragmentActivity fragmentActivity;
    String tokenId;
    String searchText = "";

    public StudentSearchRetrievalTask(FragmentActivity fragmentActivity, String tokenId, String searchText) {
        this.fragmentActivity = fragmentActivity;
        this.tokenId = tokenId;
        this.searchText = searchText;
    }

    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(fragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String messageString = fragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(messageString);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    protected void onPostExecute(ArrayList<StudentInformation> students) {
        // Looked up before the try; when the current layout has no such list, the result is null
        // and nothing is bound.
        ListView lvwStudent = (ListView) fragmentActivity.findViewById(R.id.listViewStudentSearch);
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // ÖĞRENCİ LİSTESİNİ GÖSTER
            if (lvwStudent != null && students != null && students.size() > 0) {
                SharedPreferences mSharedPreferences = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                UserProfile profile = BusinessManager.GetUserProfile(mSharedPreferences);
                StudentInformation[] parrStudents = students.toArray(new StudentInformation[students.size()]);
                Context applicationContext = fragmentActivity.getApplicationContext();
                // The adapter receives an array copy of the results and the token read from the
                // stored profile.
                StudentListAdapter adapter = new StudentListAdapter(applicationContext, R.layout.row_student_list, parrStudents, profile.TokenID);
                lvwStudent.setAdapter(adapter);
            }

        } catch (Exception e) {
            Toast.makeText(fragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected ArrayList<StudentInformation> doInBackground(String... params) {
        // The search text is URI-encoded, so for example Ali Veli is sent as filter=Ali%20Veli;
        // the arguments passed to execute are not read.
        return getStudents(m_ApiUrl + tokenId + "&filter=" + Uri.encode(searchText));
    }

    private ArrayList<StudentInformation> getStudents(String apiUrl) {
        // Null when the status is not 200, the body is the literal null, or the request throws
        // before the list exists; after that the list is returned even if parsing fails, possibly
        // empty.
        ArrayList<StudentInformation> students = null;
        try {
            StringBuilder studentLinesBuilder = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(apiUrl);
            HttpResponse getResponse = httpClient.execute(getRequest);

            int statusCode = getResponse.getStatusLine().getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                InputStream contentStream = getResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(contentStream));

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    studentLinesBuilder.append(line);
                }
                String linesOfStudentString = studentLinesBuilder.toString();
                if (!linesOfStudentString.equalsIgnoreCase("null")) {
                    // Created before parsing, so if a later entry fails to parse, the entries
                    // already added are still returned.
                    students = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(linesOfStudentString);
                    for (int i=0; i<jsonArray.length(); i++) {
                        StudentInformation student = new StudentInformation();

                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        student.OgrenciID = jsonObj.getString("OgrenciID");
                        student.OgrenciNo = jsonObj.getInt("OgrenciNo");
                        // The full name comes from the OgrenciAdiSoyadi key.
                        student.OgrenciAdi = jsonObj.getString("OgrenciAdiSoyadi");
                        // One-based position in server order: the first array element gets 1, the
                        // third gets 3.
                        student.OgrenciSira = i + 1;

                        students.add(student);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return students;
    }
}
