/*
 * Describes one image of a place: a small and a zoom URL, each with a size string, plus id, sort
 * order, description and a thumb flag. Place reads the thumb flag and the two URLs to choose its
 * display image.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class PlaceImage implements Serializable {

  private int imageId;
  /**
   * Place falls back to the first image in list order, not the one with the lowest sortOrder;
   * nothing here sorts by this value.
   */
  private int sortOrder;
  private String description;
  private String imageSmall;
  private String imageSmallSize;
  private String imageZoom;
  private String imageZoomSize;
  /**
   * When several images are flagged, Place uses the first flagged one in the list.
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
public void setIsThumb(boolean isThumb) {
	this.isThumb = isThumb;
}

  
@Override
public String toString() {
	return "PlaceImage{" +
			"imageId=" + imageId +
			", sortOrder=" + sortOrder +
			", description='" + description + '\'' +
			", imageSmall='" + imageSmall + '\'' +
			", imageSmallSize='" + imageSmallSize + '\'' +
			", imageZoom='" + imageZoom + '\'' +
			", imageZoomSize='" + imageZoomSize + '\'' +
			", isThumb=" + isThumb +
			'}';
}
}
