/*
 * Public-field holder for one class's attendance sheet, with the per-student rows in Ogrenciler.
 */
package com.garvotec.edumobil.model;

import java.util.ArrayList;

public class ClassAttendanceModel {

    public String SinifID;
    public String SubeAdi;
    public String OgretmenID;
    public boolean IlkKayitMi;
    public String SonSistemeGirisZamani;

    public ArrayList<ClassAttendanceStudentModel> Ogrenciler;

}
