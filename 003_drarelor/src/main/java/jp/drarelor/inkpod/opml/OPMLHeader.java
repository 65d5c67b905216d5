/*
 * Holds the head fields of an OPML document as plain mutable properties, each of them null until
 * it is set.
 */
package jp.drarelor.inkpod.opml;

import java.util.Date;

/**
 * The head of an OPML document; a field left null is not written.
 */
public class OPMLHeader {

    private String title;
    /**
     * The Date objects are stored as given, so a later change to a passed Date also changes the
     * header.
     */
    private Date dateCreated;
    private Date dateModified;
    private String ownerName;
    private String ownerEmail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }
}
