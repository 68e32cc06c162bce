/*
 * Holds one student's evaluation entry for a homework.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.HomeworkStatus;

public class HomeworkStudentEvaluationModel {

	public String StudentName;
	public String StudentID;
	public String StudentNo;

	/**
	 * Both status fields start as HOMEWORK_DONE, so a new row counts as done until it is changed;
	 * the code and the enum are set separately.
	 */
	public int HomeworkEvaluationStatusCode = HomeworkStatus.HOMEWORK_DONE.getValue();
	public HomeworkStatus HomeworkEvaluationStatus = HomeworkStatus.HOMEWORK_DONE;
	public String HomeworkEvaluationDescription;
	public int OrderNo;

}
