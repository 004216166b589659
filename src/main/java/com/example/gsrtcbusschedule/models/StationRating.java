package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

/**
 * Aggregate ratings for a station, with count as the number of ratings behind them. Nothing here
 * bounds the values or checks them against count.
 */
public class StationRating implements Serializable {

	/**
	 * We need the serialVersionUID for interoperability. Whenever an object is
	 * serialized, object's java class name and serialVersionUID information is
	 * written to the stream. This class identifier is used by deserialization
	 * mechanism to load the class.
	 */
	private static final long serialVersionUID = -504543916917828247L;

	private double cleanlinessRating;
	private double safetyRating;
	private int count;
	private double foodRating;
	private double overallRating;

	/**
	 * The int sits between four doubles, so swapped rating arguments still compile. new
	 * StationRating(4.0, 3.5, 12, 4.2, 3.9) means cleanliness 4.0, safety 3.5, 12 ratings, food
	 * 4.2, overall 3.9.
	 */
	public StationRating(double cleanlinessRating, double safetyRating,
			int count, double foodRating, double overallRating) {
		this.cleanlinessRating = cleanlinessRating;
		this.safetyRating = safetyRating;
		this.count = count;
		this.foodRating = foodRating;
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

	public double getFoodRating() {
		return foodRating;
	}

	public void setFoodRating(double foodRating) {
		this.foodRating = foodRating;
	}

	public double getOverallRating() {
		return overallRating;
	}

	public void setOverallRating(double overallRating) {
		this.overallRating = overallRating;
	}

	@Override
	public String toString() {
		return "StationRating{" + "cleanlinessRating=" + cleanlinessRating
				+ ", safetyRating=" + safetyRating + ", count=" + count
				+ ", foodRating=" + foodRating + ", overallRating="
				+ overallRating + '}';
	}

}
