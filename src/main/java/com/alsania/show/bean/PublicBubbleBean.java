/*
 * Bubble item with name, description, preview URL, duration, deadline, status and admin prop id.
 * fromJson builds one from a JSON object, and the setters let callers change fields afterwards,
 * for example status.
 */
package com.alsania.show.bean;

import org.json.JSONObject;

import java.io.Serializable;

public class PublicBubbleBean implements Serializable {
    private String descr;
    private int status;
    private int adminPropId;
    private int deadline;
    private int duration;
    private String name;
    private String previewUrl;

    public String getDescr() {
        return descr;
    }

    public int getStatus() {
        return status;
    }

    public int getAdminPropId() {
        return adminPropId;
    }

    public int getDeadline() {
        return deadline;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public void setAdminPropId(int adminPropId) {
        this.adminPropId = adminPropId;
    }

    /** A bubble of the bubble list's "entities". */
    public static PublicBubbleBean fromJson(JSONObject item) {
        // Every key is read with optString or optInt, so a missing key gives "" or 0 rather than
        // throwing; for example {"name":"a"} yields name "a", descr "" and duration 0. A null item
        // throws NullPointerException at the first read.
        PublicBubbleBean bubble = new PublicBubbleBean();
        bubble.setName(item.optString("name"));
        bubble.setDescr(item.optString("descr"));
        bubble.setPreviewUrl(item.optString("previewUrl"));
        bubble.setDuration(item.optInt("duration"));
        bubble.setDeadline(item.optInt("deadline"));
        // optInt also coerces numeric strings, so "status":"1" gives 1, while text such as "on"
        // gives 0.
        bubble.setStatus(item.optInt("status"));
        bubble.setAdminPropId(item.optInt("adminPropId"));
        return bubble;
    }
}
