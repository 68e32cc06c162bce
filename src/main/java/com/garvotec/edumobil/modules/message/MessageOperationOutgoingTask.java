/*
 * Sends one operation for an outgoing message to the server and refreshes the outbox list when it
 * succeeds. The model supplies the message id and its MessageStatusCode as the operation, and
 * execute takes the access token. operateMessage does a GET and counts it a success only for a 200
 * response whose body is exactly true. onPostExecute then calls TabFragment2.updateListView, or
 * shows the delete_failed toast for any other outcome.
 */
package com.garvotec.edumobil.modules.message;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.view.TabFragment2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Giden mesaj üzerinde işlem yapar (MessageStatusCode: silme).
 */
public class MessageOperationOutgoingTask extends AsyncTask<String, Void, Boolean> {

    private MessageModel messageModel;

    private final int HTTP_OK = HttpStatus.SC_OK;

    private final String m_ApiUrl = Constants.API_URL +
            "/OutgoingMessages/Post?tokenid=";

    /**
     * Task oluşturur.
     */
    public MessageOperationOutgoingTask(MessageModel model) {
        super();
        messageModel = model;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // The query is tokenid=<token>&MessageID=<id>&operation=<status code>; the operation
        // travels as a GET parameter even though the path ends in Post.
        String requestUrl = m_ApiUrl + params[0] + "&MessageID=" + messageModel.MessageID + "&operation=" +
                messageModel.MessageStatusCode;
        return operateMessage(requestUrl);
    }

    @Override
    protected void onPostExecute(Boolean isSuccessed) {
        // operateMessage starts from false and always returns a non-null Boolean, so unboxing here
        // cannot fail.
        if (isSuccessed) {
            // Giden kutusu listesini yenile
            TabFragment2.updateListView();
        } else {
            Toast.makeText(CustomApplication.getContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private Boolean operateMessage(String requestUrl) {

        InputStream inputStream = null;
        Boolean isSuccessed = false;
        HttpClient client = new DefaultHttpClient();

        try {

            StringBuilder builder = new StringBuilder();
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
                reader.close();

                String jsonResponse = builder.toString();
                // Lines are joined without separators, so only a body reading exactly true,
                // case-sensitive, counts. A non-200 status, any other body or an exception leaves
                // false.
                if ("true".equals(jsonResponse)) {
                    isSuccessed = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each call creates its own DefaultHttpClient, so it is shut down here after success
            // or failure alike.
            client.getConnectionManager().shutdown();
        }

        return isSuccessed;
    }
}
