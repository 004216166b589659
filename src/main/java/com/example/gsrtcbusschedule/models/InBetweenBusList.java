/*
 * Pairs a list of bus trips with a cookie header string, both fixed at construction and read back
 * through getters.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.List;

public class InBetweenBusList implements Serializable {

	private List<BusDetail> busDetailList;
	private String cookieHeader;

	public InBetweenBusList(List<BusDetail> busDetailList, String cookieHeader) {
		this.busDetailList = busDetailList;
		this.cookieHeader = cookieHeader;
	}

	public List<BusDetail> getBusDetailList() {
		return busDetailList;
	}

	public String getCookieHeader() {
		return cookieHeader;
	}

	/**
	 * Prints every trip in full through BusDetail.toString, including each trip's route list.
	 */
	@Override
	public String toString() {
		return "InBetweenBusList{" +
				"busDetailList=" + busDetailList +
				", cookieHeader='" + cookieHeader + '\'' +
				'}';
	}
}
