/*
 * Loads the student list for one class and fills the destination ListView of the given activity.
 * Call execute with the token first and the class ID second. onPreExecute shows a blocking
 * spinner, and doInBackground builds the URL and calls GetStudents. GetStudents does an HTTP GET
 * and turns the JSON array into unselected destination models. onPostExecute dismisses the
 * spinner, then sets the adapter or shows a failure toast. A null result means a non-OK status, a
 * body of "null", or a failure before parsing began. A malformed array gives an empty or partial
 * list instead.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageDestinationListAdapter;
import com.garvotec.edumobil.model.MessageDestinationModel;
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

public class MessagesDestinationParentRetrievalTask extends AsyncTask<String, Void, ArrayList<MessageDestinationModel>>
{
	/**
	 * The token is appended right after this, then the sinifid parameter.
	 */
	private final String m_ApiUrl = Constants.API_URL + "/studentlist?tokenid=";
	private ProgressDialog m_AlertView = null;
	private FragmentActivity mFragmentActivity = null;
	
	public MessagesDestinationParentRetrievalTask(FragmentActivity fragmentActivity)
	{
		mFragmentActivity = fragmentActivity;
	}
	
	@Override
    protected void onPreExecute()
	{
    	m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String msg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<MessageDestinationModel> doInBackground(String... params)
    {
    	// params[0] is the token and params[1] is the class ID. Both are required, and both are
    	// concatenated without URL encoding.
    	String url = m_ApiUrl + params[0] + "&sinifid=" + params[1];
    	return GetStudents(url);
    }

    @Override
    protected void onPostExecute(ArrayList<MessageDestinationModel> result)
    {
    	// The list is looked up in the activity; if it is absent, the result is dropped silently.
    	ListView listView = mFragmentActivity.findViewById(R.id.listViewDestination);
    	try
    	{
        	if(m_AlertView != null)
        		m_AlertView.dismiss();
        	
        	// GetStudents returns null only on the failures it catches before building a list, and
        	// that case shows a toast.
        	if(result == null)
        	{
        		Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        		return;
        	}

        	if(listView != null)
        	{
	    		// The adapter takes an array, so the list is copied into one of the same size.
	    		MessageDestinationModel[] destinations = result.toArray(new MessageDestinationModel[result.size()]);
		        
		        Context context = mFragmentActivity.getApplicationContext();
		        listView.setAdapter(new MessageDestinationListAdapter(context, R.layout.row_message_destination_list, destinations));
        	}
    	}
    	catch(Exception ex)
    	{
    		// Any exception from the adapter setup is shown to the user as its message text.
    		Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Returns null until the response passes the status and "null" checks. Once the list exists, a
     * later JSON error returns whatever was added so far.
     */
    private ArrayList<MessageDestinationModel> GetStudents(String apiUrl)
	{
		ArrayList<MessageDestinationModel> destinations = null;
		
		try
		{
			StringBuilder builder = new StringBuilder();
			
			HttpClient client = new DefaultHttpClient();
		    HttpGet httpGet = new HttpGet(apiUrl);

			HttpResponse response = client.execute(httpGet);
		    StatusLine statusLine = response.getStatusLine();
		    int statusCode = statusLine.getStatusCode();
		    
		    // Any status other than Constants.HTTP_OK leaves the result null.
		    if(statusCode == Constants.HTTP_OK)
			{
		    	// Get data from server.
				HttpEntity entity = response.getEntity();
			    InputStream content = entity.getContent();
			    
			    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			    String line;
			    
			    // Lines are joined without separators, which is harmless for JSON.
			    while((line = reader.readLine()) != null)
			    {
			        builder.append(line);
			    }
			    
			    // get data from server and parse
			    String data = builder.toString();
			    
			    // Parse data.
			    if(!data.equalsIgnoreCase("null"))
			    {
			    	destinations = new ArrayList<MessageDestinationModel>();
			    	
			    	JSONArray jsonArray = new JSONArray(data);
			        
			        for(int i = 0; i < jsonArray.length(); i++)
			        {
			        	MessageDestinationModel destination = new MessageDestinationModel();
		
		        		JSONObject jsonObject = jsonArray.getJSONObject(i);
			        	
		        		// Each item needs OgrenciID, OgrenciAdiSoyadi and OgrenciNo. A missing key
		        		// throws, and the loop stops with the items added so far.
		        		destination.UserID = jsonObject.getString("OgrenciID");
		        		// The shown name takes the number in parentheses, e.g. a name with number
		        		// 12 shows as "Name (12)".
		        		destination.UserName = jsonObject.getString("OgrenciAdiSoyadi") + " (" + jsonObject.getInt("OgrenciNo") + ")";
		        		destination.UserSelected = false;
		        		
		        		destinations.add(destination);
				    }
			    }
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return destinations;
	}
}
