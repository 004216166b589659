/*
 * Describes one bus station with its ids, text, images, nearby places and review totals.
 * getThumbUrl and getSmallImageUrl pick the image flagged as thumb and fall back to the first
 * image. getTradetuImageFull wraps the chosen zoom URL in a TradetuImage and caches it in
 * tradetuImage after the first call.
 */
package com.example.gsrtcbusschedule.models;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Station implements Serializable {

	private String busStopId;
	private String busStopTitle;
	private String busStopCode;
	private String description;
	private List<StationImage> images;
	private ArrayList<Place> places;
	private TradetuImage tradetuImage;

	private int noOfReviews;
	private double avgRating;

	/**
	 * Builds the wrapper only once, so later changes to images do not refresh it. The context
	 * argument is not used.
	 */
	public TradetuImage getTradetuImageFull(Context context) {
		if (tradetuImage == null) {
			tradetuImage = new TradetuImage(this.getThumbUrl());
		}

		return tradetuImage;
	}

	private String getThumbUrl() {
		String url = null;

		// Returns null when images is null or empty. The loop has no break, so the last
		// thumb-flagged image wins: for A (not thumb), B (thumb), C (thumb) the result is C's zoom
		// URL.
		if (this.images != null && this.images.size() > 0) {
			for (StationImage image : this.images) {
				if (image.isThumb()) {
					url = image.getImageZoom();
				}
			}

			// Also taken when the chosen thumb's zoom URL is itself null, so the first image is
			// used then too.
			if (url == null) {
				url = this.images.get(0).getImageZoom();
			}
		}

		return url;
	}

	/**
	 * Uses the same selection as getThumbUrl but returns the small URL. The two methods can
	 * therefore come from different images when a thumb has a zoom URL but a null small URL.
	 */
	public String getSmallImageUrl() {
		String url = null;

		if (this.images != null && this.images.size() > 0) {
			for (StationImage image : this.images) {
				if (image.isThumb()) {
					url = image.getImageSmall();
				}
			}

			if (url == null) {
				url = this.images.get(0).getImageSmall();
			}
		}

		return url;
	}

	public String getBusStopId() {
		return busStopId;
	}

	public void setBusStopId(String busStopId) {
		this.busStopId = busStopId;
	}

	public String getBusStopTitle() {
		return busStopTitle;
	}

	public void setBusStopTitle(String busStopTitle) {
		this.busStopTitle = busStopTitle;
	}

	public String getBusStopCode() {
		return busStopCode;
	}

	public void setBusStopCode(String busStopCode) {
		this.busStopCode = busStopCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<StationImage> getImages() {
		return images;
	}

	public void setImages(List<StationImage> images) {
		this.images = images;
	}

	public ArrayList<Place> getPlaces() {
		return places;
	}

	public void setPlaces(ArrayList<Place> places) {
		this.places = places;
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

	@Override
	public String toString() {
		return "Station{" + "busStopId='" + busStopId + '\''
				+ ", busStopTitle='" + busStopTitle + '\'' + ", busStopCode='"
				+ busStopCode + '\'' + ", description='" + description + '\''
				+ ", images=" + images + ", places=" + places + '}';
	}

}
