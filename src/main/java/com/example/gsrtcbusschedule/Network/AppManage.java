/*
 * Groups the app details, the popup ads list, the trending apps list and a Flags object into one
 * mutable holder, and AppUtils keeps instances of it in its static appManageArrayList. Each getter
 * returns the stored reference itself, so changes made to a returned list show up in this object.
 * Every field stays null until its setter runs.
 */
package com.example.gsrtcbusschedule.Network;

import java.util.ArrayList;

public class AppManage {

    private App_Details App_Details;
    private ArrayList<Popup_Ads> Popup_Ads;
    private ArrayList<Trending_Apps> Trending_Apps;

    private Flags Flags;

    public App_Details getApp_Details() {
        return App_Details;
    }

    public void setApp_Details(App_Details App_Details) {
        this.App_Details = App_Details;
    }

    public ArrayList<Popup_Ads> getPopup_Ads() {
        return Popup_Ads;
    }

    public void setPopup_Ads(ArrayList<Popup_Ads> Popup_Ads) {
        this.Popup_Ads = Popup_Ads;
    }

    public ArrayList<Trending_Apps> getTrending_Apps() {
        return Trending_Apps;
    }

    public void setTrending_Apps(ArrayList<Trending_Apps> Trending_Apps) {
        this.Trending_Apps = Trending_Apps;
    }

    public Flags getFlags() {
        return Flags;
    }

    public void setFlags(Flags Flags) {
        this.Flags = Flags;
    }


}
