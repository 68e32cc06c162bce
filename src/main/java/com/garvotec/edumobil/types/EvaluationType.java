/*
 * Evaluation kinds for class, course and behaviour, each carrying the integer returned by
 * getValue.
 */
package com.garvotec.edumobil.types;

public enum EvaluationType {

    EVALUATION_CLASS(0),
    EVALUATION_COURSE(1),
    EVALUATION_BEHAVIOUR(2);

    private int value;

    EvaluationType(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }

}
