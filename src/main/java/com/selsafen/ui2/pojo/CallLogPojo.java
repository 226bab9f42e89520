/*
 * A mutable holder for one call-history row, with every field a string. CallLogAdapter reads every
 * field except totalTime.
 */
package com.selsafen.ui2.pojo;

/**
 * One row of the call history.
 */
public class CallLogPojo {

	private String contactNo;
	/**
	 * CallLogAdapter turns the direction arrow 180 degrees only when this equals "2"; any other
	 * value, null included, leaves it at 0.
	 */
	private String contactType;
	/**
	 * Shown in parentheses, so "3" displays as (3).
	 */
	private String noOfTimes;
	private String contactName;
	private String totalTime;
	private String time;
	private String date;

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getNoOfTimes() {
		return noOfTimes;
	}

	public void setNoOfTimes(String noOfTimes) {
		this.noOfTimes = noOfTimes;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
