/*
 * Plain data holder for one evaluation entry, typed by a PushMessageType value, with description,
 * source and date as strings.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.PushMessageType;

public class Evaluation {
	public PushMessageType EvaluationType;
	public String EvaluationDescription;
	public String EvaluationSource;
	public String EvaluationDate;

}
