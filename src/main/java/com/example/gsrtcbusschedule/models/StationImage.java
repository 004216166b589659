/*
 * Describes one station photo in two variants, a small URL and a zoom URL, each with a size
 * string, plus an id, sort order, description and thumb flag. Station reads isThumb and the URLs
 * to choose what to show. With no constructor, fields start at 0, null or false until setters run.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class StationImage implements Serializable {

	private int imageId;
	/**
	 * Stored only; Station does not sort by it and walks images in list order.
	 */
	private int sortOrder;
	private String description;
	private String imageSmall;
	private String imageSmallSize;
	private String imageZoom;
	private String imageZoomSize;
	/**
	 * Station takes the last image with this flag set. When no image has it, the first image in
	 * the list is used instead.
	 */
	private boolean isThumb;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public String getImageSmallSize() {
		return imageSmallSize;
	}

	public void setImageSmallSize(String imageSmallSize) {
		this.imageSmallSize = imageSmallSize;
	}

	public String getImageZoom() {
		return imageZoom;
	}

	public void setImageZoom(String imageZoom) {
		this.imageZoom = imageZoom;
	}

	public String getImageZoomSize() {
		return imageZoomSize;
	}

	public void setImageZoomSize(String imageZoomSize) {
		this.imageZoomSize = imageZoomSize;
	}

	public boolean isThumb() {
		return isThumb;
	}

	public void setIsThumb(boolean thumb) {
		isThumb = thumb;
	}

	@Override
	public String toString() {
		return "StationImage{" + "imageId=" + imageId + ", sortOrder="
				+ sortOrder + ", description='" + description + '\''
				+ ", imageSmall='" + imageSmall + '\'' + ", imageSmallSize='"
				+ imageSmallSize + '\'' + ", imageZoom='" + imageZoom + '\''
				+ ", imageZoomSize='" + imageZoomSize + '\'' + ", isThumb="
				+ isThumb + '}';
	}

}
