/*
 * Plain mutable bean with a getter and a setter per field and no logic, so a field left unset
 * keeps Java's default of 0, 0.0 or null.
 */
package com.zaldevia.cronkite.ontimephx.models;

/**
 * One light-rail stop: a row of the stops table, or a stop and its next trains as the transit data
 * server gives them.
 */
public class Stop {

	/**
	 * id and stop_id are separate fields; Next trains receives stop_id as its argument, and the
	 * watch favorites carry stop_id.
	 */
	private int id;
	private int stop_id;
	private String name;
	private double lat;
	private double lon;
	/**
	 * Held as an int, not a boolean.
	 */
	private int favorited;
	/**
	 * Favorites rows show this string as it is, such as "east".
	 */
	private String direction;
	private double distanceTo;
	/**
	 * Times are kept as strings, not parsed.
	 */
	private String arrivalTime;
	private String departureTime;
	/**
	 * The eastbound and westbound values are also plain strings.
	 */
	private String eastBound;
	private String westBound;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStop_id() {
		return stop_id;
	}

	public void setStop_id(int stop_id) {
		this.stop_id = stop_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getFavorited() {
		return favorited;
	}

	public void setFavorited(int favorited) {
		this.favorited = favorited;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public double getDistanceTo() {
		return distanceTo;
	}

	public void setDistanceTo(double distanceTo) {
		this.distanceTo = distanceTo;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getEastBound() {
		return eastBound;
	}

	public void setEastBound(String eastBound) {
		this.eastBound = eastBound;
	}

	public String getWestBound() {
		return westBound;
	}

	public void setWestBound(String westBound) {
		this.westBound = westBound;
	}
}
