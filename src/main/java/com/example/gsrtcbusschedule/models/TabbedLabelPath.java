/*
 * Pairs a tab label with a path string. Both are set once in the constructor and, with no setters,
 * stay fixed afterwards.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class TabbedLabelPath implements Serializable {
    private String tabLabel;
    private String path;

    public TabbedLabelPath(String tabLabel, String path) {
        this.tabLabel = tabLabel;
        this.path = path;
    }

    public String getTabLabel() {
        return tabLabel;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "TabbedLabelPath{" +
                "tabLabel='" + tabLabel + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
