package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TeacherDailyActivityDetail {

    @SerializedName("Tarih")
    @Expose
    private String tarih;
    @SerializedName("SinifID")
    @Expose
    private String sinifID;
    @SerializedName("EtkinlikID")
    @Expose
    private String etkinlikID;
    @SerializedName("OgretmenAdSoyad")
    @Expose
    private String ogretmenAdSoyad;
    @SerializedName("KayitTarihi")
    @Expose
    private String kayitTarihi;
    /**
     * Boxed Boolean that is null when the key is absent, so unboxing it in a condition without a
     * null check throws.
     */
    @SerializedName("IlkKayitMi")
    @Expose
    private Boolean ilkKayitMi;
    /**
     * Null rather than empty when the key is absent.
     */
    @SerializedName("EtkinlikDegiskenleri")
    @Expose
    private List<String> etkinlikDegiskenleri = null;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList. The getter hands out this same list, so
     * changes through it affect this object.
     */
    @SerializedName("Ogrenciler")
    @Expose
    private ArrayList<TeacherDailyActivityDetail.Student> ogrenciler = null;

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
     * @return the kayitTarihi
     */
    public String getKayitTarihi() {
        return kayitTarihi;
    }

    /**
     * @param kayitTarihi the kayitTarihi to set
     */
    public void setKayitTarihi(String kayitTarihi) {
        this.kayitTarihi = kayitTarihi;
    }

    /**
     * @return the ilkKayitMi
     */
    public Boolean getIlkKayitMi() {
        return ilkKayitMi;
    }

    /**
     * @param ilkKayitMi the ilkKayitMi to set
     */
    public void setIlkKayitMi(Boolean ilkKayitMi) {
        this.ilkKayitMi = ilkKayitMi;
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
     * @return the ogrenciler
     */
    public ArrayList<TeacherDailyActivityDetail.Student> getOgrenciler() {
        return ogrenciler;
    }

    /**
     * @param ogrenciler the ogrenciler to set
     */
    public void setOgrenciler(ArrayList<TeacherDailyActivityDetail.Student> ogrenciler) {
        this.ogrenciler = ogrenciler;
    }

    /**
     * A non-static inner class, so code that creates one outside Gson needs an outer instance, as
     * in detail.new Student().
     */
    public class Student  {
        @SerializedName("OgrenciID")
        @Expose
        private String ogrenciID;
        /**
         * Integer here, while TeacherEvaluationModel keeps OgrenciNo as a String.
         */
        @SerializedName("OgrenciNo")
        @Expose
        private Integer ogrenciNo;
        @SerializedName("OgrenciAdiSoyadi")
        @Expose
        private String ogrenciAdiSoyadi;
        /**
         * DegiskenDegeri and Aciklama belong to each student, separate from the outer
         * EtkinlikDegiskenleri list.
         */
        @SerializedName("DegiskenDegeri")
        @Expose
        private String degiskenDegeri;
        @SerializedName("Aciklama")
        @Expose
        private String aciklama;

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

}
