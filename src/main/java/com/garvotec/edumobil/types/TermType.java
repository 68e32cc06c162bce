/*
 * First and second terms, mapped to values 1 and 2.
 */
package com.garvotec.edumobil.types;

public enum TermType {
    TERM_FIRST(1),
    TERM_SECOND(2);

    private int value;

    TermType(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }
}
