/*
 * Carries one bus trip's schedule data as text: bus type, trip code, departure time, end stops,
 * fares, distance, seats, route, journey date and hours, link and corporation, plus a list of
 * RouteDetail entries. Each field is written by a setter and read by a getter with no checks or
 * conversion. The nested Comparators class sorts trips by departure time, read with the HH:mm
 * pattern, in ascending or descending order.
 */
package com.example.gsrtcbusschedule.models;

import android.util.Log;

import com.example.gsrtcbusschedule.utils.Utils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BusDetail implements Serializable {

	private String busTypeName;
	private String tripCodeNo;
	private String departureTimeOrigin;
	private String fromStopName;
	private String tillStopName;

	/**
	 * Fares, distance and seat count are kept as text exactly as set, so callers must parse them
	 * before doing arithmetic.
	 */
	private String adultFare;
	private String childFare;
	private String totalKM;
	private String seatAvailable;
	private String routeNo;
	private String journeyDate;
	private String journeyHours;
	private String url;

	private String corporation;

	/**
	 * The getter returns this same list object, so a caller's changes to it show up here.
	 */
	private List<RouteDetail> routeList;

	public String getBusTypeName() {
		return busTypeName;
	}

	public String getTripCodeNo() {
		return tripCodeNo;
	}

	public String getDepartureTimeOrigin() {
		return departureTimeOrigin;
	}

	public String getFromStopName() {
		return fromStopName;
	}

	public String getTillStopName() {
		return tillStopName;
	}

	public String getAdultFare() {
		return adultFare;
	}

	public String getChildFare() {
		return childFare;
	}

	public String getTotalKM() {
		return totalKM;
	}

	public String getSeatAvailable() {
		return seatAvailable;
	}

	public String getRouteNo() {
		return routeNo;
	}

	public String getJourneyDate() {
		return journeyDate;
	}

	public String getJourneyHours() {
		return journeyHours;
	}

	public String getCorporation() {
		return corporation;
	}

	public String getUrl() {
		return url;
	}

	public List<RouteDetail> getRouteList() {
		return routeList;
	}

	public void setBusTypeName(String busTypeName) {
		this.busTypeName = busTypeName;
	}

	public void setTripCodeNo(String tripCodeNo) {
		this.tripCodeNo = tripCodeNo;
	}

	public void setDepartureTimeOrigin(String departureTimeOrigin) {
		this.departureTimeOrigin = departureTimeOrigin;
	}

	public void setFromStopName(String fromStopName) {
		this.fromStopName = fromStopName;
	}

	public void setTillStopName(String tillStopName) {
		this.tillStopName = tillStopName;
	}

	public void setRouteNo(String routeNo) {
		this.routeNo = routeNo;
	}

	public void setJourneyDate(String journeyDate) {
		this.journeyDate = journeyDate;
	}

	public void setJourneyHours(String journeyHours) {
		this.journeyHours = journeyHours;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRouteList(List<RouteDetail> routeList) {
		this.routeList = routeList;
	}

	public void setAdultFare(String adultFare) {
		this.adultFare = adultFare;
	}

	public void setChildFare(String childFare) {
		this.childFare = childFare;
	}

	public void setTotalKM(String totalKM) {
		this.totalKM = totalKM;
	}

	public void setSeatAvailable(String seatAvailable) {
		this.seatAvailable = seatAvailable;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	@Override
	public String toString() {
		return "BusDetail [busTypeName=" + busTypeName + ", tripCodeNo=" + tripCodeNo + ", departureTimeOrigin="
				+ departureTimeOrigin + ", fromStopName=" + fromStopName + ", tillStopName=" + tillStopName
				+ ", adultFare=" + adultFare + ", childFare=" + childFare + ", totalKM=" + totalKM + ", seatAvailable="
				+ seatAvailable + ", routeNo=" + routeNo + ", journeyDate=" + journeyDate + ", journeyHours="
				+ journeyHours + ", corporation=" + corporation + ", routeList=" + routeList + "]";
	}


	/**
	 * Shared comparator instances for sorting BusDetail lists by departure time.
	 */
	public static class Comparators {
		public static Comparator<BusDetail> TIME_ASC = new TimeAscComparator();
		public static Comparator<BusDetail> TIME_DESC = new TimeDescComparator();

		static class TimeAscComparator implements Comparator<BusDetail> {
			@Override
			public int compare(BusDetail bD1, BusDetail bD2) {
				// Both departure times go through Utils.formatDateByPattern with HH:mm, and the
				// two Dates are compared; any exception, including one from a null result reaching
				// compareTo, is caught and the pair compares equal (0).
				try{
					Date d1 = Utils.formatDateByPattern("HH:mm", bD1.getDepartureTimeOrigin());
					Date d2 = Utils.formatDateByPattern("HH:mm", bD2.getDepartureTimeOrigin());
					return d1.compareTo(d2);
				}catch(Exception e){
					Log.e("Comparators","Comparators");
				}

				return 0;
			}
		}

		static class TimeDescComparator implements Comparator<BusDetail> {
			@Override
			public int compare(BusDetail bD1, BusDetail bD2) {
				try{

					// The arguments are swapped here, so bD2's time becomes d1; a pair that
					// TIME_ASC ranks negative ranks positive here and the other way round, while a
					// failure still gives 0.
					Date d1 = Utils.formatDateByPattern("HH:mm", bD2.getDepartureTimeOrigin());
					Date d2 = Utils.formatDateByPattern("HH:mm", bD1.getDepartureTimeOrigin());
					return d1.compareTo(d2);
				}catch(Exception e){
					Log.e("Comparators1","Comparators1");
				}

				return 0;

			}
		}
	}
}
