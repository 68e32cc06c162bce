/*
 * Read-only shape of one homework reply as returned by the server: Gson fills the fields by
 * reflection from the JSON keys named in the annotations, and the getters hand them back
 * unchanged. Every value, the date included, stays a string, and a key absent from the JSON leaves
 * its field null.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeworkReplyResultModel {

    @SerializedName("HomeworkStudentReplyID")
    @Expose
    private String homeworkStudentReplyID;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("AttachmentName")
    @Expose
    private String attachmentName;
    @SerializedName("AttachmentType")
    @Expose
    private String attachmentType;
    @SerializedName("AttachmentPath")
    @Expose
    private String attachmentPath;

    public String getHomeworkStudentReplyID() {
        return homeworkStudentReplyID;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }
}
