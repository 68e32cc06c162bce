/*
 * Fetches the user's messages over HTTP in the background and shows them in the activity's message
 * list. On the UI thread, onPreExecute opens a blocking progress dialog. doInBackground builds the
 * URL from the first execute argument and calls GetMessagesList, which reads the JSON array into
 * MessageModel objects. onPostExecute closes the dialog and binds the list to an adapter, or shows
 * a toast when the result is null. Call setStatusFilter before execute, because the parse loop
 * reads the filter on the background thread.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageListAdapter;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

import java.io.BufferedReader;
import java.io.File;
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

public class MessagesRetrievalTask extends AsyncTask<String, Void, ArrayList<MessageModel>>
{
	private final int HTTP_OK = 200;

	/**
	 * The token is appended to this prefix in doInBackground.
	 */
	private final String m_ApiUrl = Constants.API_URL + "/messages?tokenid=";
	private ProgressDialog m_AlertView = null;
	
	// Message filter support
	private int mStatusFilter = -1;
	
	private FragmentActivity mFragmentActivity = null;

	public MessagesRetrievalTask(FragmentActivity fragmentActivity)
	{
		super();
		
		mFragmentActivity = fragmentActivity;
	}
	
	/**
	 * -1 keeps every message; any other value is used as an index into MessageStatus.values(), so
	 * it must be a valid ordinal.
	 */
	public void setStatusFilter(int filter)
	{
		mStatusFilter = filter;
	}
		
    /**
     * Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so only
     * onPostExecute closes it.
     */
    protected void onPreExecute()
	{
    	m_AlertView = new ProgressDialog(mFragmentActivity);
    	m_AlertView.setTitle(R.string.alert_loading_title);
    	String progressMessage = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(progressMessage);
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}
    
	@Override
	protected ArrayList<MessageModel> doInBackground(String... tokenId) 
	{
		// Only the first execute argument is read; execute must get at least one string or this
		// throws.
		String apiURL = m_ApiUrl + tokenId[0];
		return GetMessagesList(apiURL);
	}
	
	@Override
    protected void onPostExecute(ArrayList<MessageModel> items)
	{
		// If the current layout has no such view, the result is dropped without any message.
		ListView listView = (ListView)mFragmentActivity.findViewById(R.id.listViewMessages);
        try
        {
        	if (null != m_AlertView)
        		m_AlertView.dismiss();
        	
	        // Null means GetMessagesList failed: a non-200 status, a body of "null", or an
	        // exception before the list was created. An empty JSON array gives an empty list and
	        // no toast.
	        if (null == items)
	        {
	        	Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
	        	return;
	        }

	        if (null != listView)
	        {
		        MessageModel[] mesajlarDizi = items.toArray(new MessageModel[items.size()]);	        
		        Context context = mFragmentActivity.getApplicationContext();
		        listView.setAdapter(new MessageListAdapter(context, R.layout.row_message_list, mesajlarDizi));
	        }
    	}
    	catch(Exception ex)
    	{
    		Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
    	}
	}

	/**
	 * Returns null unless the response is 200 and the body is not "null". An exception partway
	 * through the loop is caught after the list exists, so the messages parsed so far are
	 * returned.
	 */
	private ArrayList<MessageModel> GetMessagesList(String messageApiURL)
	{
		ArrayList<MessageModel> items = null;
		try 
		{
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(messageApiURL);
			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HTTP_OK)
			{
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) 
				{
					// Lines are joined without separators, which JSON parsing tolerates.
					builder.append(line);
				}
				
				String jsonData = builder.toString();
				if (!jsonData.equalsIgnoreCase("null"))
				{
					items = new ArrayList<MessageModel>();
				
					JSONArray jsonArray = new JSONArray(jsonData);				
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						MessageModel message = new MessageModel();
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						// getString throws when a key is missing, which ends parsing through the
						// catch below.
						message.MessageID = jsonObject.getString("MessageID");
						message.MessageTitle = jsonObject.getString("MessageTitle");						
						message.MessageContent = jsonObject.getString("MessageContent");
						message.MessageDate = jsonObject.getString("MessageDate");
						message.MessageDateTime = jsonObject.getString("MessageDateTime");
						message.MessageFromID = jsonObject.getString("MessageFromID");
						message.MessageFrom = jsonObject.getString("MessageFrom");
						message.mesajEkiAdi = jsonObject.getString("MesajEkiAdi");
						message.mesajEkiContentType = jsonObject.getString("MesajEkiContentType");
						message.mesajEkiRelativePath = jsonObject.getString("MesajEkiRelativePath");
						
						if(message.mesajEkiRelativePath != null)
						{
							// Only logs the storage directory and the path; the message is left
							// unchanged.
							File sdCard = Environment.getExternalStorageDirectory();
							System.out.println(sdCard);
							System.out.println("mesajEkiRelativePath = " + message.mesajEkiRelativePath);
							
						}
						
						message.MessageTo = jsonObject.getString("MessageTo");
						message.MessageBoxID = jsonObject.getString("MessageBoxID");						
						
						int status = jsonObject.getInt("MessageStatus");
						// The number is an ordinal, e.g. 2 gives values()[2]; an out-of-range
						// value throws and ends parsing.
						message.MessageStatus = MessageStatus.values()[status];
						if (mStatusFilter == -1)
						{
							items.add(message);
						}
						else
						{
							// Keeps only messages whose status ordinal equals the filter.
							if (message.MessageStatus == MessageStatus.values()[mStatusFilter])
								items.add(message);
						}
					}
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return (items);
	}
}
