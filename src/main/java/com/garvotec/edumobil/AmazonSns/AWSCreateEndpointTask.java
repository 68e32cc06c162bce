/*
 * Registers a device push token with Amazon SNS as a platform endpoint on a background thread,
 * then saves the returned endpoint ARN in the app's preference file on the main thread.
 * AWSRemoveEndpointTask later deletes and clears that stored ARN.
 */
package com.garvotec.edumobil.AmazonSns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;

public class AWSCreateEndpointTask extends AsyncTask<String, Void, CreatePlatformEndpointResult> {

    Context context;
    public AWSCreateEndpointTask(Context context) {
        this.context = context;
    }

    protected CreatePlatformEndpointResult doInBackground(String... params) {

        // Expects params in the order application ARN, token, user id. With fewer than three it
        // returns null, and onPostExecute stores nothing.
        if(params.length < 3)
            return null;

        String applicationArn =  params[0];
        String token = params[1];
        String userId = params[2];

        try {

            CreatePlatformEndpointRequest cpeRequest = new CreatePlatformEndpointRequest();
            cpeRequest.setCustomUserData(userId);
            cpeRequest.setToken(token);
            cpeRequest.setPlatformApplicationArn(applicationArn);

            return AWSManager.getSNSClient().createPlatformEndpoint(cpeRequest);

        } catch (Exception e) {
            // Any SDK or network failure is only printed. The null result leaves any previously
            // saved endpoint ARN untouched.
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(CreatePlatformEndpointResult result) {

        if(result != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
            String endpointArn = result.getEndpointArn();
            sharedPreferences.edit().putString(context.getString(R.string.endpoint_arn), endpointArn).apply();
        }
    }
}
