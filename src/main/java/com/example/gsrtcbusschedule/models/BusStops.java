/*
 * Wraps a list of bus stops, exposed only through a getter.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.List;

public class BusStops implements Serializable {
	
	private List<BusStop> busStops;

	public List<BusStop> getBusStops() {
		return busStops;
	}

}
