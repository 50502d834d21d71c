/*
 * Serializable record of a document: an integer id, a description, a content string and a date,
 * all set together in the constructor.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.util.Date;

public class Document implements Serializable {
    private int ID;
    private String Description;
    private String Content;
    private Date DateTime;


    public Document(int id, String description, String content, Date dateTime) {
        ID = id;
        Description = description;
        Content = content;
        DateTime = dateTime;
    }

    /**
     * The getter is named getDate while the setter is setDateTime; both use the DateTime field.
     */
    public Date getDate() {
        return DateTime;
    }

    public void setDateTime(Date dateTime) {
        DateTime = dateTime;
    }

    public int getId() {
        return ID;
    }

    public void setId(int id) {
        ID = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
