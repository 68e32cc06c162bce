package com.garvotec.edumobil.modules.studentdetail;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionParentsActivity;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tüm sınıfların öğrencilerini getirir (veliye mesajda "Tüm Sınıflar" seçimi).
 */
public class AllClassesStudentsRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentInformation>> {

    private final String m_ApiUrl = Constants.API_URL + "/studentlist?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private List<ClassModel> mClassList;

    public AllClassesStudentsRetrievalTask(FragmentActivity activity, List<ClassModel> classList) {
        mFragmentActivity = activity;
        mClassList = classList;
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
    protected ArrayList<StudentInformation> doInBackground(String... strings) {
        ArrayList<StudentInformation> list = new ArrayList<>();
        for (ClassModel classModel : mClassList) {
            // 1881 is the "all classes" entry of the class spinner, not a class
            if ("1881".equals(classModel.sinifID)) {
                continue;
            }
            ArrayList<StudentInformation> students = GetStudents(m_ApiUrl + strings[0] + "&sinifid=" + classModel.sinifID);
            if (students != null) {
                list.addAll(students);
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<StudentInformation> list) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            MessagesDestinationSelectionParentsActivity.allClassesStudentInformationList = list;
        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<StudentInformation> GetStudents(String url) {
        ArrayList<StudentInformation> list = null;
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String resultStr = builder.toString();
                if (!resultStr.equalsIgnoreCase("null")) {
                    list = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(resultStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StudentInformation model = new StudentInformation();
                        JSONObject object = jsonArray.getJSONObject(i);
                        model.OgrenciID = object.getString("OgrenciID");
                        model.OgrenciNo = object.getInt("OgrenciNo");
                        model.OgrenciAdi = object.getString("OgrenciAdiSoyadi");
                        list.add(model);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
}
