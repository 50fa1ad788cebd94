/*
 * Holds one status-history entry: who created it, when, the status and a remark. All four are
 * plain strings given to the constructor and replaceable through setters, with no parsing or
 * checks.
 */
package com.syvavia.porcusreq;

public class Timeline {
    private String created_by;

    /**
     * Raw text; nothing here parses or formats it as a date.
     */
    private String datetime;

    /**
     * Stored as given, with no check against a set of known statuses.
     */
    private String status_history;

    private String remarks;

    public Timeline(String created_by, String datetime, String status_history, String remarks) {
        this.created_by = created_by;
        this.datetime = datetime;
        this.status_history = status_history;
        this.remarks = remarks;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getStatus_history() {
        return status_history;
    }

    public void setStatus_history(String status_history) {
        this.status_history = status_history;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
