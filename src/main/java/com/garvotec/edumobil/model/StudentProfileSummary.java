/*
 * Holds four int counts for messages, evaluations, homework and announcements, each defaulting to
 * zero.
 */
package com.garvotec.edumobil.model;

public class StudentProfileSummary {
    public int MessageCount;
    public int EvaluationCount;
    public int HomeworkCount;
    public int AnnouncementCount;
}
