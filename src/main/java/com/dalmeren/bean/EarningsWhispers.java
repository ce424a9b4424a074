/*
 * Plain mutable holder for one calendar row, kept entirely as strings: every field starts null and
 * each setter stores its argument unchanged, with no check on format or emptiness.
 */
package com.dalmeren.bean;

/**
 * One row of the earnings calendar: a company's period, earnings time, conference call time and
 * estimate, with the date it is listed for.
 */
public class EarningsWhispers {

	protected String	companyName		= null;

	protected String	period			= null;

	protected String	time			= null;

	protected String	conferenceCall	= null;

	/**
	 * Text as the page gives it, currency sign included; nothing here parses it as a number.
	 */
	protected String	estimate		= null;

	/**
	 * Kept as text; the tests store the listed day in year-month-day order with a zero time, and
	 * the cached list turns it into a weekday and month name for display.
	 */
	protected String	currentDate		= null;

	public String getCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPeriod() {
		return this.period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getTime() {
		return this.time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getConferenceCall() {
		return this.conferenceCall;
	}

	public void setConferenceCall(String conferenceCall) {
		this.conferenceCall = conferenceCall;
	}

	public String getEstimate() {
		return this.estimate;
	}

	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}

	public String getCurrentDate() {
		return this.currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
}
