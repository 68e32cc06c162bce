/*
 * Deletes one announcement on the server behind a blocking progress dialog, then reports the
 * result. The constructor stores the activity and model. onPreExecute shows the dialog on the UI
 * thread. doInBackground builds the URL from the token passed to execute and posts the model as
 * JSON. onPostExecute closes the dialog and reads the mDeleted flag that the background step set.
 * On success the activity is finished; on failure it stays open and a toast is shown.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AnnouncementDeleteTask extends AsyncTask<String, Void, Void> {
  private final int HTTP_OK = 200;
  private final String m_ApiUrl = Constants.API_URL + "/TeacherOutgoingAnnouncement?tokenid=";

  private ProgressDialog m_AlertView = null;
  private AppCompatActivity mActivity = null;
  private Announcement mAnnouncementModel = null;
  /**
   * Written only by deleteAnnouncement on the worker thread and read in onPostExecute, which
   * AsyncTask runs after doInBackground returns; stays false on a non-200 status or an exception
   * before the status check.
   */
  private boolean mDeleted = false;

  public AnnouncementDeleteTask (AppCompatActivity activity, Announcement model) {
    this.mActivity = activity;
    this.mAnnouncementModel = model;
  }

  @Override
  protected void onPreExecute(){
    m_AlertView = new ProgressDialog(this.mActivity);
    m_AlertView.setTitle(R.string.alert_loading_title);
    String message = this.mActivity.getString(R.string.alert_loading_message);
    m_AlertView.setMessage(message);
    // Not cancelable, so the back key can't close it; onPostExecute is what dismisses it.
    m_AlertView.setCancelable(false);
    m_AlertView.setIndeterminate(true);
    m_AlertView.show();

  }

  @Override
  protected Void doInBackground(String... arg0) {
    // The first execute argument is the token, joined as is; with token abc and AnnouncementId 7
    // the query ends in tokenid=abc&duyuruid=7.
    String url = m_ApiUrl + arg0[0] + "&duyuruid=" + mAnnouncementModel.AnnouncementId;
    deleteAnnouncement (url, mAnnouncementModel);
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {

    try {
      if (this.m_AlertView != null)
        this.m_AlertView.dismiss();

      if (!mDeleted) {
        Toast.makeText(this.mActivity, R.string.delete_failed, Toast.LENGTH_LONG).show();
        return;
      }

      String successMessage = this.mActivity.getResources().getString(R.string.successfully_deleted);
      Toast.makeText(this.mActivity, successMessage, Toast.LENGTH_LONG).show();

      // Reached only after a successful delete, so a failed request leaves the activity open for
      // another attempt.
      this.mActivity.finish();

    } catch (Exception ex){
      // Any exception while showing results or finishing is reported as a long toast of its
      // message rather than propagating.
      Toast.makeText(this.mActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  private void deleteAnnouncement(String url, Announcement model){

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

      // Only exactly 200 counts as success; a 201 or 204 leaves mDeleted false and produces the
      // failure toast.
      if (statusCode == this.HTTP_OK){
        Log.d("EduMobil", "Announcement delete successfully");
        // Set before the body is read, so an I/O error while reading still counts as deleted.
        mDeleted = true;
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
      // Exceptions are only printed, and mDeleted keeps its value, so the UI shows failure unless
      // the status check had already passed.
      ex.printStackTrace();
    }
  }
}
