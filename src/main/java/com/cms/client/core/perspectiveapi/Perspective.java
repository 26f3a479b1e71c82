/*
 * Pairs a perspective name with the name of its layout file and a timestamp. The setters for name
 * and file reject null with a PerspectiveException, and every constructor goes through them. When
 * no file is given, it is the name plus ".xml". A missing or null date becomes the current time.
 */
package com.cms.client.core.perspectiveapi;

import java.util.Date;

public class Perspective {

    private String name;
    private String file;
    private Date date;

    /**
     * The file name is derived from the name, so "Review" gives "Review.xml".
     */
    public Perspective(String name) throws PerspectiveException {
        setName(name);
        setFile(name + ".xml");
        date = new Date();
    }

    public Perspective(String name, String fileName) throws PerspectiveException {
        setName(name);
        setFile(fileName);
        this.date = new Date();
    }

    public Perspective(String name, String fileName, Date date) throws PerspectiveException {
        setName(name);
        setFile(fileName);
        setDate(date);
    }

    public Perspective(String name, Date date) throws PerspectiveException {
        setName(name);
        setFile(name + ".xml");
        setDate(date);
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Returns the bare name, so lists and combo boxes show perspectives by name.
     */
    @Override
    public String toString() {
        return getName();
    }

    public void setName(String name) throws PerspectiveException {
        if (name == null)
            throw new PerspectiveException("name cannot be null");
        this.name = name;
    }

    public void setFile(String file) throws PerspectiveException {
        if (file == null)
            throw new PerspectiveException("file cannot be null");
        this.file = file;
    }

    /**
     * A null date is replaced by the current time, so this setter never throws despite its
     * signature.
     */
    public void setDate(Date date) throws PerspectiveException {
        if (date == null)
            this.date = new Date();
        else
            this.date = date;
    }
}
