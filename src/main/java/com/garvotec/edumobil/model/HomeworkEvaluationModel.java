/*
 * Groups one homework's details with the per-student evaluation rows in ClassHomeworkList, which
 * stays null until assigned.
 */
package com.garvotec.edumobil.model;

import java.util.ArrayList;

public class HomeworkEvaluationModel {
	public String HomeworkId;
	public String HomeworkDescription;
	public String HomeworkDueDate;
	public String HomeworkCourse;
	public String HomeworkTitle;
	public ArrayList<HomeworkStudentEvaluationModel> ClassHomeworkList;
}
