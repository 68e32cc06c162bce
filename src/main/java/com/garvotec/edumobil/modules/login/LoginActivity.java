/*
 * Collects domain, username and password, posts them as JSON to the login endpoint on a background
 * thread, and routes by the number of profiles returned. A single profile is stored, subscribed to
 * push topics and taken straight to MainActivity. Several profiles are handed to
 * ProfileChooserActivity together with the domain. In both cases the first profile's token becomes
 * the session token, and the login screen finishes so Back does not return to it.
 */
package com.garvotec.edumobil.modules.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.modules.profile.ProfileRetrievalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText mDomainText = null;
    private EditText mUsernameText = null;
    private EditText mPasswordText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mDomainText = (EditText) findViewById(R.id.LoginDomain);
        mUsernameText = (EditText) findViewById(R.id.LoginUsername);
        mPasswordText = (EditText) findViewById(R.id.LoginPassword);

        Button loginButton = (Button) findViewById(R.id.LoginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String domain = mDomainText.getText().toString().trim();
                String username = mUsernameText.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are sent as typed;
                // domain and username are trimmed.
                String password = mPasswordText.getText().toString();

                // Blank fields never reach the network; an empty trimmed value, such as a username
                // made only of spaces, counts as missing.
                if (domain.isEmpty() || username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.login_fill_all_fields, Toast.LENGTH_SHORT).show();
                } else {
                    new LoginTask(domain, username, password).execute();
                }
            }
        });
    }

    /**
     * The execute arguments are unused; the credentials travel through the constructor fields
     * instead.
     */
    private class LoginTask extends AsyncTask<String, Void, ArrayList<UserProfile>> {
        private final String m_ApiUrl = Constants.API_URL + "/login";
        private ProgressDialog m_AlertView = null;
        private String mDomain;
        private String mUsername;
        private String mPassword;
        /**
         * Stays 0 when the request throws before any response arrives, which onPostExecute reports
         * as a general error rather than as wrong credentials.
         */
        private int mStatusCode = 0;

        LoginTask(String domain, String username, String password) {
            mDomain = domain;
            mUsername = username;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable dialog, so the user cannot back out of it and start a second login
            // while this one runs.
            m_AlertView = new ProgressDialog(LoginActivity.this);
            m_AlertView.setTitle(R.string.alert_loading_title);
            String msg = getString(R.string.alert_loading_message);
            m_AlertView.setMessage(msg);
            m_AlertView.setCancelable(false);
            m_AlertView.setIndeterminate(true);
            m_AlertView.show();
        }

        @Override
        protected ArrayList<UserProfile> doInBackground(String... params) {
            return Login(m_ApiUrl);
        }

        @Override
        protected void onPostExecute(ArrayList<UserProfile> profiles) {
            try {
                if (m_AlertView != null)
                    m_AlertView.dismiss();

                // Null and empty lists are both failures. Only a 401 status means bad credentials;
                // a 500, a network error (status still 0) or a 200 whose body was the text null
                // all show login_error.
                if (profiles == null || profiles.size() == 0) {
                    int message = mStatusCode == 401 ? R.string.login_failed : R.string.login_error;
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    return;
                }

                SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                // Login settings are saved before the profile count is checked, so they are kept
                // on both routes.
                BusinessManager.RegisterForLoginSettings(prefs, mUsername, mDomain);

                // the Retrofit calls use this token
                UserProfile profile = profiles.get(0);
                CustomApplication.setAccessToken(profile.TokenID);
                // Also persisted, unlike the in-memory copy set above.
                PrefUtils.saveAccessToken(profile.TokenID, getApplicationContext());

                Intent intent;
                if (profiles.size() == 1) {
                    BusinessManager.isMultiProfile = false;
                    // commit writes synchronously, so the flag is on disk before the next activity
                    // starts.
                    prefs.edit().putBoolean("isMultiProfile", false).commit();

                    BusinessManager.RegisterForSettings(prefs, profile);

                    // Push subscription happens only in this single-profile branch; the other
                    // branch does not subscribe.
                    BusinessManager.subscribeAwsTopic(getApplicationContext(), profile, mDomain);

                    intent = new Intent(getApplicationContext(), MainActivity.class);
                } else {
                    // several profiles (e.g. one per child): the user chooses one
                    BusinessManager.isMultiProfile = true;
                    prefs.edit().putBoolean("isMultiProfile", true).commit();

                    intent = new Intent(getApplicationContext(), ProfileChooserActivity.class);
                    // The list can be put in the intent because UserProfile is Parcelable; the
                    // receiver gets objects rebuilt from the parcel.
                    intent.putParcelableArrayListExtra("multi_profile", profiles);
                    intent.putExtra("domain", mDomain);
                }
                startActivity(intent);
                // Finishing removes the login screen from the back stack.
                finish();
            } catch (Exception ex) {
                // Any failure while storing or routing only shows the exception message, and the
                // user stays on the login screen.
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sends one JSON POST and returns the parsed profiles. It returns null when the status is
         * not HTTP_OK, when the body is the literal null, or when any step throws. mStatusCode
         * records the status for onPostExecute.
         */
        private ArrayList<UserProfile> Login(String apiUrl) {
            ArrayList<UserProfile> profiles = null;
            try {
                HttpPost post = new HttpPost(apiUrl);
                post.setHeader("Content-type", "application/json");
                post.setHeader("user-agent", "EduMobil");

                JSONObject jsonParameter = new JSONObject();
                jsonParameter.put("Domain", mDomain);
                jsonParameter.put("Username", mUsername);
                jsonParameter.put("Password", mPassword);
                StringEntity entity = new StringEntity(jsonParameter.toString(), "UTF-8");
                post.setEntity(entity);

                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(post);

                mStatusCode = response.getStatusLine().getStatusCode();
                Log.d("EduMobil", "HTTP Result Code: " + Integer.toString(mStatusCode));
                if (mStatusCode == Constants.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuffer stringBuffer = new StringBuffer();
                    String bufferedStrChunk = null;
                    // Lines are joined without separators, which does not change the meaning of
                    // the JSON.
                    while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                        stringBuffer.append(bufferedStrChunk);
                    }
                    String responseString = stringBuffer.toString();
                    // The server may answer with the bare text null; it is compared without regard
                    // to case and treated as no profiles.
                    if (!responseString.equalsIgnoreCase("null")) {
                        profiles = ProfileRetrievalTask.ParseProfiles(responseString);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return profiles;
        }
    }
}
