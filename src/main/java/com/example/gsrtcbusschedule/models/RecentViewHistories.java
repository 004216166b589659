/*
 * Keeps two lists of recently viewed items, stations and places, set and read through accessors.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.ArrayList;

public class RecentViewHistories implements Serializable {
    private ArrayList<Station> stationList;
    private ArrayList<Place> placeList;
	public ArrayList<Station> getStationList() {
		return stationList;
	}
	public void setStationList(ArrayList<Station> stationList) {
		this.stationList = stationList;
	}
	public ArrayList<Place> getPlaceList() {
		return placeList;
	}
	public void setPlaceList(ArrayList<Place> placeList) {
		this.placeList = placeList;
	}
	/**
	 * Prints only the sizes of the two lists, with 0 for a null list, and never their contents.
	 */
	@Override
	public String toString() {
		return "RecentViewHistories{" +
				"stationList=" + (stationList == null ? 0 : stationList.size()) +
				", placeList=" + (placeList != null ? placeList.size() : 0) +
				'}';
	}
}
