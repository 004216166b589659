/*
 * Holds one tab of a tabbed product listing: its label, a path, a nextIndex value and the
 * TabbedProduct entries for that tab. TabbedProductsResponse keeps a list of these, one per tab.
 * Each field can be replaced through its setter after construction.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.List;

public class TabbedProductsItemResponse implements Serializable {

    private String tabLabel;
    /**
     * Stored as received. Nothing here increments it or checks it against the size of products.
     */
    private int nextIndex;
    private String path;

    private List<TabbedProduct> products;

    public TabbedProductsItemResponse(String tabLabel, int nextIndex, String path, List<TabbedProduct> products) {
        this.tabLabel = tabLabel;
        this.nextIndex = nextIndex;
        this.path = path;
        this.products = products;
    }

    public String getTabLabel() {
        return tabLabel;
    }

    public void setTabLabel(String tabLabel) {
        this.tabLabel = tabLabel;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<TabbedProduct> getProducts() {
        return products;
    }

    public void setProducts(List<TabbedProduct> products) {
        this.products = products;
    }

    @Override
    public String toString() {
        // Prints the full products list through each TabbedProduct's toString, so the output grows
        // with the list.
        return "TabbedProductsItemResponse{" +
                "tabLabel='" + tabLabel + '\'' +
                ", nextIndex=" + nextIndex +
                ", path='" + path + '\'' +
                ", products=" + products +
                '}';
    }
}
