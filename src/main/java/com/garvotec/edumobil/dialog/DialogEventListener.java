/*
 * Click handler shared by all buttons of a MessageBox dialog. It closes the dialog through the
 * activity's MessageBox, then routes the click by the view's tag to a decision or alert callback.
 * Each instance holds only one of the two callbacks, depending on which constructor was used.
 */
package com.garvotec.edumobil.dialog;

import android.view.View;

import com.garvotec.edumobil.core.EDUBaseActivity;

public class DialogEventListener implements View.OnClickListener {

    private DecisionEventListener decisionEventListener;
    private AlertEventListener alertEventListener;
    private EDUBaseActivity activity;

    public DialogEventListener(EDUBaseActivity activity, DecisionEventListener decisionEventListener) {
        this.decisionEventListener = decisionEventListener;
        this.activity = activity;
    }

    public DialogEventListener(EDUBaseActivity activity, AlertEventListener alertEventListener) {
        this.alertEventListener = alertEventListener;
        this.activity = activity;
    }

    public DecisionEventListener getDecisionEventListener() {
        return this.decisionEventListener;
    }

    public AlertEventListener getAlertEventListener() {
        return this.alertEventListener;
    }

    @Override
    public void onClick(View v) {

        // Dismissing before the callbacks run means a dialog they open through the same MessageBox
        // is not closed by this click.
        activity.getMessageBox().dismissDialog();

        // A view without a tag counts as "NO". Example: tag "YES" calls onConfirmed, while tag
        // "NO" or no tag calls onDenied.
        String choice = (v.getTag() != null) ? v.getTag().toString() : "NO";

        if (choice.equals("YES")) {
            if (decisionEventListener != null)
                decisionEventListener.onConfirmed();
        } else {
            if (decisionEventListener != null)
                decisionEventListener.onDenied();
        }

        // The alert callback runs on any click, whatever the tag.
        if (alertEventListener != null)
            alertEventListener.onClosed();
    }
}
