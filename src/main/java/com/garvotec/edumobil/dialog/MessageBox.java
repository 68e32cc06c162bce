/*
 * Builds and shows modal dialogs, toasts and indeterminate loading dialogs for one
 * EDUBaseActivity. showDecisionDialog wraps the caller's DecisionEventListener in a
 * DialogEventListener and passes it to createDialog. createDialog fills a layout's title,
 * description and buttons, tags the buttons "YES" or "NO" and wires the listener. One custom
 * dialog and one progress dialog are tracked in fields and closed by dismissDialog and
 * dismissLoadingDialog. A dialog with a don't-show-again switch checks PrefUtils first and may
 * skip display, firing the confirm or close callback instead.
 */
package com.garvotec.edumobil.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.utils.PrefUtils;

import me.drakeet.support.toast.ToastCompat;

public class MessageBox {

    /**
     * The custom dialog currently shown, or null; replaced by createDialog and set to null by
     * dismissDialog.
     */
    private Dialog dialog;
    /**
     * Reused while it is showing, so repeated showLoadingDialog calls do not stack dialogs.
     */
    private ProgressDialog progressDialog;
    private EDUBaseActivity activity;

    public static String UPDATE_REQUEST = "UpdateRequest";

    public MessageBox(EDUBaseActivity activity, Dialog dialog, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    /**
     * dialogIdentifier keys the don't-show-again preference, a null denyButtonText selects the
     * one-button row, and a null eventListener makes every button only dismiss the dialog.
     */
    private void createDialog(
            String dialogIdentifier,
            int layout,
            String title,
            String description,
            String confirmButtonText,
            String denyButtonText,
            boolean showsDontShowAgain,
            boolean isCancelable,
            DialogEventListener eventListener) {

        // When PrefUtils says this identifier's dialog should not show again, no UI appears: a
        // decision is treated as confirmed and an alert as closed, so the caller's flow still
        // continues.
        if (showsDontShowAgain && !PrefUtils.willShowDialogAgain(CustomApplication.getApplication(), dialogIdentifier)) {
            if (eventListener != null && eventListener.getDecisionEventListener() != null) {
                dismissDialog();
                eventListener.getDecisionEventListener().onConfirmed();
            }
            if (eventListener != null && eventListener.getAlertEventListener() != null) {
                dismissDialog();
                eventListener.getAlertEventListener().onClosed();
            }
            return;
        }

        // For a missing or finishing activity, nothing is shown and no callback runs.
        if (activity != null && !activity.isFinishing()) {

            // Only one custom dialog exists at a time; a showing one is cancelled before the field
            // is replaced.
            dismissDialog();

            dialog = new Dialog(activity);
            dialog.setContentView(layout);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(isCancelable);

            TextView tvTitle = dialog.findViewById(R.id.tv_title_alert_warn);
            TextView tvDesc = dialog.findViewById(R.id.tv_desc_alert_warn);
            TextView tvCancel = dialog.findViewById(R.id.textViewCancelAlertWarn);
            TextView tvDone = dialog.findViewById(R.id.textViewDoneAlertWarn);
            TextView tvDoneButton = dialog.findViewById(R.id.textViewDoneAlertWarnOneButton);
            // The layout must contain all of these ids; findViewById returns null for a missing
            // one, and the calls below would then throw.
            LinearLayoutCompat buttonsLayout = dialog.findViewById(R.id.linearLayoutWithTwoButtons);
            LinearLayoutCompat buttonLayout = dialog.findViewById(R.id.linearLayoutWithOneButtons);

            // Example: deny text "Cancel" shows the two-button row; a null deny text shows only
            // the single confirm button.
            if (denyButtonText != null) {
                buttonsLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonsLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            }

            tvTitle.setText(title);
            // A null or empty description hides the view instead of leaving a blank line.
            if (description != null && !description.isEmpty()) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(description);
            } else {
                tvDesc.setVisibility(View.GONE);
            }

            // Both confirm views get the same text and tag, because only one of the two rows is
            // visible.
            tvDone.setText(confirmButtonText);
            tvDone.setTag("YES");

            tvDoneButton.setText(confirmButtonText);
            tvDoneButton.setTag("YES");

            // Set even when denyButtonText is null, because that view's row is hidden in that
            // case.
            tvCancel.setText(denyButtonText);
            tvCancel.setTag("NO");

            View.OnClickListener dismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            };

            // With a listener, DialogEventListener does the dismissing and reads the tag; without
            // one, a click only dismisses.
            tvDone.setOnClickListener((eventListener != null) ? eventListener : dismissListener);
            tvDoneButton.setOnClickListener((eventListener != null) ? eventListener : dismissListener);
            tvCancel.setOnClickListener((eventListener != null) ? eventListener : dismissListener);

            Switch switchDontShowAgain = (Switch) dialog.findViewById(R.id.switch_alert_warn);

            if (showsDontShowAgain) {
                switchDontShowAgain.setVisibility(View.VISIBLE);
                switchDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The choice is written at once under dialogIdentifier, and the PrefUtils
                        // check at the top reads it on later calls.
                        PrefUtils.dontShowDialogAgain(isChecked, activity, dialogIdentifier);
                    }
                });
            } else {
                switchDontShowAgain.setVisibility(View.GONE);
            }

            dialog.show();
        }
    }

    /**
     * messageBoxTitle is used only as the don't-show-again key and is never displayed; alertTitle
     * is the visible title. The dialog is built non-cancelable.
     */
    public void showDecisionDialog(String messageBoxTitle,
                                   String alertTitle,
                                   String alertDescription,
                                   String yesButtonTitle,
                                   String noButtonTitle,
                                   boolean showsDontShowAgain,
                                   DecisionEventListener decisionEventListener) {

        DialogEventListener dialogEventListener = new DialogEventListener(activity, decisionEventListener);
        createDialog(messageBoxTitle, R.layout.dialog_alert_layout, alertTitle, alertDescription, yesButtonTitle, noButtonTitle, showsDontShowAgain, false, dialogEventListener);
    }

    public void dismissDialog() {

        // Setting the field to null makes repeated calls no-ops.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    public void showToast(String message) {

        // Toasts requested by a finishing activity are dropped.
        if (activity != null && !activity.isFinishing()) {
            ToastCompat.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(message, null, null);
    }

    /**
     * A new progress dialog is built only when none is showing; otherwise the visible one keeps
     * its old message and button. Example: a call with "Saving" while "Loading" is shown leaves
     * "Loading".
     */
    public void showLoadingDialog(String message, String negativeButtonLabel, DialogInterface.OnClickListener onClickListener) {

        if (progressDialog == null || !progressDialog.isShowing()) {

            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);

            // Without a label, the dialog has no button and, being non-cancelable, closes only
            // through dismissLoadingDialog.
            if (negativeButtonLabel != null && !negativeButtonLabel.isEmpty()) {
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, negativeButtonLabel, onClickListener);
            }
        }

        // The isShowing check keeps the same dialog from being shown twice.
        if (activity != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissLoadingDialog() {

        // The field is kept after dismissing; because it is no longer showing, the next
        // showLoadingDialog builds a fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
