/*
 * Class-section entry whose toString builds the display label; isCountShowing decides whether the
 * student count is appended.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

public class ClassCourseModel {

    public String subeVerilenDersID;
    public String sinifID;
    public String sinifSube;
    public int studentCount;

    public boolean isCountShowing = true;

    public ClassCourseModel() {

    }

    public ClassCourseModel(String subeVerilenDersID, String sinifID, String sinifSube, int studentCount) {
        this.subeVerilenDersID = subeVerilenDersID;
        this.sinifID = sinifID;
        this.sinifSube = sinifSube;
        this.studentCount = studentCount;
    }

    @Override
    public String toString() {
        // Example: if sinifSube is "5-A", studentCount is 24 and R.string.student resolves to
        // "student", the label is "5-A (24 student)"; with isCountShowing false it is just "5-A".
        if (isCountShowing)
            return sinifSube + " (" +  studentCount + " " + CustomApplication.getContext().getResources().getString(R.string.student) +  ")";
        else
            return sinifSube;
    }
}
