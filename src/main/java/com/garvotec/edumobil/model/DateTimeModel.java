/*
 * Mutable holder of a year, month and day; the constructor stores them without range checks.
 */
package com.garvotec.edumobil.model;

public class DateTimeModel {
    public int year;
    public int month;
    public int day;

    public DateTimeModel(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
