/*
 * Data holder for one message, with sender, recipient lists, status and optional attachment
 * details as public fields.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.MessageStatus;

import java.util.List;

public class MessageModel {

    public String MessageID;
    public String MessageTitle;
    public String MessageContent;
    public String MessageFrom;
    public String MessageTo;
    public String MessageFromID;
    public String MessageDateTime;
    public String MessageDate;
    /**
     * The int code and the MessageStatus enum are separate fields, and nothing here keeps them in
     * step.
     */
    public int MessageStatusCode;
    public MessageStatus MessageStatus;
    private boolean mAttachment;

    public List<String> MessageTeacherDestinations;
    public List<String> MessageParentDestinations;

    public String MessageBoxID;

    public String mesajEkiAdi;
    public String mesajEkiRelativePath;
    public String mesajEkiContentType;
}
