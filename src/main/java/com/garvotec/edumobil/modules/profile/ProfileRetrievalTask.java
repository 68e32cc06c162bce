/*
 * Loads every profile tied to a user name and opens the profile chooser with them. execute takes
 * the access token and the user name. doInBackground builds the profiles query, and GetProfiles
 * performs the GET and hands the body to ParseProfiles. onPostExecute, on the UI thread, dismisses
 * the blocking dialog, then shows a load-failed toast when nothing came back or starts
 * ProfileChooserActivity with the list and the saved domain. ParseProfiles is static, so other
 * code can turn the same JSON array into UserProfile objects.
 */
package com.garvotec.edumobil.modules.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRetrievalTask extends AsyncTask<String, Void, ArrayList<UserProfile>> {
    private final String m_ApiUrl = Constants.API_URL + "/profiles?tokenid=";
    private ProgressDialog m_AlertView = null;
    private AppCompatActivity mActivity = null;

    public ProfileRetrievalTask(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and not cancelable; onPostExecute dismisses it before
        // checking the result.
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String msg = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<UserProfile> doInBackground(String... params) {
        try {
            // params[0] is the token, inserted as given. params[1] is the user name, URL-encoded
            // as UTF-8 so spaces and non-ASCII letters survive the query. An encoding failure
            // returns null.
            return GetProfiles(m_ApiUrl + params[0] + "&username=" + URLEncoder.encode(params[1], "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<UserProfile> profiles) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // null covers every failure in GetProfiles; an empty list is not null and still opens
            // the chooser.
            if (profiles == null) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (profiles != null) {
                // the chooser falls back to the chosen profile's domain when this is empty
                String domain = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0).getString("Domain", "");

                Intent intent = new Intent(mActivity, ProfileChooserActivity.class);
                // Passing the list as a parcelable extra requires UserProfile to implement
                // Parcelable.
                intent.putParcelableArrayListExtra("multi_profile", profiles);
                intent.putExtra("domain", domain);
                mActivity.startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(mActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null on a non-200 status, on a body reading null in any letter case, or on any
     * exception, including a parse error from ParseProfiles.
     */
    private ArrayList<UserProfile> GetProfiles(String url) {
        ArrayList<UserProfile> profiles = null;
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String result = builder.toString();
                if (!result.equalsIgnoreCase("null")) {
                    profiles = ParseProfiles(result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return profiles;
    }

    /**
     * The profile array that both the login and the profile list answer with.
     */
    public static ArrayList<UserProfile> ParseProfiles(String json) throws JSONException {
        // Builds one UserProfile per array element, in array order; an empty array yields an empty
        // list.
        ArrayList<UserProfile> profiles = new ArrayList<UserProfile>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            UserProfile profile = new UserProfile();
            profile.TokenID = jsonObject.getString("TokenID");
            // UserType is looked up by ordinal, so 0 is the first constant. A value past the last
            // constant throws ArrayIndexOutOfBoundsException, which is not a JSONException and
            // propagates unchecked.
            profile.UserProfileType = UserType.values()[jsonObject.getInt("UserType")];
            profile.Domain = jsonObject.getString("Domain");
            profile.SchoolName = jsonObject.getString("SchoolName");
            profile.UserFullName = jsonObject.getString("UserFullName");
            profile.UserMetaData = jsonObject.getString("UserMetaData");
            profile.UserIdentifier = jsonObject.getString("UserIdentifier");
            // Class, ClassIdentifier and ParentIdentifier may be absent or JSON null and then
            // become empty strings; every other key is required, and getString throws
            // JSONException without it.
            profile.Class = !jsonObject.isNull("Class") ? jsonObject.getString("Class") : "";
            profile.ClassIdentifier = !jsonObject.isNull("ClassIdentifier") ? jsonObject.getString("ClassIdentifier") : "";
            profile.ParentIdentifier = !jsonObject.isNull("ParentIdentifier") ? jsonObject.getString("ParentIdentifier") : "";
            profiles.add(profile);
        }
        return profiles;
    }
}
