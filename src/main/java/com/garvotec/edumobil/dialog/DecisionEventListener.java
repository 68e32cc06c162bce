/*
 * Callback for a yes/no dialog: onConfirmed runs for the YES-tagged button, onDenied for any
 * other.
 */
package com.garvotec.edumobil.dialog;

public interface DecisionEventListener {

    void onConfirmed();

    void onDenied();
}
