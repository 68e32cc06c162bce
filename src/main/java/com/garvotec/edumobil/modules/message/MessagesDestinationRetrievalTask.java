/*
 * Fetches the users a message can be addressed to and shows them in the destination list of the
 * activity given to the constructor. The caller runs execute with a token id. onPreExecute shows a
 * loading dialog on the UI thread. doInBackground appends the token to the endpoint, and
 * GetMessageDestinationList performs the GET and parses the JSON array into models. onPostExecute
 * dismisses the dialog and binds the result to listViewDestination, reporting a null result with a
 * load-failed toast.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageDestinationListAdapter;
import com.garvotec.edumobil.model.MessageDestinationModel;
import com.garvotec.edumobil.types.Constants;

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

public class MessagesDestinationRetrievalTask extends AsyncTask<String, Void, ArrayList<MessageDestinationModel>> {

    /**
     * Supplies the dialog context, the strings and the ListView. The list is looked up by id when
     * the result arrives, so the activity's layout must contain listViewDestination by then.
     */
    private FragmentActivity mFragmentActivity = null;

    private final int HTTP_OK = HttpStatus.SC_OK;

    /**
     * The token is appended raw at the end, giving API_URL + "/messagesdestination?tokenid=" +
     * token.
     */
    private final String m_ApiUrl = Constants.API_URL +
            "/messagesdestination?tokenid=";

    /**
     * Created in onPreExecute and dismissed in onPostExecute. Because it is not cancelable, the
     * back key does not close it while the request runs.
     */
    private ProgressDialog m_AlertView = null;

    /**
     * Task oluşturur.
     */
    public MessagesDestinationRetrievalTask(FragmentActivity fragmentActivity) {
        super();
        this.mFragmentActivity = fragmentActivity;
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
    protected ArrayList<MessageDestinationModel> doInBackground(String... params) {

        // Only the first argument is read, so execute must be given at least one string or
        // params[0] throws.
        String requestUrl = m_ApiUrl + params[0];

        return GetMessageDestinationList(requestUrl);

    }

    @Override
    protected void onPostExecute(ArrayList<MessageDestinationModel> messagesObtainedArray) {

        // Looked up before the try block, so a null here only skips binding; the dialog is still
        // dismissed below.
        final ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewDestination);

        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // Null comes back on a non-200 status, on a body that reads "null", or on an exception
            // before the list is created. An empty JSON array instead yields an empty list and
            // binds an empty adapter.
            if (messagesObtainedArray == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            if (listView != null) {

                // The adapter takes an array, so the list is copied into one of exactly its size.
                MessageDestinationModel[] messagesArray = messagesObtainedArray.toArray(new MessageDestinationModel[messagesObtainedArray.size()]);

                Context context = mFragmentActivity.getApplicationContext();

                listView.setAdapter(new MessageDestinationListAdapter(context,
                        R.layout.row_message_destination_list,
                        messagesArray));
            }

        } catch (Exception ex) {
            // Any exception while dismissing or binding is shown as a toast carrying its message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sunucudan kullanıcı listesi bilgisi alır.
     */
    private ArrayList<MessageDestinationModel> GetMessageDestinationList(String requestUrl) {

        InputStream inputStream = null;
        // Stays null unless a 200 response with a body other than "null" arrives; onPostExecute
        // treats null as failure.
        ArrayList<MessageDestinationModel> lst = null;

        try {

            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(requestUrl);

            HttpResponse httpResponse = client.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            // For any status other than 200 the body is not read and null is returned.
            if (statusCode == HTTP_OK) {

                HttpEntity entity = httpResponse.getEntity();
                inputStream = entity.getContent();

                // readLine drops line breaks, so the body is joined without them; in JSON this
                // only removes whitespace between tokens.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonResponse = builder.toString();
                // The comparison ignores case, so both "null" and "NULL" leave lst null.
                if (jsonResponse.equalsIgnoreCase("null")) {
                    // Başarısız.
                } else {

                    // Listeyi doldur
                    lst = new ArrayList<MessageDestinationModel>();
                    // The list already exists when this parse runs. If the body is not a JSON
                    // array, the exception is caught below and an empty list is returned, not
                    // null.
                    JSONArray responseJSONArray = new JSONArray(jsonResponse);
                    for (int i = 0; i < responseJSONArray.length(); i++) {

                        MessageDestinationModel messageDestinationObject = new MessageDestinationModel();

                        JSONObject messageFromJSONObject = responseJSONArray.getJSONObject(i);

                        // getString and getInt throw when a key is missing. The entries added
                        // before that one are kept and returned.
                        messageDestinationObject.UserID = messageFromJSONObject.getString("UserID");
                        messageDestinationObject.UserName = messageFromJSONObject.getString("UserName");
                        messageDestinationObject.UserType = messageFromJSONObject.getInt("UserType");
                        // Every entry starts unselected. The selection screens toggle this flag on
                        // row taps and read it back when Choose is pressed.
                        messageDestinationObject.UserSelected = false;

                        lst.add(messageDestinationObject);

                        /*
                        Gerekli JSON field'lari
                        {
                        "UserID":"40329",
                        "UserName":"Örnek KULLANICI",
                        "UserType":1
                        }
                         */
                    }
                }
            }

        } catch (Exception e) {
            // The exception is only printed. The method returns whatever lst holds at this point:
            // null, empty, or partly filled.
            e.printStackTrace();
        }

        return lst;
    }

}
