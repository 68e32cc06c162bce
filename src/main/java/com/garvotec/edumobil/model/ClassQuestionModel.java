/*
 * Public-field holder pairing a Hafta string with a list of student question entries.
 */
package com.garvotec.edumobil.model;

import java.util.ArrayList;

public class ClassQuestionModel {

    public String Hafta;
    public ArrayList<StudentQuestionModel> ClassStudentQuestionList;

}
