/*
 * Base activity that wraps its context through ViewPump and keeps one MessageBox per activity
 * instance, created on the first resume and handed out by getMessageBox. On every pause, the
 * MessageBox closes both the open dialog and the loading dialog, so neither stays up while the
 * activity is paused. getMessageBox returns null until onResume has run once.
 */
package com.garvotec.edumobil.core;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.dialog.MessageBox;
import com.garvotec.edumobil.retrofit.EDUCallbackInterface;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Implementing EDUBaseInterface lets DialogEventListener and MessageBox reach this activity's
 * MessageBox to dismiss dialogs.
 */
public class EDUBaseActivity extends AppCompatActivity implements EDUBaseInterface, EDUCallbackInterface {

    private Dialog dialog;
    private ProgressDialog progressDialog;

    private MessageBox messageBox;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        // Created only once, so later resumes reuse the same instance and the dialogs it tracks.
        if (messageBox == null) {
            messageBox = new MessageBox(this, dialog, progressDialog);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        // Relies on onResume having run first, since messageBox is created there.
        messageBox.dismissDialog();
        messageBox.dismissLoadingDialog();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public MessageBox getMessageBox() {
        return messageBox;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
