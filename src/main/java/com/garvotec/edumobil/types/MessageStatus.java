/*
 * Gives each message state a fixed integer code from 0 to 2, returned by getValue instead of the
 * ordinal.
 */
package com.garvotec.edumobil.types;

public enum MessageStatus {
    MESSAGE_UNREAD(0),
    MESSAGE_READ(1),
    MESSAGE_DELETED(2);


    private int value;

    MessageStatus(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }
}
