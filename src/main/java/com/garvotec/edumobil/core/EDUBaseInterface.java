/*
 * Contract for screens that hand out a MessageBox; EDUBaseActivity returns its own, and
 * EDUBaseFragment returns null.
 */
package com.garvotec.edumobil.core;

import com.garvotec.edumobil.dialog.MessageBox;

public interface EDUBaseInterface {
    public MessageBox getMessageBox();
}
