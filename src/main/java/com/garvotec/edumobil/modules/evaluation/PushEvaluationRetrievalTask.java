/*
 * Fetches a single evaluation, chosen by id and type, and opens EvaluationDetailActivity for it.
 * The constructor keeps the activity plus the evaluation id and type. doInBackground adds them
 * after the token in the query string, and GetEvaluation fetches and parses one JSON object off
 * the main thread. onPreExecute and onPostExecute show and dismiss a non-cancelable loading dialog
 * around that work, and onPostExecute passes the result on with the same Bundle keys that
 * EvaluationFragment uses.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The Class PushEvaluationRetrievalTask.
 */
public class PushEvaluationRetrievalTask extends AsyncTask<String, Void, Evaluation> {
  private final String m_ApiUrl = Constants.API_URL + "/studentevaluation?tokenid=";
  private ProgressDialog m_AlertView = null;
  private String m_DegerlendirmeID = null;
  private String m_DegerlendirmeType = null;
  private FragmentActivity mFragmentActivity = null;

  /**
   * Instantiates a new push evaluation retrieval task.
   * 
   * @param activity
   *            the activity
   * @param evaluationId
   *            the evaluation id
   * @param evaluationType
   *            the evaluation type
   */
  public PushEvaluationRetrievalTask(FragmentActivity activity, String evaluationId, String evaluationType) {
    this.mFragmentActivity = activity;
    this.m_DegerlendirmeID = evaluationId;
    this.m_DegerlendirmeType = evaluationType;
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
  protected Evaluation doInBackground(String... tokenids) {
    String tokenid = tokenids[0];
    // With token abc, id 7 and type 2, the URL ends in
    // /studentevaluation?tokenid=abc&degerlendirmeid=7&type=2; a null id or type is joined in as
    // the text null.
    String url = m_ApiUrl + tokenid + "&degerlendirmeid=" + m_DegerlendirmeID + "&type=" + m_DegerlendirmeType;
    return GetEvaluation(url);
  }

  @Override
  protected void onPostExecute(Evaluation evaluation) {
    try {
      if (m_AlertView != null) {
        m_AlertView.dismiss();
      }
      // A null result closes the dialog without any message, unlike the list task, which shows a
      // load_failed toast.
      if (evaluation != null) {
    	Bundle bundle = new Bundle();
		bundle.putString("EvaluationDate",  evaluation.EvaluationDate);
		bundle.putString("EvaluationDescription",  evaluation.EvaluationDescription);
		bundle.putString("EvaluationSource",  evaluation.EvaluationSource);
		// getValue throws if EvaluationType is null, and the catch below then shows the exception
		// message instead of starting the activity.
		bundle.putInt("EvaluationType", evaluation.EvaluationType.getValue());
		Intent evaluationDetailActivity = new Intent(mFragmentActivity, EvaluationDetailActivity.class);
		evaluationDetailActivity.putExtras(bundle);
		mFragmentActivity.startActivity(evaluationDetailActivity);
      }
    } catch (Exception e) {
      Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Gets the evaluation.
   * 
   * @param url
   *            the url
   * @return the evaluation
   */
  private Evaluation GetEvaluation(String url) {
    HttpClient httpClient = null;
    HttpGet httpGet = null;
    HttpResponse httpResponse = null;
    StatusLine statusLine = null;

    String jsonString = null;
    Evaluation evaluation = null;
    try {
      StringBuilder builder = new StringBuilder();
      httpClient = new DefaultHttpClient();
      httpGet = new HttpGet(url);
      httpResponse = httpClient.execute(httpGet);
      statusLine = httpResponse.getStatusLine();
      // A status other than OK, or a body of "null" in any letter case, leaves the result null.
      if (statusLine.getStatusCode() == Constants.HTTP_OK) {
        InputStream content = httpResponse.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
        String buffer;
        while ((buffer = reader.readLine()) != null) {
          builder.append(buffer);
        }

        jsonString = builder.toString();
        if (!jsonString.equalsIgnoreCase("null")) {
          JSONObject jsonObj = new JSONObject(jsonString);
          // The object is created before its fields are read. Because the catch does not reset it,
          // an exception on a missing key returns this partly filled object rather than null.
          evaluation = new Evaluation();
          evaluation.EvaluationSource = jsonObj.getString("EvaluationSource");
          evaluation.EvaluationDescription =  jsonObj.getString("EvaluationDescription");
          evaluation.EvaluationDate =  jsonObj.getString("EvaluationDate");
          int evaluationType =  jsonObj.getInt("EvaluationType");
          
          // An unmatched type value leaves EvaluationType as the new Evaluation had it, and the
          // last match wins if values repeat.
          for (PushMessageType t : PushMessageType.values()) {
            if (evaluationType == t.getValue()) {
           	 evaluation.EvaluationType = t;
            }
          } // for 
        } // if
      } // if
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return evaluation;
  }
}
