package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

/**
 * One stop of a bus route: the stop name, its landmark and the departure time there
 * ("dd/MM/yyyy HH:mm:ss", or "" / "-" on the last stop).
 */
public class RouteDetail implements Serializable {

	private String city;
	private String landmark;
	private String departureTime;

	public RouteDetail(String city, String landmark, String departureTime) {
		this.city = city;
		this.landmark = landmark;
		this.departureTime = departureTime;
	}

	public String getCity() {
		return city;
	}

	public String getLandmark() {
		return landmark;
	}

	public String getDepartureTime() {
		return departureTime;
	}
}
