/*
 * Homework states numbered 0 through 6 in declaration order, so each getValue result equals the
 * constant's ordinal.
 */
package com.garvotec.edumobil.types;

public enum HomeworkStatus {
    HOMEWORK_NOT_DONE(0),
    HOMEWORK_PARTIALLY_DONE(1),
    HOMEWORK_DONE(2),
    HOMEWORK_NOT_EVALUATED(3),
    HOMEWORK_NO_STUDENT(4),
    HOMEWORK_NOT_BROUGHT(5),
    HOMEWORK_EVALUATED(6);


    private int value;

    HomeworkStatus(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }

}
