/*
 * Holds one schedule slot: its order number plus course name, detail and teacher.
 */
package com.garvotec.edumobil.model;

public class ScheduleModel {
	public int order;
	public String courseName;
	public String courseDetail;
	public String courseTeacher;
}
