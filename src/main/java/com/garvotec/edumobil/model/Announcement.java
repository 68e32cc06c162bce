/*
 * Public-field data holder for one announcement, with no logic. Dates and attachment details are
 * kept as strings, and Ogrenciler is a list of strings.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.AnnouncementType;

import java.util.List;

public class Announcement {

    public String AnnouncementId;
    public String ClassCourseID;
    public String AnnouncementTitle;
    public String AnnouncementDescription;
    public String AnnouncementAttachment;
    public String DuyuruEkiRelativePath;
    public String DuyuruEkiAdi;
    public String DuyuruEkiContentType;
    public String AnnouncementStatus;
    public String AnnouncementDate;
    public String AnnouncementDateAsDate;
    /**
     * The field has the same name as its type, so inside this class the simple name
     * AnnouncementType in an expression refers to the field.
     */
    public AnnouncementType AnnouncementType;
    public String AnnouncementSource;
    public String Date;
    public List<String> Ogrenciler;

}
