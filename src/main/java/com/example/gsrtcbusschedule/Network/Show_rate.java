/*
 * Stores an integer value with a summary string; Flags keeps one as its show_rate, and a new
 * instance starts with value 0 and a null summary.
 */
package com.example.gsrtcbusschedule.Network;

public class Show_rate {
    private int value;
    private String Summary;

    public Show_rate() {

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
