/*
 * Callback for a dialog with a single outcome, run after the dialog closes.
 */
package com.garvotec.edumobil.dialog;

public interface AlertEventListener {
    void onClosed();
}
