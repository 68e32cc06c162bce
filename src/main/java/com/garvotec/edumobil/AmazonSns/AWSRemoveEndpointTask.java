/*
 * Tears down a device's SNS registration in the background. It unsubscribes up to four topic
 * subscriptions whose ARNs are kept in the preference file, deletes the platform endpoint given as
 * the first parameter, and then drops the saved endpoint ARN. The Boolean result reports whether
 * every step ran without an exception.
 */
package com.garvotec.edumobil.AmazonSns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;

public class AWSRemoveEndpointTask extends AsyncTask<String, Void, Boolean> {

    Context context;
    private FirebaseMessaging gcm;

    public AWSRemoveEndpointTask(Context context) {
        this.context = context;
    }

    protected Boolean doInBackground(final String... params) {

        // Parameter 0 must be the endpoint ARN, as saved by AWSCreateEndpointTask. A missing or
        // empty value returns false before any network call.
        if (params.length < 1)
            return false;

        if(TextUtils.isEmpty(params[0]))
            return false;

        try {

            AWSManager.getSNSClient().listSubscriptions().getSubscriptions();

            SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
            String subscriptionDomain = sharedPreferences.getString(context.getString(R.string.updated_domain),"");
            String subscriptionUserIdentifier = sharedPreferences.getString(context.getString(R.string.updated_user_identifier), "");
            String subscriptionClassIdentifier = sharedPreferences.getString(context.getString(R.string.updated_class_identifier),"");
            String subscriptionParentIdentifier = sharedPreferences.getString(context.getString(R.string.updated_parent_identifier),"");


            // Each stored subscription ARN defaults to an empty string, and empty ones are
            // skipped, so only subscriptions that were saved get removed.
            if(!subscriptionDomain.isEmpty()){
                AWSManager.getSNSClient().unsubscribe(subscriptionDomain);
            }

            if(!subscriptionUserIdentifier.isEmpty()){
                AWSManager.getSNSClient().unsubscribe(subscriptionUserIdentifier);
            }

            if(!subscriptionClassIdentifier.isEmpty()){
                AWSManager.getSNSClient().unsubscribe(subscriptionClassIdentifier);
            }

            if(!subscriptionParentIdentifier.isEmpty()){
                AWSManager.getSNSClient().unsubscribe(subscriptionParentIdentifier);
            }

            // The endpoint is deleted only after every unsubscribe call has returned. The
            // following commit writes synchronously, which blocks only this background thread.
            AWSManager.getSNSClient().deleteEndpoint(new DeleteEndpointRequest().withEndpointArn(params[0]));
            // the next login creates a new endpoint
            sharedPreferences.edit().remove(context.getString(R.string.endpoint_arn)).commit();

            return true;
        } catch (Exception e) {
            // On any exception the method returns false. Unsubscribes that already finished are
            // not undone, and the saved endpoint ARN stays in preferences.
            e.getMessage();
            return false;
        }
    }
}
