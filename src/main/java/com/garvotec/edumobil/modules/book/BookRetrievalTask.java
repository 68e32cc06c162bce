/*
 * Loads the book list for the signed-in user, or for a given student, and shows it in the
 * activity's R.id.bookList view. The caller passes the token as the first execute argument.
 * doInBackground appends that token, plus an ogrenciid parameter when the id is not the empty
 * string, and GetBookList downloads and parses the JSON array. onPostExecute dismisses the
 * progress dialog opened in onPreExecute, then binds a BookListAdapter or shows a load-failed
 * toast when the result is null.
 */
package com.garvotec.edumobil.modules.book;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.BookListAdapter;
import com.garvotec.edumobil.model.Book;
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

public class BookRetrievalTask extends AsyncTask<String, Void, ArrayList<Book>> {
	
	private final int HTTP_OK = 200;
	private final String m_ApiUrl = Constants.API_URL + "/books?tokenid=";
	private ProgressDialog m_AlertView;
	private String mOgrenciID;
	private FragmentActivity mFragmentActivity;
	
	public BookRetrievalTask(FragmentActivity activity, String ogrenciID) {
		
		m_AlertView = null;
		mOgrenciID = "";

		mFragmentActivity = null;
		mFragmentActivity = activity;
		mOgrenciID = ogrenciID;
	}
	
	@Override
	protected void onPreExecute(){
		m_AlertView = new ProgressDialog(mFragmentActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		CharSequence msg = mFragmentActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(msg); 
		m_AlertView.setCancelable(false); 
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected ArrayList<Book> doInBackground(String... params) {
		
		String apiUrl; 
		
		// The parameter is left out only for the exact empty string; any other value, including
		// null, is concatenated into the URL.
		if("".equals(mOgrenciID)) {
			// params[0] must hold the token; BooksFragment passes profile.TokenID.
			apiUrl = m_ApiUrl + params[0];
		}
		else {
			apiUrl = m_ApiUrl + params[0] + "&ogrenciid=" + mOgrenciID;
		}
		
		return GetBookList(apiUrl);
	}

	@Override
	protected void onPostExecute(ArrayList<Book> result) {

		// The list view is looked up in the host activity rather than the fragment. If the current
		// layout has no view with this id, the result is not shown and no message appears.
		ListView listView = (ListView) mFragmentActivity.findViewById(R.id.bookList);
		
		try {		
			if (m_AlertView != null) 
				m_AlertView.dismiss();
			if (result == null) {
				Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(listView != null) {
				// The adapter is built from an array, so the list is copied into one of matching
				// size.
				Book[] books = result.toArray(new Book[result.size()]);
				Context context = mFragmentActivity.getApplicationContext();
				listView.setAdapter(new BookListAdapter(context, R.layout.book_list_item, books));
			}
		} catch (Exception e) {
			
			// An exception here, for example from the adapter, is shown as a toast with its
			// message.
			Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null on any exception, on a status other than 200 or on a body equal to "null"
	 * ignoring case. "[]" yields an empty list, which still replaces the adapter.
	 */
	private ArrayList<Book> GetBookList(String apiUrl) {
		
		ArrayList<Book> bookList = null;
		
		try {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(apiUrl);
			
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HTTP_OK) {
				HttpEntity entity = response.getEntity();
				InputStream httpContent = entity.getContent();
				
				BufferedReader reader = new BufferedReader(
					new InputStreamReader(httpContent));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				String json = builder.toString();
				if (!json.equalsIgnoreCase("null")) {
					bookList = new ArrayList<Book>();
					JSONArray jArray = new JSONArray(json);
					for (int i = 0; i < jArray.length(); i++) {
						
						Book book = new Book();
						
						JSONObject jObject = jArray.getJSONObject(i);
						// getString throws when a key is absent, and the catch then drops the
						// whole list, so every element must carry all five fields.
						book.BookAuthorName = jObject.getString("BookAuthorName");    
						book.BookFinishedDate = jObject.getString("BookFinishedDate");
						book.BookName = jObject.getString("BookName");
						book.BookPageNumber = jObject.getString("BookPageNumber");
						book.BookDescription = jObject.getString("BookDescription");
						
						bookList.add(book);
					}
				}
			}
		} catch(Exception e) {			
			// Errors are only printed; callers learn of them through the null return.
			e.printStackTrace();
			bookList = null;
		}
		
		return bookList;
	}
}
