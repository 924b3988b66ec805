/*
 * An event from the server, keyed by getID; BeanXMLConverter builds it through readProperties.
 */
package com.galvovex.ecc.spec;

import java.util.Date;
import java.util.HashMap;

public interface IEvent {

	public int getID();

	public Date getTime();

	public String getContent();

	/**
	 * Fills the event from the child elements of its Event element, tag name to text.
	 */
	public void readProperties(HashMap<String, String> propMap);
}
