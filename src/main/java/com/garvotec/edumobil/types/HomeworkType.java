/*
 * Homework categories, each with a value from 0 to 3 and a string resource. toString looks up the
 * resource through the application context, so printing a constant gives a localized label rather
 * than its name.
 */
package com.garvotec.edumobil.types;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

public enum HomeworkType {
    HOMEWORK_NONE(R.string.homework_type_none, 0),
    HOMEWORK_DAILY(R.string.homework_type_daily,1),
    HOMEWORK_PROJECT(R.string.homework_type_project, 2),
    HOMEWORK_PERFORMANCE(R.string.homework_type_project, 3);

    private int value;
    private int rString;

    HomeworkType(int strId , int val) {
        this.value = val;
        this.rString = strId;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return CustomApplication.getContext().getString(this.rString);
    }
}
