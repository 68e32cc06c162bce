/*
 * Host contract that gives callbacks a MessageBox, a Context and back navigation.
 */
package com.garvotec.edumobil.retrofit;

import android.content.Context;

import com.garvotec.edumobil.dialog.MessageBox;

public interface EDUCallbackInterface {
    MessageBox getMessageBox();
    Context getContext();
    void onBackPressed();
}
