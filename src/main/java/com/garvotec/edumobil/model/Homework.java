/*
 * Mutable data holder for one homework record, with public fields and no behavior, so nothing here
 * keeps related fields consistent.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;

import java.util.List;

public class Homework {

    public String HomeworkId;
    /**
     * Differs from the HomeworkType field only by case, so Java treats the two as separate fields.
     */
    public int homeworkType;
    public boolean HomeworkIsGeneral;
    public String ClassCourse;
    public String ClassCourseID;
    public HomeworkType HomeworkType;
    public int HomeworkTypeCode;
    public String HomeworkCourse;
    public String HomeworkTitle;
    public String HomeworkDescription;
    public String HomeworkAssignmentDate;
    public String HomeworkDueDate;
    /**
     * A raw int that nothing here ties to the HomeworkStatus enum field, so callers must set both.
     */
    public int HomeworkState;
    public List<String> ogrenciler;
    public String HomeworkEvaluationDate;
    public String odevEkiAdi;
    public String odevEkiContentType;
    public String odevEkiRelativePath;

    public HomeworkStatus HomeworkStatus;
}
