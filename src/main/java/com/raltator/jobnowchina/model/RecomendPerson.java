/*
 * Plain holder of one recommended person: an id, name, image, verification flag, job count, last
 * known position with its time, and the message time, each read and written through its getter and
 * setter with no checks or conversion.
 */
package com.raltator.jobnowchina.model;

/**
 * A person that reaches a company in a recommendation message.
 */
public class RecomendPerson {

	private long systemUid;
	private String name;
	private String image;
	/**
	 * 1 when the identity is verified.
	 */
	private int authStatus;
	private int jobCount;
	/**
	 * Latitude and longitude start at 0.0 until set, and 0.0 is a real coordinate, so a zero pair
	 * alone does not show that no position was given.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Set on its own; nothing in this class ties it to latitude and longitude, so a caller must
	 * set all three to keep them in step.
	 */
	private long lastLocatedTime;
	/**
	 * When the message arrived.
	 */
	private long time;

	public long getSystemUid() {
		return systemUid;
	}

	public void setSystemUid(long systemUid) {
		this.systemUid = systemUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getJobCount() {
		return jobCount;
	}

	public void setJobCount(int jobCount) {
		this.jobCount = jobCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getLastLocatedTime() {
		return lastLocatedTime;
	}

	public void setLastLocatedTime(long lastLocatedTime) {
		this.lastLocatedTime = lastLocatedTime;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
