/*
 * Fetches the user's favorite links from the API and shows them in the favorite link list.
 * onPreExecute shows a non-cancellable loading dialog. doInBackground appends the token to the
 * endpoint, then downloads and parses the JSON array. onPostExecute dismisses the dialog and then
 * either shows a failure toast for a null result or binds an adapter to listViewFavoriteLink,
 * looked up through the activity. The activity passed to the constructor is kept for the task's
 * whole life and used by both UI-thread callbacks.
 */
package com.garvotec.edumobil.modules.favoritelink;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.FavoriteLinkListAdapter;
import com.garvotec.edumobil.model.FavoriteLink;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteLinkRetrievalTask extends AsyncTask<String, Void, ArrayList<FavoriteLink>> {
    /**
     * The endpoint ends with "tokenid=", so the token is appended verbatim without encoding. For
     * example, token abc gives ".../FavoriteLinks?tokenid=abc".
     */
    private final String m_ApiUrl = Constants.API_URL + "/FavoriteLinks?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public FavoriteLinkRetrievalTask(FragmentActivity parentActivity) {
        mFragmentActivity = parentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(mFragmentActivity.getString(R.string.alert_loading_message));
        // The dialog is not cancellable, so it stays up until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<FavoriteLink> doInBackground(String... params) {
        // Only the first parameter is used, so execute must be called with at least one value or
        // indexing fails on the background thread.
        String apiUrl = this.m_ApiUrl + params[0];
        return GetFavoriteLinkList(apiUrl);
    }

    @Override
    protected void onPostExecute(ArrayList<FavoriteLink> result) {
        // The list is looked up in the activity's view hierarchy, so the fragment's view must
        // already be attached when the result arrives.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewFavoriteLink);

        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // A null result covers every failure: a network or parsing exception, a status other
            // than HTTP_OK, or a body that is literally "null". An empty JSON array instead gives
            // an empty, non-null list and an empty adapter.
            if (result == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (listView != null) {
                FavoriteLink[] linkArray = result.toArray(new FavoriteLink[result.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                FavoriteLinkListAdapter adapter = new FavoriteLinkListAdapter(context, R.layout.row_evaluation_list, linkArray);
                listView.setAdapter(adapter);
            }
        }
        catch (Exception e) {
            // Any error while binding the list is shown as its exception message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the parsed links, an empty list for "[]", or null on failure. Callers rely on null
     * meaning the load failed.
     */
    private ArrayList<FavoriteLink> GetFavoriteLinkList(String getUrl) {
        ArrayList<FavoriteLink> links = null;

        try {
            StringBuilder builder = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(getUrl);
            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity =  response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // Lines are joined without separators, which is harmless for JSON because line
                // breaks are only whitespace there.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String responseText = builder.toString();

                // The comparison ignores case, so "NULL" is treated the same as "null".
                if (!responseText.equalsIgnoreCase("null")) {
                    links = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(responseText);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        FavoriteLink favoriteLink = new FavoriteLink();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws if either key is missing, which makes the whole result
                        // null rather than a partial list.
                        favoriteLink.LinkAdi = jsonObject.getString("LinkAdi");
                        favoriteLink.Url = jsonObject.getString("Url");
                        links.add(favoriteLink);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Resetting to null discards any list that was partly filled before the exception.
            links = null;
        }

        return links;
    }
}
