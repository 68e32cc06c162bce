/*
 * Fetches a test result list for a token, and optionally a student id, in the background, then
 * binds it to the listViewAssesmentEvaluations list view. onPreExecute shows a progress dialog the
 * user cannot cancel. doInBackground builds the URL and calls GetTestsList. onPostExecute
 * dismisses the dialog, then sets an AssesmentEvaluationListAdapter or shows a load-failed toast
 * on a null result. GetTestsList returns null for a non-OK status, a literal "null" body or any
 * exception.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AssesmentEvaluationListAdapter;
import com.garvotec.edumobil.model.TestModel;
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

public class AssesmentEvaluationRetrievalTask extends AsyncTask<String, Void, ArrayList<TestModel>>
{
	private final String m_ApiUrl = Constants.API_URL + "/AssesmentEvaluation?tokenid=";
	private ProgressDialog m_AlertView = null;
	/**
	 * Only an id exactly equal to "" leaves the ogrenciid parameter off the URL.
	 */
	private String mOgrenciID = "";
	
	private FragmentActivity mFragmentActivity = null;
	
	public AssesmentEvaluationRetrievalTask(FragmentActivity fragmentActivity, String ogrenciID)
	{
		mFragmentActivity = fragmentActivity;
		mOgrenciID = ogrenciID;
	}
	
	@Override 
	protected void onPreExecute()
	{
    	m_AlertView = new ProgressDialog(mFragmentActivity);
    	m_AlertView.setTitle(R.string.alert_loading_title);
    	String message = mFragmentActivity.getString(R.string.alert_loading_message);
    	m_AlertView.setMessage(message);
    	m_AlertView.setCancelable(false);
    	m_AlertView.setIndeterminate(true);
    	m_AlertView.show();
	}
	
	@SuppressWarnings("unused")
	@Override 
	protected ArrayList<TestModel> doInBackground(String... params)
	{
		String tokenId = params[0];
		String url = "";
		// For example, token "abc" with id "" gives the base URL plus "abc", while id "42" adds
		// "&ogrenciid=42" after the token.
		if ("".equals(mOgrenciID)) { url = m_ApiUrl + tokenId; }
		else { url = m_ApiUrl + tokenId + "&ogrenciid=" + mOgrenciID; }
		
		return this.GetTestsList(url);
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void onPostExecute(ArrayList<TestModel> result)
	{
		// Found through the activity's view hierarchy, so the fragment's layout must already be
		// attached.
		ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewAssesmentEvaluations);
		try
		{
			// Closed before the result check so it goes away on both outcomes.
			if (this.m_AlertView != null) { this.m_AlertView.dismiss(); }
			if (result == null)
			{
				Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			if (listView != null)
			{
				// The adapter takes an array, so the list is copied into one of matching size.
				TestModel[] resultList = result.toArray(new TestModel[result.size()]);
				Context context = mFragmentActivity.getApplicationContext();
				listView.setAdapter(new AssesmentEvaluationListAdapter(context, R.layout.row_assesmentevaluation_list, resultList));
			}
		}
		catch (Exception ex)
		{
			// An exception while binding is shown as a toast with its message instead of crashing.
			Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private ArrayList<TestModel> GetTestsList(String url)
	{
		ArrayList<TestModel> list = null;
		try
		{
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			
	        int statusCode = statusLine.getStatusCode();
	        // Any other status leaves list null, so the caller shows the load-failed toast.
	        if (statusCode == Constants.HTTP_OK)
	        {
	          HttpEntity entity = response.getEntity();
	          InputStream content = entity.getContent();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	          String line;
	          while((line = reader.readLine()) != null)
	          {
	             builder.append(line);
	          }
	          
	          String responseString = builder.toString();
	          // A case-insensitive "null" body returns null; any other text must parse as a JSON
	          // array or the catch returns null.
	          if (!responseString.equalsIgnoreCase("null"))
	          {
	        	  list = new ArrayList<TestModel>();
	        	  JSONArray jsonArray = new JSONArray(responseString);
		          for (int i = 0; i < jsonArray.length(); i++)
		          {
		        	  TestModel test = new TestModel();
		        	  JSONObject jobj = jsonArray.getJSONObject(i);
		        	  // Every key is required: a missing key, or a count that cannot be read as a
		        	  // number, throws and discards the whole list.
		        	  test.SinavSonucID = jobj.getString("SinavSonucID");
		        	  test.SinavOgrenciBilgiID = jobj.getString("SinavOgrenciBilgiID");		        		
		        	  test.SinavAdi = jobj.getString("SinavAdi");
		        	  test.SinavYapilmaTarihi = jobj.getString("SinavYapilmaTarihi");
		        	  test.ToplamDogru = jobj.getInt("ToplamDogru");
		        	  test.ToplamYanlis = jobj.getInt("ToplamYanlis");
		        	  test.ToplamBos = jobj.getInt("ToplamBos");
		        	  // The double from JSON is narrowed to float to fit the model field.
		        	  test.ToplamNet = (float)jobj.getDouble("ToplamNet");
		        	  list.add(test);
		          }
	          }
	        }
		}
		catch (Exception ex) { ex.printStackTrace(); list = null; }
		// Null after any exception, even if some tests were already parsed.
		return list;
	}
}
