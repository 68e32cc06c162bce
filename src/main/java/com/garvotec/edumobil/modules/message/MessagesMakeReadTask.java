/*
 * Sends one message's box id and status code to the server with a single GET. The constructor
 * stores the MessageModel, and doInBackground builds the URL from the token passed to execute plus
 * the model's MessageBoxID and MessageStatusCode as the operation parameter. makeMessageRead
 * performs the request and reads the body. No UI callbacks are defined, so nothing on screen
 * changes when the task ends.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garvotec.edumobil.model.MessageModel;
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

/**
 * Gelen mesajı okundu olarak işaretler.
 */
public class MessagesMakeReadTask extends AsyncTask<String, Void, ArrayList<MessageModel>> {

    /**
     * The model whose MessageBoxID and MessageStatusCode go into the query string; it is read on
     * the background thread.
     */
    private MessageModel messageModel;

    private final int HTTP_OK = HttpStatus.SC_OK;

    private final String m_ApiUrl = Constants.API_URL +
            "/IncomingMessages/Post?tokenid=";

    private ProgressDialog m_AlertView = null;

    /**
     * Task oluşturur.
     */
    public MessagesMakeReadTask(MessageModel model) {
        super();
        messageModel = model;
    }

    @Override
    protected ArrayList<MessageModel> doInBackground(String... params) {

        // Postu okuduk, ilgili tabloyu güncelle.
        String requestUrl = m_ApiUrl + params[0] + "&MessageBoxID="+messageModel.MessageBoxID + "&operation="+
                messageModel.MessageStatusCode;
        // For example, token abc, box 12 and status 1 give API_URL +
        // "/IncomingMessages/Post?tokenid=abc&MessageBoxID=12&operation=1". The values are
        // appended without URL encoding.
        return makeMessageRead(requestUrl);

    }

    /**
     * Gelen mesajı okundu olarak işaretler.
     */
    private ArrayList<MessageModel> makeMessageRead(String requestUrl) {

        InputStream inputStream = null;
        ArrayList<MessageModel> lst = null;

        try {

            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(requestUrl);

            HttpResponse httpResponse = client.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            // The body is read only for a 200 response; other statuses end the call without
            // reading it.
            if (statusCode == HTTP_OK) {

                HttpEntity entity = httpResponse.getEntity();
                inputStream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonResponse = builder.toString();
                if (jsonResponse.equalsIgnoreCase("null")) {
                    // Başarısız.
                }
            }

        } catch (Exception e) {
            // Failures are only printed, so the caller is not told whether the server accepted the
            // update.
            e.printStackTrace();

        }

        return lst;
    }

}
