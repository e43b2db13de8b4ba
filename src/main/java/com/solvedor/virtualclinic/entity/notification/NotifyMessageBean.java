/*
 * Holds one notification: title, text, time and a supplementary string, plus a read flag.
 * GetMessageResultBean carries a list of these.
 */
package com.solvedor.virtualclinic.entity.notification;

import com.solvedor.virtualclinic.entity.Model;

public class NotifyMessageBean extends Model {
    private String title;
    private String text;
    /**
     * A string, so ordering by it is textual unless a caller parses it first.
     */
    private String time;
    private String supplementary;
    /**
     * A boxed Boolean has three states: true, false, and null when never set. Unboxing getRead()
     * into a boolean throws NullPointerException in the null case.
     */
    private Boolean read;

    public Boolean getRead() {
        return read;
    }

    public String getSupplementary() {
        return supplementary;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setSupplementary(String supplementary) {
        this.supplementary = supplementary;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
