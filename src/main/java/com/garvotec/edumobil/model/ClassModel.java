/*
 * Class entry whose toString always appends the student count; unlike ClassCourseModel, the count
 * is stored as a String.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

public class ClassModel {

    public String sinifID;
    public String subeAdi;
    public String studentCount;

    public ClassModel()
    {

    }

    @Override
    public String toString() {
        // The label is subeAdi followed, in parentheses, by the count and the localized student
        // word.
        return subeAdi + " (" +  studentCount + " " + CustomApplication.getContext().getResources().getString(R.string.student) +  ")";
    }

    public ClassModel(String sinifID, String subeAdi, String studentCount) {
        this.sinifID = sinifID;
        this.subeAdi = subeAdi;
        this.studentCount = studentCount;
    }
}
