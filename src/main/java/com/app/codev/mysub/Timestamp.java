/*
 * Holds one subtitle time position as separate hours, minutes, seconds and milliseconds, and
 * writes it back in the comma-separated SRT form. The String constructor reads the comma form and
 * setData reads a dot form. compile always writes the comma form, so a value read with a dot comes
 * out with a comma.
 */
package com.app.codev.mysub;

import java.util.InvalidPropertiesFormatException;

import org.apache.commons.lang3.StringUtils;

public class Timestamp {

	private int		hours;
	private int		minutes;
	private int		seconds;
	private int		milliseconds;

	public Timestamp() {
    }

	public Timestamp(int hours, int minutes, int seconds, int milliseconds) {
		this.setHours(hours);
		this.setMinutes(minutes);
		this.setSeconds(seconds);
		this.setMilliseconds(milliseconds);
	}

	/**
	 * Needs exactly one comma and two colons, so "01:02:03,004" gives 1, 2, 3 and 4. Non-numeric
	 * parts throw NumberFormatException, not the declared exception, and no range is checked.
	 */
	public Timestamp(String data) throws InvalidPropertiesFormatException {
		String[] msData = data.split(",");
		if (msData.length != 2)
			throw new InvalidPropertiesFormatException("Invalid Timestamp Format");
		String[] time = msData[0].split(":");
		
		if (time.length != 3)
			throw new InvalidPropertiesFormatException("Invalid Timestamp Format");
		
		this.setHours(Integer.parseInt(time[0]));
		this.setMinutes(Integer.parseInt(time[1]));
		this.setSeconds(Integer.parseInt(time[2]));
		this.setMilliseconds(Integer.parseInt(msData[1]));
	}
	
	public void setData(String data) throws InvalidPropertiesFormatException {
		// StringUtils.split drops empty tokens, so "00:01:02..500" still splits into the two parts
		// "00:01:02" and "500".
		String[] msData = StringUtils.split(data, ".");
		
		if (msData.length != 2)
			throw new InvalidPropertiesFormatException("Invalid Timestamp Format 1");
		String[] time = StringUtils.split(msData[0], ":");
		
		
		if (time.length != 3)
			throw new InvalidPropertiesFormatException("Invalid Timestamp Format 2");
		this.setHours(Integer.parseInt(time[0]));
		this.setMinutes(Integer.parseInt(time[1]));
		this.setSeconds(Integer.parseInt(time[2]));
		this.setMilliseconds(Integer.parseInt(msData[1]));
	}
	
	/**
	 * Pads hours, minutes and seconds to two digits and milliseconds to three, so 1, 5, 9 and 70
	 * give "01:05:09,070". Larger values print in full.
	 */
	public String compile() {
		return String.format("%02d", this.hours) + ":"
				+ String.format("%02d", this.minutes) + ":"
				+ String.format("%02d", this.seconds) + ","
				+ String.format("%03d", this.milliseconds);
	}

	public int getHours() {
		return hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getMilliseconds() {
		return milliseconds;
	}

	public void setMilliseconds(int milliseconds) {
		this.milliseconds = milliseconds;
	}
}
