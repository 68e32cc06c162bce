/*
 * Gson wrapper for the JSON key DersSaatleri, a list of DersSaatleri entries.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeeklyTimeModel {

    /**
     * Starts null and stays null when the key is absent from the JSON, so callers must check
     * before iterating.
     */
    @SerializedName("DersSaatleri")
    @Expose
    private ArrayList<DersSaatleri> dersSaatleri = null;

    /**
     * @return the dersSaatleri
     */
    public ArrayList<DersSaatleri> getDersSaatleri() {
        return dersSaatleri;
    }

    /**
     * @param dersSaatleri the dersSaatleri to set
     */
    public void setDersSaatleri(ArrayList<DersSaatleri> dersSaatleri) {
        this.dersSaatleri = dersSaatleri;
    }

}
