/*
 * Plain holder of one recommended job: id, title, type, type name, salary, image and message time,
 * set and read through accessors with no checks.
 */
package com.raltator.jobnowchina.model;

/**
 * A job that reaches the user in a recommendation or invitation message.
 */
public class RecommendJob {

	private long id;
	private String title;
	/**
	 * Type and image have setters but no getters here, so their values are stored but cannot be
	 * read back through this class.
	 */
	private int type;
	private String typeName;
	private double salary;
	private String image;
	/**
	 * When the message arrived.
	 */
	private long time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public double getSalary() {
		return salary;
	}

	public void setSalary(double salary) {
		this.salary = salary;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
