/*
 * Gson-mapped request body with six fields, each bound to its JSON key by @SerializedName. Getters
 * and setters pass values through with no checks or conversion.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddEvaluationRequest {

    @SerializedName("DegerlendirmeID")
    @Expose
    private String degerlendirmeID;
    @SerializedName("SinifID")
    @Expose
    private String sinifID;
    @SerializedName("OgrenciID")
    @Expose
    private String ogrenciID;
    @SerializedName("Aciklama")
    @Expose
    private String aciklama;
    /**
     * A boxed Boolean, so it can stay null; Gson omits null fields from output by default unless
     * serializeNulls is set.
     */
    @SerializedName("VeliGorsunMu")
    @Expose
    private Boolean veliGorsunMu;
    /**
     * Stored as plain text, so the date format is entirely up to the caller.
     */
    @SerializedName("Tarih")
    @Expose
    private String tarih;

    public String getDegerlendirmeID() {
        return degerlendirmeID;
    }

    public void setDegerlendirmeID(String degerlendirmeID) {
        this.degerlendirmeID = degerlendirmeID;
    }

    public String getSinifID() {
        return sinifID;
    }

    public void setSinifID(String sinifID) {
        this.sinifID = sinifID;
    }

    public String getOgrenciID() {
        return ogrenciID;
    }

    public void setOgrenciID(String ogrenciID) {
        this.ogrenciID = ogrenciID;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public Boolean getVeliGorsunMu() {
        return veliGorsunMu;
    }

    public void setVeliGorsunMu(Boolean veliGorsunMu) {
        this.veliGorsunMu = veliGorsunMu;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }
}
