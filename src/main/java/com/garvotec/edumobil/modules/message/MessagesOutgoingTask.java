/*
 * Loads the user's sent messages and shows them in listViewMessagesTab2 of the activity given to
 * the constructor. The caller may call setStatusFilter and then execute with a token id.
 * onPreExecute shows a loading dialog. GetMessagesList performs the GET, parses the JSON array
 * into MessageModel objects and keeps only those matching the filter. onPostExecute dismisses the
 * dialog and binds the list through MessageOutgoingListAdapter, or shows a load-failed toast when
 * the result is null.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageOutgoingListAdapter;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesOutgoingTask extends AsyncTask<String, Void, ArrayList<MessageModel>> {

    /**
     * Supplies the dialog context and strings, and the list view found by id when the result
     * arrives.
     */
    private FragmentActivity mFragmentActivity = null;

    private final int HTTP_OK = HttpStatus.SC_OK;

    /**
     * The token is appended raw, giving API_URL + "/OutgoingMessages/GetUserMessages?tokenid=" +
     * token.
     */
    private final String m_ApiUrl = Constants.API_URL +
            "/OutgoingMessages/GetUserMessages?tokenid=";

    private ProgressDialog m_AlertView = null;
    /**
     * A value of -1 keeps every message. Any other value is used as an index into
     * MessageStatus.values(), so it must lie within that array's range.
     */
    private int mStatusFilter = -1; // Tüm mesajlar. Default.

    /**
     * Mesajları getirir.
     *
     * @param fragmentActivity View        AppCompatActivity olan Activity.
     */
    public MessagesOutgoingTask(FragmentActivity fragmentActivity) {
        super();
        this.mFragmentActivity = fragmentActivity;
    }

    /**
     * Göstermek istediğimiz mesaj durumlarını set ederiz.
     */
    public void setStatusFilter(int status){
        // Must be called before execute, because GetMessagesList reads the filter on the
        // background thread.
        mStatusFilter = status;
    }

    @Override
    protected void onPreExecute() {

        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<MessageModel> doInBackground(String... params) {

        // Only the first argument is read; execute needs at least one string.
        String requestUrl = m_ApiUrl + params[0];

        return GetMessagesList(requestUrl);

    }

    @Override
    protected void onPostExecute(ArrayList<MessageModel> messagesObtainedArray) {

        // Looked up before the try block; if it is missing, the dialog is still dismissed and
        // nothing is bound.
        final ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewMessagesTab2);

        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // Null means a non-200 status, a "null" body, or an exception before the list was
            // created.
            if (messagesObtainedArray == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (listView != null) {

                // The adapter takes an array, so the list is copied into one of exactly its size.
                MessageModel[] messagesArray = messagesObtainedArray.toArray(new MessageModel[messagesObtainedArray.size()]);

                Context context = mFragmentActivity.getApplicationContext();

                listView.setAdapter(new MessageOutgoingListAdapter(context,
                        R.layout.row_outgoing_message_list,
                        messagesArray));
            }

        } catch (Exception ex) {
            // Any exception while dismissing or binding is shown as a toast carrying its message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sunucudan gönderilen mesajların listesini alır.
     */
    private ArrayList<MessageModel> GetMessagesList(String requestUrl) {

        InputStream inputStream = null;
        ArrayList<MessageModel> lst = null;

        try {

            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(requestUrl);

            HttpResponse httpResponse = client.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            if (statusCode == HTTP_OK) {

                HttpEntity entity = httpResponse.getEntity();
                inputStream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonResponse = builder.toString();
                // Case-insensitive, so "null" or "NULL" leaves lst null and triggers the
                // load-failed toast.
                if (jsonResponse.equalsIgnoreCase("null")) {
                    // Başarısız.
                } else {

                    // Listeyi doldur
                    lst = new ArrayList<MessageModel>();
                    // The list is created before this parse. A body that is not a JSON array
                    // therefore returns an empty list, and a failure on a later element returns
                    // the elements already added.
                    JSONArray responseJSONArray = new JSONArray(jsonResponse);
                    for (int i = 0; i < responseJSONArray.length(); i++) {

                        MessageModel messageObject = new MessageModel();

                        JSONObject messageFromJSONObject = responseJSONArray.getJSONObject(i);

                        messageObject.MessageDate = messageFromJSONObject.getString("MessageDateTime");
                        messageObject.MessageID = messageFromJSONObject.getString("MessageID");
                        messageObject.MessageTitle = messageFromJSONObject.getString("MessageTitle");
                        messageObject.MessageContent = messageFromJSONObject.getString("MessageContent");
                        messageObject.MessageDate = messageFromJSONObject.getString("MessageDate");
                        messageObject.MessageDateTime = messageFromJSONObject.getString("MessageDateTime");
                        messageObject.MessageFromID = messageFromJSONObject.getString("MessageFromID");
                        messageObject.MessageFrom = messageFromJSONObject.getString("MessageFrom");
                        messageObject.MessageTo = messageFromJSONObject.getString("MessageTo");
                        messageObject.MessageBoxID = messageFromJSONObject.getString("MessageBoxID");
                        messageObject.mesajEkiAdi = messageFromJSONObject.getString("MesajEkiAdi");
                        messageObject.mesajEkiContentType = messageFromJSONObject.getString("MesajEkiContentType");
                        messageObject.mesajEkiRelativePath = messageFromJSONObject.getString("MesajEkiRelativePath");

                        // Set message status.
                        int messageStatusCode = messageFromJSONObject.getInt("MessageStatus");
                        // The numeric status is used as an enum ordinal, e.g. 2 selects the third
                        // MessageStatus constant. An out-of-range code throws, which ends the loop
                        // with the entries parsed so far.
                        messageObject.MessageStatus = MessageStatus.values()[messageStatusCode];

                        // For example, with filter 1 only messages whose status code maps to the
                        // second constant are kept; with -1 all of them are kept.
                        if (mStatusFilter == -1)
                            lst.add(messageObject);
                        else
                        {
                            // Duruma göre filtreleme burada yapılıyor.
                            if (messageObject.MessageStatus == MessageStatus.values()[mStatusFilter])
                                lst.add(messageObject);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The exception is only printed; the method returns lst as it stands: null, empty, or
            // partly filled.
            e.printStackTrace();

        }

        return lst;
    }

}
