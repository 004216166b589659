/*
 * Pairs an integer value with a summary string; Flags keeps one as its ads_type entry, and a new
 * instance starts at 0 and null.
 */
package com.example.gsrtcbusschedule.Network;

@SuppressWarnings("unused")
public class Ads_type {
    private int value;
    private String Summary;

    public Ads_type() {

    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
