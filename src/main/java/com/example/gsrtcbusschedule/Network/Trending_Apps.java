/*
 * A plain data holder for one app entry, with four string fields read and written only through
 * their getters and setters and no checks; Popup_Ads extends it with an ad image and a redirect
 * flag.
 */
package com.example.gsrtcbusschedule.Network;

/**
 * One app of the trending grid: store id, name, description and icon file.
 */
public class Trending_Apps {
    /**
     * Each field stays null until its setter runs, and nothing in this class fills it.
     */
    private String app_id;
    private String app_name;
    private String app_description;
    private String app_icon;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }
}
