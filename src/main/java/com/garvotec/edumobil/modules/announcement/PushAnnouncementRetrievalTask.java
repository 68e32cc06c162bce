/*
 * Fetches one announcement by id and type and opens AnnouncementDetailActivity with its fields.
 * The caller passes the activity, the announcement id and the type to the constructor, and the
 * token to execute. onPreExecute shows a blocking progress dialog, doInBackground builds the query
 * and calls GetAnnouncement, and onPostExecute dismisses the dialog and starts the detail screen
 * only when an announcement came back. GetAnnouncement parses a single JSON object and always
 * shuts down its HTTP client in a finally block.
 */
package com.garvotec.edumobil.modules.announcement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.AnnouncementType;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushAnnouncementRetrievalTask  extends AsyncTask<String, Void, Announcement> {
    /**
     * This is the same endpoint as the list task. doInBackground adds the duyuruid and type
     * parameters after the token to select a single item.
     */
    private final String m_ApiUrl = Constants.API_URL + "/announcement?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String m_DuyuruID = null;
    private String m_DuyuruType =null;
    private FragmentActivity mFragmentActivity = null;

    /**
     * An AppCompatActivity is a FragmentActivity, so it can be stored in the FragmentActivity
     * field.
     */
    public PushAnnouncementRetrievalTask(AppCompatActivity activity, String id, String type) {
        mFragmentActivity = activity;
        m_DuyuruID = id;
        m_DuyuruType = type;
    }

    @Override
    protected void onPreExecute() {
        // The dialog cannot be cancelled and stays open until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String msg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Announcement doInBackground(String... arg0) {
        // Example: with token abc, id 5 and type 1, the query ends in
        // tokenid=abc&duyuruid=5&type=1. The values are appended exactly as given.
        return GetAnnouncement(m_ApiUrl + arg0[0] + "&duyuruid=" + m_DuyuruID + "&type=" + m_DuyuruType);
    }

    @Override
    protected void onPostExecute(Announcement ann) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // A null result closes the dialog and then does nothing further, with no toast.
            if (ann != null) {
                Bundle bundle = new Bundle();

                bundle.putString("AnnouncementId", ann.AnnouncementId);
                bundle.putString("AnnouncementDate", ann.AnnouncementDate);
                bundle.putString("AnnouncementDescription", ann.AnnouncementDescription);
                bundle.putString("AnnouncementSource", ann.AnnouncementSource);
                bundle.putString("AnnouncementTitle", ann.AnnouncementTitle);
                bundle.putString("AnnouncementAttachment", ann.AnnouncementAttachment);
                // The bundle stores getValue(), while GetAnnouncement picked the type by position.
                // If the type is null here, this line throws, and the catch shows the exception
                // message as a toast.
                bundle.putInt("AnnouncementType", ann.AnnouncementType.getValue());
                bundle.putString("DuyuruEkiAdi", ann.DuyuruEkiAdi);
                bundle.putString("DuyuruEkiContentType", ann.DuyuruEkiContentType);
                bundle.putString("DuyuruEkiRelativePath", ann.DuyuruEkiRelativePath);

                // The bundle keys become the extras that the detail activity receives.
                Intent intent = new Intent(mFragmentActivity, AnnouncementDetailActivity.class);
                intent.putExtras(bundle);
                mFragmentActivity.startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private Announcement GetAnnouncement(String url) {
        Announcement announcement = null;
        // The client is created before the try so that the finally block can shut it down on every
        // path.
        HttpClient client = new DefaultHttpClient();
        try {
            StringBuilder builder = new StringBuilder();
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
                // The reader is closed only on the OK path, after the whole body has been read.
                reader.close();

                String result = builder.toString();
                // A body reading null, in any letter case, means no announcement, and null is
                // returned.
                if (!result.equalsIgnoreCase("null")) {
                    JSONObject  jsonObject = new JSONObject(result);

                    // The object is created before its fields are read. If a later read throws,
                    // the catch does not reset it, so a partly filled announcement can be
                    // returned.
                    announcement = new Announcement();

                    announcement.AnnouncementId = jsonObject.getString("AnnouncementId");
                    announcement.AnnouncementTitle = jsonObject.getString("AnnouncementTitle");
                    announcement.AnnouncementDate = jsonObject.getString("AnnouncementDate");
                    announcement.AnnouncementDescription = jsonObject.getString("AnnouncementDescription");
                    // Only the attachment may be missing or null, in which case it becomes an
                    // empty string.
                    announcement.AnnouncementAttachment = !jsonObject.isNull("AnnouncementAttachment") ? jsonObject.getString("AnnouncementAttachment") : "";
                    announcement.AnnouncementSource = jsonObject.getString("AnnouncementSource");
                    announcement.Date = jsonObject.getString("Date");
                    announcement.AnnouncementDateAsDate = jsonObject.getString("AnnouncementDateAsDate");
                    announcement.AnnouncementStatus = jsonObject.getString("AnnouncementStatus");
                    announcement.DuyuruEkiAdi = jsonObject.getString("DuyuruEkiAdi");
                    announcement.DuyuruEkiRelativePath = jsonObject.getString("DuyuruEkiRelativePath");
                    announcement.DuyuruEkiContentType = jsonObject.getString("DuyuruEkiContentType");
                    int annType = jsonObject.getInt("AnnouncementType");

                    // annType is used as a position in values(), not matched by getValue(). A
                    // value outside that range throws and leaves the type unset on the returned
                    // object.
                    announcement.AnnouncementType = AnnouncementType.values()[annType];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after success, a non-OK status, or an exception, and releases the client's
            // connections.
            client.getConnectionManager().shutdown();
        }
        return announcement;
    }

}
