/*
 * Bundles a station list and a place list shown together, plus a display flag and a base path
 * string. Fields start at null or false and are filled through setters. toString reports only the
 * list sizes.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TopStationAndPlaceList implements Serializable{

	private ArrayList<Station> stationList;
	private ArrayList<Place> placeList;
	private boolean isShowDTashion;
	private String dtashionProductsBasePath;

	/**
	 * @return the stationList
	 */
	public ArrayList<Station> getStationList() {
		return stationList;
	}

	/**
	 * @param stationList the stationList to set
	 */
	public void setStationList(ArrayList<Station> stationList) {
		this.stationList = stationList;
	}

	/**
	 * @return the placeList
	 */
	public ArrayList<Place> getPlaceList() {
		return placeList;
	}

	/**
	 * @param placeList the placeList to set
	 */
	public void setPlaceList(ArrayList<Place> placeList) {
		this.placeList = placeList;
	}

	public boolean isShowDTashion() {
		return isShowDTashion;
	}

	public void setShowDTashion(boolean showDTashion) {
		isShowDTashion = showDTashion;
	}

	public String getDtashionProductsBasePath() {
		return dtashionProductsBasePath;
	}

	public void setDtashionProductsBasePath(String dtashionProductsBasePath) {
		this.dtashionProductsBasePath = dtashionProductsBasePath;
	}

	@Override
	public String toString() {
		// Prints counts instead of elements, and treats a null list as 0. For example, 12 stations
		// and a null placeList print stationList=12, placeList=0.
		return "TopStationAndPlaceList{" +
				"stationList=" + (stationList == null ? 0 : stationList.size()) +
				", placeList=" + (placeList == null ? 0 : placeList.size()) +
				", isShowDTashion=" + isShowDTashion +
				", dtashionProductsBasePath=" + dtashionProductsBasePath +
				'}';
	}
}
