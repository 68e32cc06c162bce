/*
 * Fetches one outgoing announcement from the API and opens AnnouncementDetailActivity to show it.
 * onPreExecute shows a blocking progress dialog. doInBackground builds the query from the token in
 * params[0] plus the ID and type given to the constructor, then calls GetAnnouncement, which
 * parses the JSON body. onPostExecute dismisses the dialog and, for a non-null result, passes the
 * display fields to the detail screen as extras.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.modules.announcement.AnnouncementDetailActivity;
import com.garvotec.edumobil.types.AnnouncementType;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class TeacherOutgoingAnnouncementRetrievalTask extends AsyncTask<String, Void, Announcement>{

    /**
     * The base URL ends with "tokenid=", so the token is appended directly after it.
     */
    private final String m_ApiUrl = Constants.API_URL + "/TeacherOutgoingAnnouncement?tokenid=";
    private android.app.ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private String  m_DuyuruID = null;
    private String  m_DuyuruType = null;


    public TeacherOutgoingAnnouncementRetrievalTask(FragmentActivity activity, String duyuruID, String duyuruType) {

        this.mFragmentActivity = activity;
        this.m_DuyuruID = duyuruID;
        this.m_DuyuruType = duyuruType;

    }
    @Override
    protected void onPreExecute() {
        m_AlertView = new android.app.ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String progressMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(progressMessage);
        // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }
    @Override
    protected Announcement doInBackground(String... params) {
        
        // With token "abc", ID "12" and type "1", the result is API_URL +
        // "/TeacherOutgoingAnnouncement?tokenid=abc&duyuruid=12&type=1". The values are joined
        // without URL encoding.
        return GetAnnouncement(m_ApiUrl + params[0] + "&duyuruid=" + this.m_DuyuruID + "&type=" + this.m_DuyuruType);
    }
    @Override
    protected void onPostExecute(Announcement Announcement) {
        try {
            // close progress dialog
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // A null result only dismisses the dialog, so the user sees nothing else.
            if(Announcement != null){
                Bundle bundle = new Bundle();
                bundle.putString("AnnouncementDate", Announcement.AnnouncementDate);
                bundle.putString("AnnouncementDescription", Announcement.AnnouncementDescription);
                bundle.putString("AnnouncementSource", Announcement.AnnouncementSource);
                bundle.putString("AnnouncementTitle", Announcement.AnnouncementTitle);
                bundle.putString("AnnouncementAttachment", Announcement.AnnouncementAttachment);
                // The type is passed as an int through getValue. The ID and the DuyuruEki fields
                // are not passed on.
                bundle.putInt("AnnouncementType", Announcement.AnnouncementType.getValue());
                Intent intent = new Intent(this.mFragmentActivity, AnnouncementDetailActivity.class);
                intent.putExtras(bundle);
                mFragmentActivity.startActivity(intent);

            }
        }
        catch (Exception e) {
            // show error message
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * This returns null for a non-OK status, for a body equal to "null", or for an exception
     * thrown before the object is created. All exceptions are printed and swallowed.
     */
    private Announcement GetAnnouncement(String sUrl){

        Announcement Announcement = null;

        try{

            StringBuilder str = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(sUrl);

            HttpResponse getResponse = client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            if (statusCode == Constants.HTTP_OK) {
                HttpEntity getResponseEntity = getResponse.getEntity();
                InputStream inputStream = getResponseEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // The lines are joined without separators, which JSON parsing tolerates.
                    str.append(line);
                }

                String json = str.toString();

                if(!json.equalsIgnoreCase("null")){

                    JSONObject jObj = new JSONObject(json);
                    // The object is created before its keys are read. If a required key is
                    // missing, getString throws and the partly filled object is returned instead
                    // of null.
                    Announcement = new Announcement();

                    Announcement.AnnouncementTitle = jObj.getString("AnnouncementTitle");
                    Announcement.AnnouncementDate = jObj.getString("AnnouncementDate");
                    Announcement.AnnouncementDescription = jObj.getString("AnnouncementDescription");
                    // AnnouncementAttachment is the only key allowed to be null; it becomes "" in
                    // that case.
                    Announcement.AnnouncementAttachment = !jObj.isNull("AnnouncementAttachment")? jObj.getString("AnnouncementAttachment") : "";
                    Announcement.AnnouncementSource = jObj.getString("AnnouncementSource");

                    Announcement.Date = jObj.getString("Date");
                    Announcement.AnnouncementDateAsDate = jObj.getString("AnnouncementDateAsDate");
                    Announcement.AnnouncementStatus = jObj.getString("AnnouncementStatus");

                    Announcement.DuyuruEkiAdi = jObj.getString("DuyuruEkiAdi");
                    Announcement.DuyuruEkiRelativePath = jObj.getString("DuyuruEkiRelativePath");
                    Announcement.DuyuruEkiContentType = jObj.getString("DuyuruEkiContentType");

                    int iValue = jObj.getInt("AnnouncementType");

                    // The int is used as an index into values(), so 0 maps to the first constant.
                    // An index out of range throws, and the partly filled object is returned.
                    Announcement.AnnouncementType = AnnouncementType.values()[iValue];
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return Announcement;
    }

}
