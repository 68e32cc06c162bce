/*
 * Shows a blocking loading dialog while the task runs, then dismisses it and starts an Intent
 * aimed at DailyActivitiesFragment, with the task's string result in a Bundle under the key
 * "tarih". The constructor stores the calling activity, which supplies the dialog's context, the
 * string resources and the startActivity call; the announcement id and type are kept in fields
 * beside it. onPreExecute and onPostExecute run on the main thread, so the dialog is created and
 * closed there, while doInBackground takes the token as its first argument.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushActivityRetrievalTask extends AsyncTask<String, Void, String> {
 private final String m_ApiUrl 				= Constants.API_URL + "/announcement?tokenid=";
 private ProgressDialog m_AlertView 			= null;
 private String m_DuyuruID 						= null;
 private String m_DuyuruType							= null;
 /**
  * Declared as FragmentActivity, but the constructor only accepts AppCompatActivity, which is a
  * subclass of it.
  */
 private FragmentActivity mFragmentActivity  		= null;
 
 public PushActivityRetrievalTask(AppCompatActivity activity, String announcementId, String announcementType) {
  this.mFragmentActivity = activity;
  this.m_DuyuruID = announcementId;
  this.m_DuyuruType = announcementType;
 }
 
 @Override
 protected void onPreExecute() {
	  m_AlertView = new ProgressDialog(mFragmentActivity);
	  m_AlertView.setTitle(R.string.alert_loading_title);
	  String message = mFragmentActivity.getString(R.string.alert_loading_message);
	  m_AlertView.setMessage(message);
	  // With cancelable off, Back cannot close the dialog; only the dismiss in onPostExecute does.
	  m_AlertView.setCancelable(false);
	  m_AlertView.setIndeterminate(true);
	  m_AlertView.show();
	 }

 @Override
 protected String doInBackground(String... tokenids) {
  
  // execute must be given at least one argument, otherwise indexing the empty varargs array throws
  // ArrayIndexOutOfBoundsException.
  String tokenid 		= tokenids[0];
 
  return "GetAnnouncement(url)" ;
 }
 
 @Override
 protected void onPostExecute(String duyuru) {
	 try {
		  // The dialog is dismissed first, so it is closed even if building or starting the Intent
		  // fails below.
		  if (m_AlertView != null) {
		   m_AlertView.dismiss();
		  }

		  Bundle bundle = new Bundle();
		  bundle.putString("tarih", duyuru);
		 
		  Intent sonucdetaydanefter = new Intent(mFragmentActivity, DailyActivitiesFragment.class);
		  sonucdetaydanefter.putExtras(bundle);
		  
		  mFragmentActivity.startActivity(sonucdetaydanefter);

		 } catch (Exception e) {
		  // Any failure while building or starting the Intent is reported as a short toast of the
		  // exception message; by then the dialog is already gone.
		  Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		 }
	 
	 
 }
 
 private Announcement GetAnnouncement(String url) {
	 HttpClient httpClient 	= null;
	  HttpGet httpGet 		= null;
	  HttpResponse httpResponse 	= null;
	  StatusLine statusLine 		= null;

	  String jsonString = null;
	  Announcement jsonAnnouncement 	= null;
	  try {
	   StringBuilder builder = new StringBuilder();
	   httpClient = new DefaultHttpClient();
	   httpGet = new HttpGet(url);	   
	   httpResponse = httpClient.execute(httpGet);
	   statusLine = httpResponse.getStatusLine();
	   if (statusLine.getStatusCode() == Constants.HTTP_OK) {
	    InputStream content = httpResponse.getEntity().getContent();
	    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	    String buffer;
	    while ((buffer = reader.readLine()) != null) {
	     builder.append(buffer);
	    }

	    jsonString = builder.toString();
	    if (!jsonString.equalsIgnoreCase("null")) {
	     // parsed only; no announcement fields are read from it
	     new JSONObject(jsonString);
	    } // if
	   } // if
	  } catch (Exception ex) {
	   ex.printStackTrace();
	  }
	 return jsonAnnouncement;
	}

}
