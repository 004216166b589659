package com.example.gsrtcbusschedule.Network;

import java.util.ArrayList;

public class AppUtils {
    /**
     * Process-wide static list. It starts empty.
     */
    public static ArrayList<AppManage> appManageArrayList = new ArrayList<>();
    /**
     * Base of the local replacement server (stubs/) when the system property gsrtc.server names
     * one, e.g. http://127.0.0.1:8080; it then stands in for every server host of the app.
     */
    public static final String server = System.getProperty("gsrtc.server");
    private static final String adsHost = server != null ? server : "http://ads.example";
    /**
     * Ends with the query parameter name, so callers append the app id directly.
     */
    public static final String adsManageUrl = adsHost + "/Ads/Services/app_services.php?app_id=";
    public static String halfUrl = adsHost + "/Ads/";
    public static final String isRated = "isRated";
    public static String Priority = "Priority";

    public static boolean Unity_TestMode = false;

    public static String unity = "unity";
    public static String google = "google";
    public static String type = "type";
    public static String showrate = "CheckNativePriority";
    public static String moreapplink = "https://play.google.com/store/apps/developer?id=Example+Developer";

    public static String extraparameter = "extraparameter";
}
