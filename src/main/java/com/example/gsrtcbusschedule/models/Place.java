/*
 * Holds a place's details, review summary, open status code and images, and picks which image to
 * show. The two image-URL methods scan the image list for the first one flagged as thumb and fall
 * back to the first image; one returns the zoom URL and the other the small URL.
 * getTradetuImageFull builds a TradetuImage from the zoom URL once and keeps it for later calls.
 */
package com.example.gsrtcbusschedule.models;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public class Place implements Serializable{
    private int placeId;
	private String placeName;
	private String description;
	private String contactDetail;
	private String website;
	private String address;
	private String timing;
	private String fee;
	private boolean isHistorical;
	private List<PlaceImage> images;
	
	
	private int noOfReviews;
	private double avgRating;
    
	/**
	 * A plain int code; nothing in this class checks it against a set of values.
	 */
	private int openStatus;
	
	/**
	 * Filled lazily on the first call to getTradetuImageFull and never cleared, not even when
	 * setImages replaces the list.
	 */
	private TradetuImage tradetuImage;
	

	/**
	 * After the first call the same instance comes back even if the images have changed since.
	 */
	public TradetuImage getTradetuImageFull(Context context){
   if(tradetuImage==null){
	   tradetuImage= new TradetuImage(getThumbUrl());
   }
   return tradetuImage;
	}

	// Prefers the image marked as thumb, otherwise the first image
	private String getThumbUrl(){
		String imageUrl=null;
		// A null or empty list gives null. For example, with [A, B flagged as thumb] the result is
		// B's zoom URL; a thumb whose zoom URL is null leaves imageUrl null, so the first image's
		// zoom URL is used instead.
		if(images!=null && images.size()>0){
            for(PlaceImage pI: images){
				if(pI.isThumb()){
              imageUrl=pI.getImageZoom();
				break;
				}
			}
            
            if(imageUrl==null){
            	imageUrl=images.get(0).getImageZoom();
            }
		}

		return imageUrl;
	}

	/**
	 * Makes the same choice as getThumbUrl but returns the small URL, and null when there are no
	 * images.
	 */
	public String getSmallImageUrl(){
		String imageUrl=null;
		if(images!=null && images.size()>0){
			for(PlaceImage pI: images){
				if(pI.isThumb()){
					imageUrl=pI.getImageSmall();
					break;
				}
			}

			if(imageUrl==null){
				imageUrl=images.get(0).getImageSmall();
			}
		}

		return imageUrl;
	}

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContactDetail() {
		return contactDetail;
	}

	public void setContactDetail(String contactDetail) {
		this.contactDetail = contactDetail;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public boolean isHistorical() {
		return isHistorical;
	}

	public void setIsHistorical(boolean isHistorical) {
		this.isHistorical = isHistorical;
	}

	public List<PlaceImage> getImages() {
		return images;
	}

	public void setImages(List<PlaceImage> images) {
		this.images = images;
	}

	public int getNoOfReviews() {
		return noOfReviews;
	}

	public void setNoOfReviews(int noOfReviews) {
		this.noOfReviews = noOfReviews;
	}

	public double getAvgRating() {
		return avgRating;
	}

	public void setAvgRating(double avgRating) {
		this.avgRating = avgRating;
	}

	public int getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}

	/**
	 * Leaves out the images, the open status and the cached image.
	 */
	@Override
	public String toString()
	{
		return "Place{" +
				"noOfReviews=" + noOfReviews +
				", avgRating=" + avgRating +
				", isHistorical=" + isHistorical +
				", fee='" + fee + '\'' +
				", timing='" + timing + '\'' +
				", address='" + address + '\'' +
				", website='" + website + '\'' +
				", contactDetail='" + contactDetail + '\'' +
				", description='" + description + '\'' +
				", placeName='" + placeName + '\'' +
				", placeId=" + placeId +

				'}';
	}
}
