package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentModel {


    @SerializedName("OgrenciID")
    @Expose
    private String ogrenciID;
    /**
     * Boxed, so it is null when the key is missing. The number is numeric here, unlike the String
     * OgrenciNo in TeacherEvaluationModel.
     */
    @SerializedName("OgrenciNo")
    @Expose
    private Integer ogrenciNo;
    @SerializedName("OgrenciAdiSoyadi")
    @Expose
    private String ogrenciAdiSoyadi;

    /**
     * @return the ogrenciID
     */
    public String getOgrenciID() {
        return ogrenciID;
    }

    /**
     * @param ogrenciID the ogrenciID to set
     */
    public void setOgrenciID(String ogrenciID) {
        this.ogrenciID = ogrenciID;
    }

    /**
     * @return the ogrenciNo
     */
    public Integer getOgrenciNo() {
        return ogrenciNo;
    }

    /**
     * @param ogrenciNo the ogrenciNo to set
     */
    public void setOgrenciNo(Integer ogrenciNo) {
        this.ogrenciNo = ogrenciNo;
    }

    /**
     * @return the ogrenciAdiSoyadi
     */
    public String getOgrenciAdiSoyadi() {
        return ogrenciAdiSoyadi;
    }

    /**
     * @param ogrenciAdiSoyadi the ogrenciAdiSoyadi to set
     */
    public void setOgrenciAdiSoyadi(String ogrenciAdiSoyadi) {
        this.ogrenciAdiSoyadi = ogrenciAdiSoyadi;
    }

}
