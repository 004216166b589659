/*
 * Holds per-aspect ratings for a place (cleanliness, safety, location, staff and overall) as
 * doubles, plus an int count. All are set by one constructor and can be changed through setters.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class PlaceRating implements Serializable {

    /**
     * Pins the serialization id instead of letting Java derive it from the class.
     */
    private static final long serialVersionUID = -504543916917828247L;
    
    private double cleanlinessRating;
    private double safetyRating;
    private int count;
     
    private double locationRating;
    private double staffRating;
    /**
     * The overall rating is stored as given; nothing here computes it from the other four.
     */
    private double overallRating;
	/**
	 * Arguments run cleanliness, safety, count, location, staff, overall; the five doubles can be
	 * swapped among themselves without a compile error, so keep this order.
	 */
	public PlaceRating(double cleanlinessRating, double safetyRating,
			int count, double locationRating, double staffRating, double overallRating) {
		super();
		this.cleanlinessRating = cleanlinessRating;
		this.safetyRating = safetyRating;
		this.count = count;
		this.locationRating = locationRating;
		this.staffRating = staffRating;
		this.overallRating = overallRating;
	}
	public double getCleanlinessRating() {
		return cleanlinessRating;
	}
	public void setCleanlinessRating(double cleanlinessRating) {
		this.cleanlinessRating = cleanlinessRating;
	}
	public double getSafetyRating() {
		return safetyRating;
	}
	public void setSafetyRating(double safetyRating) {
		this.safetyRating = safetyRating;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getLocationRating() {
		return locationRating;
	}
	public void setLocationRating(double locationRating) {
		this.locationRating = locationRating;
	}
	public double getStaffRating() {
		return staffRating;
	}
	public void setStaffRating(double staffRating) {
		this.staffRating = staffRating;
	}
	public double getOverallRating() {
		return overallRating;
	}
	public void setOverallRating(double overallRating) {
		this.overallRating = overallRating;
	}
	@Override
	public String toString() {
		return "PlaceRating{" +
				"cleanlinessRating=" + cleanlinessRating +
				", safetyRating=" + safetyRating +
				", count=" + count +
				", locationRating=" + locationRating +
				", staffRating=" + staffRating +
				", overallRating=" + overallRating +
				'}';
	}
}
