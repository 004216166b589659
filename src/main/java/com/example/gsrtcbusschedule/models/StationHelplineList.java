/*
 * Wraps a list of StationHelpline entries. The constructor keeps the caller's list reference and
 * there are no setters, so the list is replaced only by building a new instance.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.List;

public class StationHelplineList implements Serializable {

	private List<StationHelpline> helplineList;

	public StationHelplineList(List<StationHelpline> helplineList) {
		this.helplineList = helplineList;
	}

	public List<StationHelpline> getHelplineList() {
		return helplineList;
	}

	@Override
	public String toString() {
		return "StationHelplineList{" + "helplineList=" + helplineList + '}';
	}
}
