/*
 * Holds one integer value and a summary string behind plain getters and setters; a new instance
 * starts with value 0 and a null summary.
 */
package com.example.gsrtcbusschedule.Network;

@SuppressWarnings("unused")
public
class Ads_priority {
    private int value;
    private String Summary;

    public Ads_priority() {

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
