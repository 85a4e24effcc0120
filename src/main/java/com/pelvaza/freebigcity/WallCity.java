/*
 * A city with an id, a name and a latitude and longitude; all are set once by the constructor, and
 * only the id and name can be read back.
 */
package com.pelvaza.freebigcity;

public class WallCity {

	private int id;
	private String name;
	private double latitude;
	private double longitude;

	public WallCity(int id, String name, double latitude, double longitude) {
		this.id = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
