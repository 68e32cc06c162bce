/*
 * Public-field holder for one book; page count and finish date are kept as strings.
 */
package com.garvotec.edumobil.model;

public class Book
{
    public String BookName;
    public String BookAuthorName;
    public String BookPageNumber;
    public String BookDescription;
    public String BookFinishedDate;
}
