/*
 * Base event holding an integer ID and a timestamp, both filled from a string property map by
 * readProperties. Static parsers supply defaults when a key is absent, and the content is always
 * empty.
 */
package com.galvovex.ecc.event;

import com.galvovex.ecc.spec.IEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DefaultEvent implements IEvent {
	protected int id;
	protected Date time;

	public DefaultEvent() {
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getContent() {
		return "";
	}
	
	public void readProperties(HashMap<String, String> propMap) {
		this.id = getIntValue("id", propMap);
		this.time = getDateValue("time", propMap);		
	}

	/**
	 * Expects text in the form year-month-day hour:minute:second, using a 24-hour clock.
	 */
	private static DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected static Date getDateValue(String key, HashMap<String, String> propMap) {
		String value = propMap.get(key);
		if (value == null)
			return null;
		try {
			return timeFormat.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static int getIntValue(String key, HashMap<String, String> propMap) {
		String value = propMap.get(key);
		// An absent key gives 0, while non-numeric text throws NumberFormatException to the
		// caller.
		return value == null ? 0 : Integer.parseInt(value);
	}
	
	protected static boolean getBooleanValue(String key, HashMap<String, String> propMap) {
		String value = propMap.get(key);
		// A missing key passes null, which Boolean.parseBoolean reads as false, so only
		// case-insensitive "true" gives true.
		return Boolean.parseBoolean(value);
	}	
}
