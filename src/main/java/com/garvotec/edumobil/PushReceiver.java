/*
 * Handles taps on Parse push notifications by starting ApplicationActivity. The intent carries the
 * push's original extras plus the type and id fields from its JSON payload, the same extras
 * NotificationsListenerService attaches.
 */
package com.garvotec.edumobil;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;
import com.garvotec.edumobil.types.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends ParsePushBroadcastReceiver {
    @Override
    public void onPushOpen(Context context, Intent intent) {
        Intent i = new Intent(context, ApplicationActivity.class);
        i.putExtras(intent.getExtras());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            JSONObject data = new JSONObject(intent.getStringExtra("com.parse.Data"));

            // getString throws JSONException when a key is absent. A payload without type or id
            // still opens the activity, just without those two extras.
            String dataType = data.getString("type");
            String dataId = data.getString("id");
            if(dataType!=null && dataId!=null) {
                i.putExtra(Constants.PUSH_TYPE, dataType);
                i.putExtra(Constants.PUSH_ID, dataId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        context.startActivity(i);
    }
}
