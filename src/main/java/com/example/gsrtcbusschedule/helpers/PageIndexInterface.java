package com.example.gsrtcbusschedule.helpers;

// Loads the next page of items
public interface PageIndexInterface {
    void loadMore();
}
