/*
 * Holds a whole tabbed product response: status fields, a category label, a top banner with its
 * callback URL, and the per-tab items list. Data reaches each TabbedProductsItemResponse in items
 * and, from there, its TabbedProduct entries. The class only stores these values and adds nothing
 * beyond getters, setters and toString.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.List;

public class TabbedProductsResponse implements Serializable {

    /**
     * Kept separately from statusCode. Nothing here derives one from the other, so callers must
     * check whichever they rely on.
     */
    private boolean successful;
    private int statusCode;
    private String statusMessage;
    private String categoryLabel;
    private String topBanner;
    private String topBannerCallbackUrl;
    private List<TabbedProductsItemResponse> items;

    /**
     * Every field must be supplied at once because there is no empty constructor. Null passed for
     * any object field is stored as is.
     */
    public TabbedProductsResponse(boolean successful, int statusCode, String statusMessage, String categoryLabel, String topBanner, String topBannerCallbackUrl, List<TabbedProductsItemResponse> items) {
        this.successful = successful;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.categoryLabel = categoryLabel;
        this.topBanner = topBanner;
        this.topBannerCallbackUrl = topBannerCallbackUrl;
        this.items = items;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }


    public List<TabbedProductsItemResponse> getItems() {
        return items;
    }

    public void setItems(List<TabbedProductsItemResponse> items) {
        this.items = items;
    }

    public String getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(String topBanner) {
        this.topBanner = topBanner;
    }

    public String getTopBannerCallbackUrl() {
        return topBannerCallbackUrl;
    }

    public void setTopBannerCallbackUrl(String topBannerCallbackUrl) {
        this.topBannerCallbackUrl = topBannerCallbackUrl;
    }

    @Override
    public String toString() {
        // Nests the items' toString, which in turn prints every product, so a full response can
        // produce long log output.
        return "TabbedProductsResponse{" +
                "successful=" + successful +
                ", statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", categoryLabel='" + categoryLabel + '\'' +
                ", topBanner='" + topBanner + '\'' +
                ", topBannerCallbackUrl='" + topBannerCallbackUrl + '\'' +
                ", items=" + items +
                '}';
    }
}
