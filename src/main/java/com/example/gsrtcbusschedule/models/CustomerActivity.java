/*
 * Records one customer action: an id, an activity type and a time kept as text, a text payload,
 * and optional links to a Review, Station or Place. Each field is set and read through plain
 * accessors with no checks.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class CustomerActivity implements Serializable{
	private long id;
	private String activityType;
	private String activityTime;
	private String dataPayload;
	/**
	 * Nothing here ties these three references to activityType; any of them, all of them or none
	 * may be set.
	 */
	private Review uReviewObj;
	private Station stationObj;
	private Place placeObj;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getActivityTime() {
		return activityTime;
	}
	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}
	public String getDataPayload() {
		return dataPayload;
	}
	public void setDataPayload(String dataPayload) {
		this.dataPayload = dataPayload;
	}
	public Review getuReviewObj() {
		return uReviewObj;
	}
	public void setuReviewObj(Review uReviewObj) {
		this.uReviewObj = uReviewObj;
	}
	public Station getStationObj() {
		return stationObj;
	}
	public void setStationObj(Station stationObj) {
		this.stationObj = stationObj;
	}
	public Place getPlaceObj() {
		return placeObj;
	}
	public void setPlaceObj(Place placeObj) {
		this.placeObj = placeObj;
	}
	/**
	 * Nested objects print through their own toString, so a Place adds its full description to
	 * this text.
	 */
	@Override
	public String toString() {
		return "CustomerActivity{" +
				"id=" + id +
				", activityType='" + activityType + '\'' +
				", activityTime='" + activityTime + '\'' +
				", dataPayload='" + dataPayload + '\'' +
				", uReviewObj=" + uReviewObj +
				", stationObj=" + stationObj +
				", placeObj=" + placeObj +
				'}';
	}
}
