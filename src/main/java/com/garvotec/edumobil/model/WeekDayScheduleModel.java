/*
 * Holds two display strings, TopValue and BottomValue.
 */
package com.garvotec.edumobil.model;

public class WeekDayScheduleModel {
	public String TopValue;
	public String BottomValue;
}
