/*
 * Loads the user's evaluation list from the studentevaluation endpoint and shows it in
 * listViewEvaluation. onPreExecute shows a non-cancelable loading dialog on the main thread.
 * doInBackground appends the token to the endpoint URL, then fetches and parses the JSON array off
 * the main thread. onPostExecute dismisses the dialog and either toasts load_failed or binds an
 * EvaluationListAdapter; a null list is the only failure signal passed between the background and
 * main-thread steps.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.EvaluationListAdapter;
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationRetrievalTask extends AsyncTask<String, Void, ArrayList<Evaluation>> {
  private final String m_ApiUrl = Constants.API_URL + "/studentevaluation?tokenid=";
  private ProgressDialog m_AlertView = null;
  private FragmentActivity mFragmentActivity = null;

  public EvaluationRetrievalTask(FragmentActivity activity) {
    this.mFragmentActivity = activity;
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
  protected ArrayList<Evaluation> doInBackground(String... tokenids) {
    // execute needs at least one argument, the token, which becomes the tokenid query value.
    String tokenid = tokenids[0];
    String url = m_ApiUrl + tokenid;
    return GetEvaluationList(url);
  }

  @Override
  protected void onPostExecute(ArrayList<Evaluation> evaluationGroups) {
    // The list is looked up through the activity, so it must be in the activity's current view
    // tree; if it is not found, nothing is bound and no message is shown.
    ListView listView = (ListView)mFragmentActivity.findViewById(R.id.listViewEvaluation);
    try {
      if (m_AlertView != null) {
        m_AlertView.dismiss();
      }
      // null stands for every failure in GetEvaluationList: a status other than OK, a body of
      // "null", or any exception.
      if (evaluationGroups == null) {
        Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        return;
      }
      if (listView != null){
        // An empty JSON array arrives here as an empty list and gives an adapter with no rows,
        // with no toast.
        Evaluation[] arrEvaluations = evaluationGroups.toArray(new Evaluation[evaluationGroups.size()]);
        Context applicationContext = mFragmentActivity.getApplicationContext();
        final EvaluationListAdapter evaluationListAdapter = new EvaluationListAdapter(applicationContext,
            R.layout.row_evaluation_list, arrEvaluations);
        listView.setAdapter(evaluationListAdapter);  
      } // if
      
	    } catch (Exception e) {
    	Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	    }

  }
  

  private ArrayList<Evaluation> GetEvaluationList(String url) {
   HttpClient httpClient 	= null;
   HttpGet httpGet 		= null;
   HttpResponse httpResponse 	= null;
   StatusLine statusLine 		= null;

   String jsonString = null;
   ArrayList<Evaluation> EvaluationListar 		= null;
   try {
    StringBuilder builder = new StringBuilder();
    httpClient = new DefaultHttpClient();
    httpGet = new HttpGet(url);
    httpResponse = httpClient.execute(httpGet);
    statusLine = httpResponse.getStatusLine();
    // Any status other than Constants.HTTP_OK leaves the result null.
    if (statusLine.getStatusCode() == Constants.HTTP_OK) {
     InputStream content = httpResponse.getEntity().getContent();
     BufferedReader reader = new BufferedReader(new InputStreamReader(content));
     String buffer;
     // readLine strips the line breaks, so the JSON text is joined into one line before parsing.
     while ((buffer = reader.readLine()) != null) {
      builder.append(buffer);
     }

     jsonString = builder.toString();
     // The comparison ignores case, so a body of null, NULL or Null counts as no data and the
     // method returns null.
     if (!jsonString.equalsIgnoreCase("null")) {
      EvaluationListar = new ArrayList<Evaluation>();
      JSONArray jsonArray = new JSONArray(jsonString);
      for (int i = 0; i < jsonArray.length(); i++) {
       Evaluation evaluation = new Evaluation();
       JSONObject jsonObj = jsonArray.getJSONObject(i);
       // getString and getInt throw on a missing key, and the catch then discards the whole list,
       // so a single malformed element fails the whole load.
       evaluation.EvaluationSource = jsonObj.getString("EvaluationSource");
       evaluation.EvaluationDescription =  jsonObj.getString("EvaluationDescription");
       evaluation.EvaluationDate =  jsonObj.getString("EvaluationDate");
       int evaluationType =  jsonObj.getInt("EvaluationType");

       // A type value with no matching PushMessageType leaves EvaluationType as the new Evaluation
       // had it; if values repeat, the last match wins.
       for (PushMessageType t : PushMessageType.values()) {
         if (evaluationType == t.getValue()) {
        	 evaluation.EvaluationType = t;
         }
       } // for
       EvaluationListar.add(evaluation);
      } // for
     } // if
    } // if
   } catch (Exception ex) {
    ex.printStackTrace();
    EvaluationListar = null;
   }
   return EvaluationListar;
  }
  
 }
