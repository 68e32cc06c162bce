/*
 * Receives Firebase Cloud Messaging callbacks and turns them into a system notification that opens
 * ApplicationActivity. Data messages need message, type and id fields. type and id are kept in
 * static fields so sendNotification can attach them as extras, while the deleted-message and
 * sent-message callbacks clear them first so their notifications carry no extras. Token refreshes
 * are saved to the preference file and passed to BusinessManager.createAwsEndpoint, as
 * GCMRegisterTask does for the first token.
 */
package com.garvotec.edumobil.AmazonSns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvotec.edumobil.ApplicationActivity;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;

import java.util.Map;

public class NotificationsListenerService extends FirebaseMessagingService {

    private static final String TAG = "";
    /**
     * Shared between onMessageReceived and sendNotification. null means the notification opens the
     * activity without push extras.
     */
    private static String type = "";
    private static String id = "";

    @Override
    public void onMessageReceived(RemoteMessage message) {

        super.onMessageReceived(message);

        message.getFrom();
        Map<String, String> data = message.getData();

        try {
            // If any of the three keys is missing, data.get returns null and toString throws. The
            // exception is caught and no notification is shown.
            String msg = data.get("message").toString();
            type = data.get("type").toString();
            id = data.get("id").toString();
            if(type!=null && id!=null) {
                sendNotification(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);

        SharedPreferences sharedPreferences = CustomApplication.getContext().getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        sharedPreferences.edit().putString("GcmPrefToken", token).apply();
        sharedPreferences.edit().commit();
        BusinessManager.createAwsEndpoint(CustomApplication.getContext(), token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        type = id = null;
        sendNotification("Deleted messages on server");
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        type = id = null;
        sendNotification("Upstream message sent. Id=" + s);
    }

    /**
     * On Android 8.0 (API 26) and newer, a channel named after the app label and keyed by the
     * package name is created on every call. Creating an existing channel again does not change
     * its importance.
     */
    private void sendNotification(String msg) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel notificationChannel = new NotificationChannel(getApplicationContext().getPackageName(), getApplicationName(), importance);
            notificationChannel.setDescription(getApplicationName() + " Notification");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(BusinessManager.getCurrentAppLightColor());
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(this, ApplicationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(type!=null && id!=null) {
            intent.putExtra(Constants.PUSH_TYPE, type);
            intent.putExtra(Constants.PUSH_ID, id);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap opens the activity with the extras of the latest notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int logoId;

        // The small icon depends on the running package name, so builds with different application
        // IDs show different logos.
        if (getApplicationContext().getPackageName().equals("com.edu.eduwiser")) {
            logoId = R.drawable.icon_eduwiser;
        } else {
            logoId = R.drawable.tanitim_okul_logo;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getApplicationContext().getPackageName())
                .setSmallIcon(logoId)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true)
                .setLights(Color.BLUE,1,1)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        // These vibration and sound settings apply on top of the builder chain. On channel-based
        // Android versions the channel's own settings take their place.
        notificationBuilder.setVibrate(new long[]{1000, 1000});
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(soundUri);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is used every time, so each new notification replaces the previous one
        // instead of stacking.
        manager.notify(0, notificationBuilder.build());

    }

    /**
     * Returns the label from the application info, used for the channel's name and description.
     */
    public String getApplicationName() {
        CharSequence applicationLabel = this.getApplicationInfo().loadLabel(this.getPackageManager());
        return applicationLabel.toString();
    }

}
