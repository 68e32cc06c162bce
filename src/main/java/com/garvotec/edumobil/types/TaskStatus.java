/*
 * Assigns each task state an integer code from 1 to 6, read through getValue; because the codes
 * start at 1, each one is its ordinal plus one.
 */
package com.garvotec.edumobil.types;

public enum TaskStatus {
    TASK_NEW(1),
    TASK_ACTIVE(2),
    TASK_PASSIVE(3),
    TASK_COMPLETED(4),
    TASK_SUCCESSFUL_FINISHED(5),
    TASK_UNSUCCESSFUL_FINISHED(6);


    private int value;

    TaskStatus(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }
}
