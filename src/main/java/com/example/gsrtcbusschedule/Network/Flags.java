/*
 * Bundles three value-and-summary settings (priority, type and show-rate), each behind its own
 * getter and setter. All three are null after the no-argument constructor, so calling
 * getAds_priority().getValue() on a fresh instance throws a NullPointerException.
 */
package com.example.gsrtcbusschedule.Network;

public class Flags {

    private Ads_priority ads_priority;
    private Ads_type ads_type;
    private Show_rate show_rate;

    public Flags() {

    }

    public Ads_priority getAds_priority() {
        return ads_priority;

    }

    public void setAds_priority(Ads_priority ads_priority) {
        this.ads_priority = ads_priority;
    }

    public Ads_type getAds_type() {
        return ads_type;
    }

    public void setAds_type(Ads_type ads_type) {
        this.ads_type = ads_type;
    }

    public Show_rate getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(Show_rate show_rate) {
        this.show_rate = show_rate;
    }
}
