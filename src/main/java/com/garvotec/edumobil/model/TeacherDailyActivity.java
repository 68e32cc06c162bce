package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

public class TeacherDailyActivity {

    @SerializedName("EtkinlikID")
    private String etkinlikID;
    @SerializedName("EtkinlikAdi")
    private String etkinlikAdi;
    /**
     * A single String here, whereas the detail classes expect a JSON array under the same key.
     */
    @SerializedName("EtkinlikDegiskenleri")
    private String etkinlikDegiskenleri;

    /**
     * @return the etkinlikID
     */
    public String getEtkinlikID() {
        return etkinlikID;
    }

    /**
     * @param etkinlikID the etkinlikID to set
     */
    public void setEtkinlikID(String etkinlikID) {
        this.etkinlikID = etkinlikID;
    }

    /**
     * @return the etkinlikAdi
     */
    public String getEtkinlikAdi() {
        return etkinlikAdi;
    }

    /**
     * @param etkinlikAdi the etkinlikAdi to set
     */
    public void setEtkinlikAdi(String etkinlikAdi) {
        this.etkinlikAdi = etkinlikAdi;
    }

    /**
     * @return the etkinlikDegiskenleri
     */
    public String getEtkinlikDegiskenleri() {
        return etkinlikDegiskenleri;
    }

    /**
     * @param etkinlikDegiskenleri the etkinlikDegiskenleri to set
     */
    public void setEtkinlikDegiskenleri(String etkinlikDegiskenleri) {
        this.etkinlikDegiskenleri = etkinlikDegiskenleri;
    }

}
