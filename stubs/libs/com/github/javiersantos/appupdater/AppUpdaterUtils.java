package com.github.javiersantos.appupdater;

// Stands in for AppUpdaterUtils of com.github.javiersantos.appupdater, which no registry serves. The
// real one asks Google Play for the latest version; Google Play can't be reached here, so start()
// reports AppUpdaterError.NETWORK_NOT_AVAILABLE to the listener's onFailed.

import android.content.Context;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private UpdateListener mListener;

    public AppUpdaterUtils(Context context) {
    }

    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        if (mListener != null) {
            mListener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE);
        }
    }
}
