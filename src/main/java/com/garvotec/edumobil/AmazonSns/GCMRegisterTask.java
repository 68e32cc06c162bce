/*
 * Obtains the Firebase instance-ID token and hands it to the SNS endpoint setup. doInBackground
 * only starts the asynchronous Firebase request and attaches a listener. The token arrives later
 * in that listener, which stores it under "GcmPrefToken" in the app's preference file (the same
 * key NotificationsListenerService.onNewToken writes) and then calls
 * BusinessManager.createAwsEndpoint.
 */
package com.garvotec.edumobil.AmazonSns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;

public class GCMRegisterTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private FirebaseMessaging firebaseMessaging;
    private String gcmToken = null;

    public GCMRegisterTask(Context context, FirebaseMessaging firebaseMessaging) {

        this.context = context;
        this.firebaseMessaging = firebaseMessaging;

    }

    protected Boolean doInBackground(String... params) {

        try {

            // The listener runs after the Task completes, not inside this method. So the task
            // reports true as soon as the request is started, whatever the final outcome.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // On failure the exception is logged and nothing is stored, so no SNS
                            // endpoint is created for this attempt.
                            if (!task.isSuccessful()) {
                                Log.w("GcmPrefToken", "getInstanceId failed", task.getException());
                                return;
                            }
                            // The field keeps the latest token received, written from the listener
                            // callback rather than from doInBackground.
                            gcmToken = task.getResult().getToken();

                            SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
                            PreferenceManager.getDefaultSharedPreferences(context);
                            sharedPreferences.edit().putString("GcmPrefToken", gcmToken).apply();
                            sharedPreferences.edit().commit();
                            BusinessManager.createAwsEndpoint(context, gcmToken);

                            Log.d("GcmPrefToken", CustomApplication.getContext().getString(R.string.msg_token_fmt, gcmToken));

                        }
                    });

        } catch (Exception e) {
            String msg = e.getMessage();
            // false is returned only when starting the request throws synchronously; later
            // failures surface only in the listener's log.
            Log.i("Registration Error", String.valueOf(msg));
            return false;
        }
        return true;
    }
}
