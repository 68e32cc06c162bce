/*
 * Maps each user role to a fixed integer code, 0 for USER_NONE up to 4 for USER_STUDENT, returned
 * by getValue.
 */
package com.garvotec.edumobil.types;

public enum UserType {
    USER_NONE(0),
    USER_PARENT(1),
    USER_TEACHER(2),
    USER_PARENT_TEACHER(3),
    USER_STUDENT(4);


    private int value;

    UserType(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }
}
