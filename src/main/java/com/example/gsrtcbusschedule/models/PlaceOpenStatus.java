/*
 * Names the open, closed and not-available states of a place with codes 1, 0 and -1.
 */
package com.example.gsrtcbusschedule.models;

public enum PlaceOpenStatus {
    OPEN(1), CLOSED(0), NOT_AVAILABLE(-1);

    private int statusCode;

    PlaceOpenStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
