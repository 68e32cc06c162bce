/*
 * Fetches the list of outgoing announcements on a background thread and binds it to the outgoing
 * announcements ListView. onPreExecute shows a blocking progress dialog, doInBackground adds the
 * token passed to execute onto the endpoint URL and calls GetAnnouncementList, and onPostExecute
 * dismisses the dialog and then either shows a failure toast or fills the list through
 * AnnouncementOutgoingListAdapter. GetAnnouncementList reports every kind of failure by returning
 * null. An optional type filter, set through setStatusFilter, is applied while the items are
 * parsed.
 */
package com.garvotec.edumobil.modules.announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AnnouncementOutgoingListAdapter;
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

public class AnnouncementOutgoingRetrievalTask extends AsyncTask<String, Void, ArrayList<Announcement>> {
    /**
     * The URL stops right after the tokenid parameter name, so only the raw token value is
     * appended to it.
     */
    private final String m_ApiUrl = Constants.API_URL + "/TeacherOutgoingAnnouncement?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * -1 keeps every item. Any other value is read as a position in AnnouncementType.values()
     * order, not as a getValue() number.
     */
    private int mStatusFilter = -1;

    public AnnouncementOutgoingRetrievalTask(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    /**
     * GetAnnouncementList reads this field on the background thread, so calling this before
     * execute is the order that makes sure the filter is used.
     */
    public void setStatusFilter(int filterValue) {
        mStatusFilter = filterValue;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The dialog is not cancelable, so it stays
        // on screen until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String msg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();

    }

    @Override
    protected ArrayList<Announcement> doInBackground(String... arg0) {
        // The first execute argument is the token. execute must get at least one argument, or
        // arg0[0] throws.
        final String apiRequestUrl = m_ApiUrl + arg0[0];
        return GetAnnouncementList(apiRequestUrl);
    }

    @Override
    protected void onPostExecute(ArrayList<Announcement> result) {
        // The view is looked up in the activity's current layout. If that layout does not contain
        // it, lv is null and the loaded data is not shown.
        ListView lv = (ListView) mFragmentActivity.findViewById(R.id.listViewAnnouncementsOutgoing);
        try {
            // The dialog is dismissed before the null check so that it closes on failure as well
            // as on success.
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // A null result covers a non-OK status, a body reading null, and any exception while
            // loading. This method cannot tell these cases apart.
            if (result == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (lv != null) {
                // An empty list produces an empty array and an empty ListView, not the failure
                // toast.
                Announcement[] annArr = result.toArray(new Announcement[result.size()]);

                Context c = mFragmentActivity.getApplicationContext();
                AnnouncementOutgoingListAdapter aAdapter = new AnnouncementOutgoingListAdapter(c, R.layout.row_announcement_outgoing_list, annArr);
                lv.setAdapter(aAdapter);
            }
        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<Announcement> GetAnnouncementList(String url) {
        // This stays null unless the status is OK and the body is not the word null.
        ArrayList<Announcement> announcements = null;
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
                // readLine drops line breaks, so a body spread over several lines is joined into
                // one string before it is parsed.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String result = builder.toString();
                // A body that reads null, in any letter case, leaves the result null rather than
                // producing an empty list.
                if (!result.equalsIgnoreCase("null")) {

                    announcements = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Announcement ann = new Announcement();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ann.AnnouncementId = jsonObject.getString("AnnouncementId");
                        ann.AnnouncementTitle = jsonObject.getString("AnnouncementTitle");
                        ann.AnnouncementDate = jsonObject.getString("AnnouncementDate");
                        ann.AnnouncementDescription = jsonObject.getString("AnnouncementDescription");
                        // A missing or JSON-null attachment becomes an empty string. Any other
                        // field read with getString throws if it is absent, which sends the whole
                        // load to the catch.
                        ann.AnnouncementAttachment = !jsonObject.isNull("AnnouncementAttachment") ? jsonObject.getString("AnnouncementAttachment") : "";
                        ann.AnnouncementSource = jsonObject.getString("AnnouncementSource");
                        ann.Date = jsonObject.getString("Date");
                        ann.AnnouncementDateAsDate = jsonObject.getString("AnnouncementDateAsDate");
                        ann.AnnouncementStatus = jsonObject.getString("AnnouncementStatus");
                        ann.DuyuruEkiAdi = jsonObject.getString("DuyuruEkiAdi");
                        ann.DuyuruEkiRelativePath = jsonObject.getString("DuyuruEkiRelativePath");
                        ann.DuyuruEkiContentType = jsonObject.getString("DuyuruEkiContentType");
                        int annType = jsonObject.getInt("AnnouncementType");

                        // The type is matched by getValue(). If no constant matches, the field is
                        // not set here. If several constants match, the last one wins.
                        for (AnnouncementType item : AnnouncementType.values()) {
                            if (item.getValue() == annType) {
                                ann.AnnouncementType = item;
                            }
                        }

                        // Example: with mStatusFilter set to 1, an item is kept only if its
                        // matched type is values()[1]. A filter outside the values() range throws,
                        // and the catch then turns the entire load into null.
                        if (mStatusFilter == -1) {
                            announcements.add(ann);
                        } else {
                            if (ann.AnnouncementType == AnnouncementType.values()[mStatusFilter]) {
                                announcements.add(ann);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any partly built list is discarded, so the caller sees a plain failure.
            announcements = null;
        }
        return announcements;
    }

}
