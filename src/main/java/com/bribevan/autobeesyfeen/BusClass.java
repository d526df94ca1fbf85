/*
 * Holds one bus's number and ID, plus an optional list of its stations and their names, and is
 * Serializable so lists of it can be passed in an Intent extra.
 */
package com.bribevan.autobeesyfeen;

import java.io.Serializable;
import java.util.ArrayList;

public class BusClass implements Serializable{
private String busNumber;
private String busID;
private ArrayList<StationClass> stationArray = new ArrayList<StationClass>();
private ArrayList<String> stationsNames = new ArrayList<String>();

/**
 * The station lists keep their empty defaults, so getters never return null unless a setter passes
 * null.
 */
BusClass(String busNumber, String busID){
	this.busNumber = busNumber;
	this.busID = busID;
}
BusClass(String busNumber, String busID, ArrayList<StationClass> stationArray, ArrayList<String> stationsNames){
	this.busNumber = busNumber;
	this.busID = busID;
	this.stationArray = stationArray;
	this.stationsNames = stationsNames;
}
public String getBusNumber() {
	return busNumber;
}
public void setBusNumber(String busNumber) {
	this.busNumber = busNumber;
}
public String getBusID() {
	return busID;
}
public void setBusID(String busID) {
	this.busID = busID;
}
public ArrayList<StationClass> getStationArray() {
	return stationArray;
}
public void setStationArray(ArrayList<StationClass> stationArray) {
	this.stationArray = stationArray;
}
public ArrayList<String> getStationsNames() {
	return stationsNames;
}
public void setStationsNames(ArrayList<String> stationsNames) {
	this.stationsNames = stationsNames;
}


}
