/*
 * A plain holder for one call record's number, duration, amount and name, all kept as strings so
 * CDRAdapter can display them directly.
 */
package com.selsafen.ui2.pojo;

/**
 * One call record from the softswitch.
 */
public class CDRListPojo {

	/**
	 * Every field stays null until its setter runs.
	 */
	private String number;
	private String duration;
	private String amount;
	private String name;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
