/*
 * Posts a new announcement to the server behind a blocking progress dialog, then reports the
 * result. onPreExecute shows the dialog. doInBackground joins the token given to execute onto the
 * endpoint and hands off to sendAnnouncement. That method forces the model's status to "0", sends
 * it as JSON and sets mSent on a 200 reply. onPostExecute closes the dialog. On success it
 * finishes the activity and refreshes the announcement list; otherwise it shows the send-failed
 * toast.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AnnouncementSendTask extends AsyncTask<String, Void, Void> {
  private final int HTTP_OK = 200;
  private final String m_ApiUrl = Constants.API_URL + "/teacherannouncement?tokenid=";

  private ProgressDialog m_AlertView = null;
  private FragmentActivity mFragmentActivity = null;
  private Announcement mAnnouncementModel = null;
  /**
   * Written on the worker thread and read in onPostExecute, which AsyncTask runs only after
   * doInBackground returns.
   */
  private boolean mSent = false;

  public AnnouncementSendTask(FragmentActivity fragmentActivity, Announcement model) {
    this.mFragmentActivity = fragmentActivity;
    this.mAnnouncementModel = model;
  }

  @Override
  protected void onPreExecute(){
    m_AlertView = new ProgressDialog(this.mFragmentActivity);
    m_AlertView.setTitle(R.string.alert_loading_title);
    String message = this.mFragmentActivity.getString(R.string.alert_loading_message);
    m_AlertView.setMessage(message);
    // Not cancelable, so the user can't dismiss it with back while the request runs.
    m_AlertView.setCancelable(false);
    m_AlertView.setIndeterminate(true);
    m_AlertView.show();

  }

  @Override
  protected Void doInBackground(String... arg0) {

    // The first execute argument is the token; with token abc the URL ends in
    // /teacherannouncement?tokenid=abc.
    String url = m_ApiUrl + arg0[0];
    sendAnnouncement (url, mAnnouncementModel);
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {

    try {
      if (this.m_AlertView != null)
        this.m_AlertView.dismiss();

      if (!mSent) {
        Toast.makeText(this.mFragmentActivity, R.string.send_failed, Toast.LENGTH_SHORT).show();
        return;
      }

      String successMessage = this.mFragmentActivity.getResources().getString(R.string.successfully_sent);
      Toast.makeText(this.mFragmentActivity, successMessage, Toast.LENGTH_SHORT).show();

      this.mFragmentActivity.finish();
      // Runs after finish(); being static, it refreshes the list without holding a reference to
      // this activity.
      TabFragmentTeacherAnnouncement2.updateListView();

    } catch (Exception ex){
      // Exceptions while reporting or finishing are shown as a long toast of their message instead
      // of crashing.
      Toast.makeText(this.mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  private void sendAnnouncement(String url, Announcement model){

    // This mutates the caller's model itself, so the "0" status is both serialized below and left
    // on the object afterward.
    model.AnnouncementStatus = "0";

    try {
      HttpPost httpPost = new HttpPost(url);
      httpPost.setHeader("Content-type", "application/json");
      httpPost.setHeader("user-agent", "EduMobil");

      Gson gson = new Gson();
      String json = gson.toJson(model);
      StringEntity requestEntity = new StringEntity(json, "UTF-8");
      httpPost.setEntity(requestEntity);
      HttpClient httpClient = new DefaultHttpClient();
      HttpResponse responseObj = httpClient.execute(httpPost);
      int statusCode = responseObj.getStatusLine().getStatusCode();
      Log.d("EduMobil", "HTTP Result Code: " + statusCode);

      // Only exactly 200 counts as sent; any other code returns with mSent false.
      if (statusCode == this.HTTP_OK){
        Log.d("EduMobil", "Homework sent successfully");
        // Set before the body is read, so an I/O error while reading still reports success.
        mSent = true;
        BufferedReader reader = new BufferedReader(new InputStreamReader(responseObj.getEntity().getContent()));
        StringBuffer response = new StringBuffer();
        String line = "";
        while ((line = reader.readLine()) != null) {
          response.append(line);
        }
        responseObj.getEntity().consumeContent();
      } else {
        return;
      }

    } catch (Exception ex){
      // Exceptions are only printed; mSent keeps its value, so the UI reports failure unless the
      // 200 check had already passed.
      ex.printStackTrace();
    }
  }
}
