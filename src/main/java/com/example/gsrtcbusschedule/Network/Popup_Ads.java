package com.example.gsrtcbusschedule.Network;

/**
 * One popup ad: a trending app's fields plus an ad image. is_redirect 1 means the popup offers no
 * "No thanks" button.
 */
public class Popup_Ads extends Trending_Apps {
    private String ads_image;
    private int is_redirect;

    public String getAds_image() {
        return ads_image;
    }

    public void setAds_image(String ads_image) {
        this.ads_image = ads_image;
    }

    public int getIs_redirect() {
        return is_redirect;
    }

    public void setIs_redirect(int is_redirect) {
        this.is_redirect = is_redirect;
    }
}
