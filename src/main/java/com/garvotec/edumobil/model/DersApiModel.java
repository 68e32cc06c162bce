/*
 * Gson-mapped pair of a ders value and a dersSaati string. ders is a boxed Integer, so it stays
 * null when the JSON key is absent.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DersApiModel {

    @SerializedName("Ders")
    @Expose
    private Integer ders;
    @SerializedName("DersSaati")
    @Expose
    private String dersSaati;

    public String getDersSaati() {
        return dersSaati;
    }

    public void setDersSaati(String dersSaati) {
        this.dersSaati = dersSaati;
    }

    public Integer getDers() {
        return ders;
    }

    public void setDers(Integer ders) {
        this.ders = ders;
    }
}
