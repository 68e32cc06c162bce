/*
 * Public-field holder for one course: a Course name plus ten exam fields named as they stand, each
 * kept as a string.
 */
package com.garvotec.edumobil.model;

public class CourseGrade
{
    public String Course;
    public String ExamPER1;
    public String ExamPER2;
    public String ExamPER3;
    public String ExamPR1;
    public String ExamPR2;
    public String ExamPR3;
    public String ExamYZ1;
    public String ExamYZ2;
    public String ExamYZ3;
    public String ExamYZ4;
}
