package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DersSaatleri {

    @SerializedName("OgretmenAdSoyad")
    @Expose
    private String ogretmenAdSoyad;
    @SerializedName("OgretmenBrans")
    @Expose
    private String ogretmenBrans;
    @SerializedName("Sinif")
    @Expose
    private String sinif;
    @SerializedName("DersAdi")
    @Expose
    private String dersAdi;
    /**
     * Boxed Integer, so it stays null when the key is missing or JSON null. Unboxing it without a
     * null check throws.
     */
    @SerializedName("DersSaati")
    @Expose
    private Integer dersSaati;
    @SerializedName("Saat")
    @Expose
    private String saat;
    /**
     * Kept as a String, and nothing here parses it as a number.
     */
    @SerializedName("SubeDersID")
    @Expose
    private String subeDersID;

    /**
     * @return the ogretmenAdSoyad
     */
    public String getOgretmenAdSoyad() {
        return ogretmenAdSoyad;
    }

    /**
     * @param ogretmenAdSoyad the ogretmenAdSoyad to set
     */
    public void setOgretmenAdSoyad(String ogretmenAdSoyad) {
        this.ogretmenAdSoyad = ogretmenAdSoyad;
    }

    /**
     * @return the ogretmenBrans
     */
    public String getOgretmenBrans() {
        return ogretmenBrans;
    }

    /**
     * @param ogretmenBrans the ogretmenBrans to set
     */
    public void setOgretmenBrans(String ogretmenBrans) {
        this.ogretmenBrans = ogretmenBrans;
    }

    /**
     * @return the sinif
     */
    public String getSinif() {
        return sinif;
    }

    /**
     * @param sinif the sinif to set
     */
    public void setSinif(String sinif) {
        this.sinif = sinif;
    }

    /**
     * @return the dersAdi
     */
    public String getDersAdi() {
        return dersAdi;
    }

    /**
     * @param dersAdi the dersAdi to set
     */
    public void setDersAdi(String dersAdi) {
        this.dersAdi = dersAdi;
    }

    /**
     * @return the dersSaati
     */
    public Integer getDersSaati() {
        return dersSaati;
    }

    /**
     * @param dersSaati the dersSaati to set
     */
    public void setDersSaati(Integer dersSaati) {
        this.dersSaati = dersSaati;
    }

    /**
     * @return the saat
     */
    public String getSaat() {
        return saat;
    }

    /**
     * @param saat the saat to set
     */
    public void setSaat(String saat) {
        this.saat = saat;
    }

    /**
     * @return the subeDersID
     */
    public String getSubeDersID() {
        return subeDersID;
    }

    /**
     * @param subeDersID the subeDersID to set
     */
    public void setSubeDersID(String subeDersID) {
        this.subeDersID = subeDersID;
    }

}
