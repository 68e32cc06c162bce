package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeacherEvaluationModel {

    @SerializedName("SinifID")
    @Expose
    private String sinifID;
    @SerializedName("SinifSube")
    @Expose
    private String sinifSube;
    /**
     * A String, not a number, so leading zeros and non-digit values survive and comparisons are
     * textual.
     */
    @SerializedName("OgrenciNo")
    @Expose
    private String ogrenciNo;
    @SerializedName("OgrenciAdSoyad")
    @Expose
    private String ogrenciAdSoyad;
    /**
     * Kept as a String identifier, with no format assumed here.
     */
    @SerializedName("DegerlendirmeID")
    @Expose
    private String degerlendirmeID;
    @SerializedName("OgrenciID")
    @Expose
    private String ogrenciID;
    @SerializedName("Aciklama")
    @Expose
    private String aciklama;
    /**
     * Boxed Boolean that is null when the key is absent, so handle null explicitly rather than
     * unboxing.
     */
    @SerializedName("VeliGorsunMu")
    @Expose
    private Boolean veliGorsunMu;
    /**
     * Raw date text, which nothing here parses or validates.
     */
    @SerializedName("Tarih")
    @Expose
    private String tarih;

    /**
     * @return the sinifID
     */
    public String getSinifID() {
        return sinifID;
    }

    /**
     * @param sinifID the sinifID to set
     */
    public void setSinifID(String sinifID) {
        this.sinifID = sinifID;
    }

    /**
     * @return the sinifSube
     */
    public String getSinifSube() {
        return sinifSube;
    }

    /**
     * @param sinifSube the sinifSube to set
     */
    public void setSinifSube(String sinifSube) {
        this.sinifSube = sinifSube;
    }

    /**
     * @return the ogrenciNo
     */
    public String getOgrenciNo() {
        return ogrenciNo;
    }

    /**
     * @param ogrenciNo the ogrenciNo to set
     */
    public void setOgrenciNo(String ogrenciNo) {
        this.ogrenciNo = ogrenciNo;
    }

    /**
     * @return the ogrenciAdSoyad
     */
    public String getOgrenciAdSoyad() {
        return ogrenciAdSoyad;
    }

    /**
     * @param ogrenciAdSoyad the ogrenciAdSoyad to set
     */
    public void setOgrenciAdSoyad(String ogrenciAdSoyad) {
        this.ogrenciAdSoyad = ogrenciAdSoyad;
    }

    /**
     * @return the degerlendirmeID
     */
    public String getDegerlendirmeID() {
        return degerlendirmeID;
    }

    /**
     * @param degerlendirmeID the degerlendirmeID to set
     */
    public void setDegerlendirmeID(String degerlendirmeID) {
        this.degerlendirmeID = degerlendirmeID;
    }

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
     * @return the aciklama
     */
    public String getAciklama() {
        return aciklama;
    }

    /**
     * @param aciklama the aciklama to set
     */
    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    /**
     * @return the veliGorsunMu
     */
    public Boolean getVeliGorsunMu() {
        return veliGorsunMu;
    }

    /**
     * @param veliGorsunMu the veliGorsunMu to set
     */
    public void setVeliGorsunMu(Boolean veliGorsunMu) {
        this.veliGorsunMu = veliGorsunMu;
    }

    /**
     * @return the tarih
     */
    public String getTarih() {
        return tarih;
    }

    /**
     * @param tarih the tarih to set
     */
    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

}
