/*
 * Exposes a name, time stamp and status as strings through getters; nothing in the class assigns
 * them.
 */
package com.garvotec.edumobil.model;

public class ProfileSummary {
    private String name;
    private String timeStamp;
    private String status;

    public String getName() {
        return name;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getStatus() {
        return status;
    }
}
