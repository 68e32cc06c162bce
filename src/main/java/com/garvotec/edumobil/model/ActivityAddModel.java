/*
 * Gson-mapped payload with three string fields. @SerializedName sets each JSON key, and @Expose
 * takes effect only for a Gson instance configured to honor it. Getters and setters only read and
 * write the fields.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityAddModel {

    @SerializedName("OgrenciID")
    @Expose
    private String ogrenciID;
    @SerializedName("DegiskenDegeri")
    @Expose
    private String degiskenDegeri;
    @SerializedName("Aciklama")
    @Expose
    private String aciklama;

    public String getOgrenciID() {
        return ogrenciID;
    }

    public void setOgrenciID(String ogrenciID) {
        this.ogrenciID = ogrenciID;
    }

    public String getDegiskenDegeri() {
        return degiskenDegeri;
    }

    public void setDegiskenDegeri(String degiskenDegeri) {
        this.degiskenDegeri = degiskenDegeri;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }
}
