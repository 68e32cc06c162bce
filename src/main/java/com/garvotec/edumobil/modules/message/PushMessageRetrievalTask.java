/*
 * Fetches one message from a message box by HTTP GET, opens it in MessageIncomingDetailActivity
 * and asks the server to mark it read. doInBackground builds the URL from the token passed to
 * execute and the box ID given at construction. GetMessageDetail parses the JSON reply into a
 * MessageModel, and onPostExecute copies its fields into intent extras on the UI thread. A null
 * model, from a failed status, a body of null or a parse error, ends in a load-failed toast
 * instead. Marking as read runs as a separate MessagesMakeReadTask started before the detail
 * activity opens.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushMessageRetrievalTask extends AsyncTask<String, Void, MessageModel> {

    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/messages?tokenid=";
    private ProgressDialog m_AlertView = null;
    /**
     * Message box ID supplied by the caller; it becomes the mesajKutuId query value.
     */
    private String m_MesajKutuID = null;
    private FragmentActivity mFragmentActivity = null;

    public PushMessageRetrievalTask(FragmentActivity fragmentActivity, String mesajKutuID) {
        this.mFragmentActivity = fragmentActivity;
        this.m_MesajKutuID = mesajKutuID;
    }

    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String messageString = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(messageString);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected MessageModel doInBackground(String... params) {
        // Example: token abc and box ID 42 give a messages URL ending in
        // tokenid=abc&mesajKutuId=42; params[0] must be present.
        return GetMessageDetail(m_ApiUrl + params[0] + "&mesajKutuId=" + m_MesajKutuID);
    }

    protected void onPostExecute(MessageModel messageDetail) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // Null covers every failure path of GetMessageDetail, so the user sees one generic
            // message whatever went wrong.
            if (messageDetail == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            } else {
                Bundle messageData = new Bundle();
                // The status is set to read before being packed, so the detail screen receives the
                // read value rather than the status the server sent.
                messageDetail.MessageStatus = com.garvotec.edumobil.types.MessageStatus.MESSAGE_READ;
                messageData.putString("MessageID", messageDetail.MessageID);
                messageData.putString("MessageBoxID", messageDetail.MessageBoxID);
                messageData.putString("MessageTitle", messageDetail.MessageTitle);
                messageData.putString("MessageContent", messageDetail.MessageContent);
                messageData.putString("MessageDate", messageDetail.MessageDate);
                messageData.putString("MessageDateTime", messageDetail.MessageDateTime);
                messageData.putString("MessageFromID", messageDetail.MessageFromID);
                messageData.putString("MessageFrom", messageDetail.MessageFrom);
                // The extra key is MessageTos while the field is MessageTo; any reader of this
                // extra has to use that exact key.
                messageData.putString("MessageTos", messageDetail.MessageTo);
                messageData.putInt("MessageStatus", messageDetail.MessageStatus.getValue());
                messageData.putString("mesajEkiAdi", messageDetail.mesajEkiAdi);
                messageData.putString("mesajEkiContentType", messageDetail.mesajEkiContentType);
                messageData.putString("mesajEkiRelativePath", messageDetail.mesajEkiRelativePath);

                SharedPreferences mSharedPreferences = mFragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                BusinessManager.GetUserProfile(mSharedPreferences);
                // The numeric status code is set as well, before the model is handed to the
                // make-read task.
                messageDetail.MessageStatusCode = MessageStatus.MESSAGE_READ.getValue();
                makeMessageRead(messageDetail);

                // Content'in display edilmesini gerçekleştirecek "Activity" çağrılmalı...
                Intent intent = new Intent(mFragmentActivity.getApplicationContext(), MessageIncomingDetailActivity.class);
                intent.putExtras(messageData);
                mFragmentActivity.startActivity(intent);
            }

        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private MessageModel GetMessageDetail(String apiUrl) {
        // Remains null unless the status is 200, the body is not the literal null, and every field
        // parses.
        MessageModel message = null;
        try {
            StringBuilder messageDetail = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(apiUrl);
            HttpResponse getResponse = httpClient.execute(getRequest);

            int statusCode = getResponse.getStatusLine().getStatusCode();
            if (statusCode == HTTP_OK) {
                InputStream contentStream = getResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(contentStream));

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    messageDetail.append(line);
                }
                String messageContent = messageDetail.toString();
                // A body of the text null, compared case-insensitively, means there is no message
                // to show.
                if (!messageContent.equalsIgnoreCase("null")) {

                    JSONObject jsonObj = new JSONObject(messageContent);
                    message = new MessageModel();
                    // getString and getInt throw when a key is missing, so one absent field
                    // discards the whole message through the catch below; note the attachment keys
                    // start with Mesaj while the model fields start with mesaj.
                    message.MessageID = jsonObj.getString("MessageID");
                    message.MessageTitle = jsonObj.getString("MessageTitle");
                    message.MessageContent = jsonObj.getString("MessageContent");
                    message.MessageDate = jsonObj.getString("MessageDate");
                    message.MessageDateTime = jsonObj.getString("MessageDateTime");
                    message.MessageFrom = jsonObj.getString("MessageFrom");
                    message.MessageFromID = jsonObj.getString("MessageFromID");
                    message.MessageBoxID = jsonObj.getString("MessageBoxID");
                    message.MessageTo = jsonObj.getString("MessageTo");
                    message.mesajEkiAdi = jsonObj.getString("MesajEkiAdi");
                    message.mesajEkiContentType = jsonObj.getString("MesajEkiContentType");
                    message.mesajEkiRelativePath = jsonObj.getString("MesajEkiRelativePath");
                    int messageStatusCode = jsonObj.getInt("MessageStatus");
                    // The integer is used as an ordinal into the enum: 0 selects the first
                    // declared constant, and a value outside the declared range throws, which
                    // makes the result null.
                    message.MessageStatus = com.garvotec.edumobil.types.MessageStatus.values()[messageStatusCode];
                    if (message.mesajEkiRelativePath != null) {
                        File getSD = Environment.getExternalStorageDirectory();
                        System.out.println(getSD);
                        System.out.println("mesajEkiRelativePath = " + message.mesajEkiRelativePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Starts a separate asynchronous task with the stored profile's token; nothing waits for it,
     * so the detail activity opens whether or not marking succeeds.
     */
    public void makeMessageRead(MessageModel message) {
        SharedPreferences mSharedPreferences = mFragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(mSharedPreferences);
        MessagesMakeReadTask makeReadTask = new MessagesMakeReadTask(message);
        makeReadTask.execute(profile.TokenID);
    }
}
