/*
 * Fetches the announcement list for a token in the background and shows it in the activity's
 * announcement list view. onPreExecute opens a progress dialog on the UI thread that the user
 * cannot cancel. doInBackground appends the token passed to execute to the endpoint and calls
 * GetAnnouncementList. onPostExecute closes the dialog and then either binds the result through
 * AnnouncementListAdapter or shows a load-failed toast. GetAnnouncementList reads the whole HTTP
 * body and maps each object of a JSON array onto an Announcement; null is its one failure signal.
 */
package com.garvotec.edumobil.modules.announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AnnouncementListAdapter;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.AnnouncementType;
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

public class SchoolAnnouncementRetrivalTask extends AsyncTask<String, Void, ArrayList<Announcement>>
{
	/**
	 * Base endpoint ending in an open tokenid query parameter; doInBackground appends the token
	 * string directly after the equals sign.
	 */
	private final String m_ApiUrl = Constants.API_URL + "/teacherannouncement?tokenid=";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it stays up for the whole
	 * request.
	 */
	private ProgressDialog m_AlertView = null;
	/**
	 * Host activity that supplies the context for the dialog, string resources, the list view
	 * lookup and toasts; onPreExecute dereferences it, so it must not be null.
	 */
	private FragmentActivity mFragmentActivity = null;
		
	public SchoolAnnouncementRetrivalTask(FragmentActivity fragmentActivity)
	{
		mFragmentActivity = fragmentActivity;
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
	protected ArrayList<Announcement> doInBackground(String... params)
	{
		// Only the first execute argument is read, as the token; calling execute with no arguments
		// throws ArrayIndexOutOfBoundsException on the worker thread.
		String url = m_ApiUrl + params[0];
		return this.GetAnnouncementList(url);
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void onPostExecute(ArrayList<Announcement> result)
	{
		// Looked up in the activity's whole view hierarchy; if no view with this id is attached,
		// the dialog still closes but nothing is bound.
		ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewAnnouncements);
		try
		{
			// Dismissed before the null check so the dialog closes on both the failure and the
			// success path.
			if (this.m_AlertView != null) { this.m_AlertView.dismiss(); }
			// Null covers a thrown exception, a non-OK status and a literal "null" body; an empty
			// JSON array instead gives an empty list and an empty adapter.
			if (result == null)
			{
				Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			if (listView != null)
			{
				// The adapter takes an array, so the list is copied into one of exactly matching
				// size.
				Announcement[] announcements = result.toArray(new Announcement[result.size()]);
				
				Context context = mFragmentActivity.getApplicationContext();
				listView.setAdapter(new AnnouncementListAdapter(context, R.layout.row_announcement_list, announcements));
			}
		}
		catch (Exception ex)
		{
			Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private ArrayList<Announcement> GetAnnouncementList(String url)
	{
		// Stays null unless the status is OK and the body is not "null", which makes both of those
		// cases return null.
		ArrayList<Announcement> list = null;
		try
		{
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			
	        int statusCode = statusLine.getStatusCode();
	        if (statusCode == Constants.HTTP_OK)
	        {
	          HttpEntity entity = response.getEntity();
	          InputStream content = entity.getContent();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	          String line;
	          // readLine drops line terminators, so the lines are joined without newlines before
	          // parsing.
	          while((line = reader.readLine()) != null)
	          {
	             builder.append(line);
	          }
	          
	          String responseString = builder.toString();
	          // Compared case-insensitively, so "NULL" also counts; an empty body reaches the
	          // JSONArray constructor, which throws, and the method returns null.
	          if (!responseString.equalsIgnoreCase("null"))
	          {
	        	  list = new ArrayList<Announcement>();
	        	  JSONArray jsonArray = new JSONArray(responseString);
		          for (int i = 0; i < jsonArray.length(); i++)
		          {
		        	  Announcement announcement = new Announcement();
		        	  JSONObject jobj = jsonArray.getJSONObject(i);
		        	  announcement.AnnouncementId = jobj.getString("AnnouncementId");
		        	  announcement.ClassCourseID = jobj.getString("ClassCourseID");
		        	  announcement.AnnouncementTitle = jobj.getString("AnnouncementTitle");
		        	  announcement.AnnouncementTitle = jobj.getString("AnnouncementTitle");
		        	  announcement.AnnouncementDate = jobj.getString("AnnouncementDate");
		        	  announcement.AnnouncementDescription = jobj.getString("AnnouncementDescription");
		        	  // The attachment becomes "" when missing or JSON null; every other getString
		        	  // throws on a missing key, which discards the whole list.
		        	  announcement.AnnouncementAttachment = !jobj.isNull("AnnouncementAttachment") ? jobj.getString("AnnouncementAttachment") : "";
		        	  announcement.AnnouncementSource = jobj.getString("AnnouncementSource");
		        	  announcement.Date = jobj.getString("Date");
		        	  announcement.AnnouncementDateAsDate = jobj.getString("AnnouncementDateAsDate");
		        	  announcement.AnnouncementStatus = jobj.getString("AnnouncementStatus");
		        	  
		        	  announcement.DuyuruEkiAdi = jobj.getString("DuyuruEkiAdi");
		        	  announcement.DuyuruEkiRelativePath = jobj.getString("DuyuruEkiRelativePath");
		        	  announcement.DuyuruEkiContentType = jobj.getString("DuyuruEkiContentType");
		        	  
		        	  // The numeric code is matched against each constant's getValue; the loop
		        	  // does not break, so if several constants share a value the last one wins,
		        	  // and with no match the field is not set here.
		        	  int announcementType = jobj.getInt("AnnouncementType");
		        	  AnnouncementType types[] = AnnouncementType.values();
		        	  for (AnnouncementType type : types)
		        	  {
		        		  if (announcementType == type.getValue()) { announcement.AnnouncementType = type; }
		        	  }
		        	  list.add(announcement);
		          }
	          }
	        }
		}
		catch (Exception ex) { ex.printStackTrace(); list = null; }
		// After an exception this is null even if some announcements were already parsed.
		return list;
	}
}
