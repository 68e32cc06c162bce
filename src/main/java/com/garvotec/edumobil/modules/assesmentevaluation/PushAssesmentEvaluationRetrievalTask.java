/*
 * Fetches one exam result record from the AssesmentEvaluation endpoint on a background thread and
 * opens AssesmentEvaluationDetailActivity with it. onPreExecute shows a progress dialog on the UI
 * thread. doInBackground builds the request URL from the token passed to execute and the IDs given
 * to the constructor. GetTestDetail performs the GET and maps the JSON into a TestModel with its
 * course and score lists. onPostExecute closes the dialog and starts the detail screen only when a
 * model came back; a null result leaves the current screen as it is.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TestCourseModel;
import com.garvotec.edumobil.model.TestModel;
import com.garvotec.edumobil.model.TestScoreModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class PushAssesmentEvaluationRetrievalTask extends AsyncTask<String, Void, TestModel> {

  /**
   * Base URL ending in tokenid=, so the token must be appended first and the other query
   * parameters follow it.
   */
  private final String m_ApiUrl = Constants.API_URL + "/AssesmentEvaluation?tokenid=";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it stays null until the task runs.
     */
    private ProgressDialog m_AlertView = null;
    private String m_SinavSonucuID = null;
    /**
     * An empty string means no student filter, and doInBackground then leaves the ogrenciid
     * parameter out of the URL.
     */
    private String mOgrenciID = "";

    private FragmentActivity mFragmentActivity = null;

    /**
     * The activity is used for the dialog, for string lookups and for starting the detail screen.
     * sinavSonucuID always goes into the URL, while OgrenciID goes in only when it is non-empty.
     */
    public PushAssesmentEvaluationRetrievalTask(FragmentActivity activity, String sinavSonucuID, String OgrenciID) {
        mFragmentActivity = activity;
        m_SinavSonucuID = sinavSonucuID;
        mOgrenciID = OgrenciID;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        // The dialog cannot be dismissed by the user, so the screen stays blocked until
        // onPostExecute closes it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);

        m_AlertView.show();
    }

    @Override
    protected TestModel doInBackground(String... id) {
        // id[0] is the token given to execute, so execute must be called with at least one
        // argument.
        String _api = m_ApiUrl;
        // With token T, student S and result R, the URL ends in
        // tokenid=T&ogrenciid=S&sinavSonucuID=R. With an empty student ID it ends in
        // tokenid=T&sinavSonucuID=R.
        if ("".equals(mOgrenciID))
            _api += id[0] + "&sinavSonucuID=" + m_SinavSonucuID;
        else
            _api += id[0] + "&ogrenciid=" + mOgrenciID + "&sinavSonucuID=" + m_SinavSonucuID;

        // Runs on the worker thread, so the network call does not block the UI.
        return this.GetTestDetail(_api);
    }

    @Override
    protected void onPostExecute(TestModel sonuc) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // A null result means a non-OK status, a body of null, or an exception in
            // GetTestDetail. In that case no screen is opened and nothing is shown.
            if (sonuc != null) {

                Bundle bundle = new Bundle();
                bundle.putString("SinavAdi", sonuc.SinavAdi);
                bundle.putString("SinavYapilmaTarihi", sonuc.SinavYapilmaTarihi);
                bundle.putInt("ToplamDogru", sonuc.ToplamDogru);
                bundle.putInt("ToplamYanlis", sonuc.ToplamYanlis);
                bundle.putInt("ToplamBos", sonuc.ToplamBos);
                // ToplamNet is held as a float after GetTestDetail's cast and is widened back to
                // double for the bundle.
                bundle.putDouble("ToplamNet", sonuc.ToplamNet);

                Intent i = new Intent(mFragmentActivity, AssesmentEvaluationDetailActivity.class);
                i.putExtras(bundle);
                // putParcelableArrayListExtra requires Parcelable elements. Either list stays
                // unassigned by GetTestDetail when its JSON array is empty, so the receiving
                // activity must cope with a missing list.
                i.putParcelableArrayListExtra("courses", sonuc.BransDegerlendirmeler);
                i.putParcelableArrayListExtra("scores", sonuc.PuanSiralar);

                mFragmentActivity.startActivity(i);
            }
        } catch (Exception ex) {
            // Any exception while building the bundle or starting the activity is shown as a short
            // toast with its message instead of ending the app.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the status is not OK or the body is the text null. Any exception is
     * caught, printed and followed by returning result as it stands. JSONObject getters throw on a
     * missing key instead of returning a default.
     */
    private TestModel GetTestDetail(String api) {
        TestModel result = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(api);
            StringBuilder builder = new StringBuilder();
            HttpResponse response = httpClient.execute(request);
            // Only Constants.HTTP_OK is accepted. Any other status skips reading the body, so the
            // method returns null.
            int Status = response.getStatusLine().getStatusCode();
            if (Status == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine drops line breaks, so the body is joined into one string before
                // parsing.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String text = builder.toString();
                // The server can answer with the literal null in any letter case to mean no
                // record, and that answer is not parsed.
                if (!text.equalsIgnoreCase("null")) {
                    JSONObject testDetailObject = new JSONObject(text);
                    result = new TestModel();
                    result.SinavSonucID = testDetailObject.getString("SinavSonucID");
                    result.SinavOgrenciBilgiID = testDetailObject.getString("SinavOgrenciBilgiID");
                    result.SinavAdi = testDetailObject.getString("SinavAdi");
                    result.SinavYapilmaTarihi = testDetailObject.getString("SinavYapilmaTarihi");

                    result.ToplamDogru = testDetailObject.getInt("ToplamDogru");
                    result.ToplamYanlis = testDetailObject.getInt("ToplamYanlis");
                    result.ToplamBos = testDetailObject.getInt("ToplamBos");
                    // The JSON doubles are narrowed to float, as Net and Puan are below.
                    result.ToplamNet = (float) testDetailObject.getDouble("ToplamNet");

                    // getJSONArray throws if either key is missing, so both arrays must be present
                    // even when they are empty.
                    JSONArray testCourses = testDetailObject.getJSONArray("BransDegerlendirmeler");
                    JSONArray testScores = testDetailObject.getJSONArray("PuanSiralar");

                    // Only a non-empty array produces a list. An empty array leaves
                    // BransDegerlendirmeler unassigned here.
                    if (testCourses.length() > 0) {
                        ArrayList<TestCourseModel> lstTestCourses = new ArrayList<TestCourseModel>();
                        for (int k = 0; k < testCourses.length(); k++) {
                            TestCourseModel testCourse = new TestCourseModel();
                            JSONObject jObj = testCourses.getJSONObject(k);

                            testCourse.DersSimge = jObj.getString("DersSimge");
                            testCourse.SoruSayisi = jObj.getInt("SoruSayisi");
                            testCourse.D = jObj.getInt("D");
                            testCourse.Y = jObj.getInt("Y");
                            testCourse.B = jObj.getInt("B");
                            testCourse.Net = (float) jObj.getDouble("Net");
                            lstTestCourses.add(testCourse);
                        }
                        result.BransDegerlendirmeler = lstTestCourses;
                    }

                    // Same rule as the course list: an empty PuanSiralar array leaves that field
                    // unassigned.
                    if (testScores.length() > 0) {
                        ArrayList<TestScoreModel> lstTestScore = new ArrayList<TestScoreModel>();
                        // Each array element becomes one TestScoreModel, kept in the server's
                        // order.
                        for (int k = 0; k < testScores.length(); k++) {
                            TestScoreModel testScore = new TestScoreModel();
                            JSONObject jObj = testScores.getJSONObject(k);

                            testScore.PuanSimge = jObj.getString("PuanSimge");
                            testScore.SubeSira = jObj.getInt("SubeSira");
                            testScore.OkulSira = jObj.getInt("OkulSira");
                            testScore.Puan = (float) jObj.getDouble("Puan");

                            lstTestScore.add(testScore);
                        }
                        result.PuanSiralar = lstTestScore;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
