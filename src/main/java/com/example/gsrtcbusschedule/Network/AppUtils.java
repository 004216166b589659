package com.example.gsrtcbusschedule.Network;

import java.util.ArrayList;

public class AppUtils {
    /**
     * Process-wide static list. It starts empty.
     */
    public static ArrayList<AppManage> appManageArrayList = new ArrayList<>();
    /**
     * Ends with the query parameter name, so callers append the app id directly.
     */
    public static final String adsManageUrl = "http://ads.example/Ads/Services/app_services.php?app_id=";
    public static String halfUrl = "http://ads.example/Ads/";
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
