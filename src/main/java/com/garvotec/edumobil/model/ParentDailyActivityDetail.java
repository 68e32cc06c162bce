package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tarih, OgretmenAdSoyad and KayitTarihi are typed Object, so Gson fills them with whatever JSON
 * type arrives: a String, a Double for numbers, a map for objects, or null.
 */
public class ParentDailyActivityDetail {

    /**
     * Callers must check the runtime type before casting, because a JSON number arrives as Double,
     * not Integer or String.
     */
    @SerializedName("Tarih")
    @Expose
    private Object tarih;
    @SerializedName("EtkinlikAdi")
    @Expose
    private String etkinlikAdi;
    @SerializedName("EtkinlikID")
    @Expose
    private String etkinlikID;
    @SerializedName("OgretmenAdSoyad")
    @Expose
    private Object ogretmenAdSoyad;
    @SerializedName("KayitTarihi")
    @Expose
    private Object kayitTarihi;
    /**
     * Stays null, not empty, when the key is absent, so check for null before iterating.
     */
    @SerializedName("EtkinlikDegiskenleri")
    @Expose
    private List<String> etkinlikDegiskenleri = null;
    /**
     * DegiskenDegeri and Aciklama are single values next to the list above, and nothing here links
     * a value to a list entry.
     */
    @SerializedName("DegiskenDegeri")
    @Expose
    private String degiskenDegeri;
    @SerializedName("Aciklama")
    @Expose
    private String aciklama;

    /**
     * @return the tarih
     */
    public Object getTarih() {
        return tarih;
    }

    /**
     * @param tarih the tarih to set
     */
    public void setTarih(Object tarih) {
        this.tarih = tarih;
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
     * @return the ogretmenAdSoyad
     */
    public Object getOgretmenAdSoyad() {
        return ogretmenAdSoyad;
    }

    /**
     * @param ogretmenAdSoyad the ogretmenAdSoyad to set
     */
    public void setOgretmenAdSoyad(Object ogretmenAdSoyad) {
        this.ogretmenAdSoyad = ogretmenAdSoyad;
    }

    /**
     * @return the kayitTarihi
     */
    public Object getKayitTarihi() {
        return kayitTarihi;
    }

    /**
     * @param kayitTarihi the kayitTarihi to set
     */
    public void setKayitTarihi(Object kayitTarihi) {
        this.kayitTarihi = kayitTarihi;
    }

    /**
     * @return the etkinlikDegiskenleri
     */
    public List<String> getEtkinlikDegiskenleri() {
        return etkinlikDegiskenleri;
    }

    /**
     * @param etkinlikDegiskenleri the etkinlikDegiskenleri to set
     */
    public void setEtkinlikDegiskenleri(List<String> etkinlikDegiskenleri) {
        this.etkinlikDegiskenleri = etkinlikDegiskenleri;
    }

    /**
     * @return the degiskenDegeri
     */
    public String getDegiskenDegeri() {
        return degiskenDegeri;
    }

    /**
     * @param degiskenDegeri the degiskenDegeri to set
     */
    public void setDegiskenDegeri(String degiskenDegeri) {
        this.degiskenDegeri = degiskenDegeri;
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

}
