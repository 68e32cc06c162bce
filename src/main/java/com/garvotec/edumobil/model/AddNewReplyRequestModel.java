/*
 * Write-only request body for a homework reply: callers fill fields through the setters, and Gson
 * serializes each one under the JSON key named in its SerializedName annotation. Fields that are
 * never set stay null, and Gson's default settings leave null fields out of the output.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddNewReplyRequestModel {

    @SerializedName("HomeworkID")
    @Expose
    private String homeworkID;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("AttachmentName")
    @Expose
    private String attachmentName;
    @SerializedName("AttachmentType")
    @Expose
    private String attachmentType;
    @SerializedName("AttachmentPath")
    @Expose
    private String attachmentPath;

    public void setHomeworkID(String homeworkID) {
        this.homeworkID = homeworkID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }
}
