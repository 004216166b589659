/*
 * Carries the summary of one route lookup: total distance, operator, seat count, adult and child
 * fares, and the ordered stops in routeList. It has no constructor or setters, so fields stay at 0
 * or null unless filled reflectively, for example by deserialization.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.List;

public class RouteDetailList implements Serializable {

	private double totalDistance;
	private String corporation;
	private int seatsAvailable;
	private int adultFare;
	private int childFare;
	private List<RouteDetail> routeList;

	public double getTotalDistance() {
		return totalDistance;
	}

	public String getCorporation() {
		return corporation;
	}

	public int getSeatsAvailable() {
		return seatsAvailable;
	}

	public int getAdultFare() {
		return adultFare;
	}

	public int getChildFare() {
		return childFare;
	}

	public List<RouteDetail> getRouteList() {
		return routeList;
	}

	@Override
	public String toString() {
		return "RouteDetailList{" + "totalDistance=" + totalDistance
				+ ", corporation='" + corporation + '\'' + ", seatsAvailable="
				+ seatsAvailable + ", adultFare='" + adultFare + '\''
				+ ", childFare='" + childFare + '\'' + ", routeList="
				+ routeList + '}';
	}

}
