/*
 * Singleton key-value store of context entries read from an XML file of Entry elements, each with
 * Key, Value and a Send flag. loadContext replaces the map contents, saveContext writes them back,
 * and the getters return the caller's default when a key is absent. toReqString joins the entries
 * flagged sendable into a query string, which EventWorker appends to its fetch request. EventMap
 * updates the EventID entry after each batch.
 */
package com.galvovex.ecc.work;

import com.galvovex.ecc.util.XMLParser;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EventContext {

	private static EventContext context = null;
	private HashMap props = new HashMap();

	private EventContext() {
		loadContext();
	}

	/**
	 * Creates the instance lazily on the first call, and is synchronized so two threads cannot
	 * both construct it and load the file twice.
	 */
	public synchronized static EventContext getInstance() {
		if (context == null)
			context = new EventContext();
		return context;
	}

	public void loadContext() {
		try {
			// Clearing first means a reload drops keys removed from the file, and a failed parse
			// leaves the map empty or only partly filled.
			props.clear();
			Document doc = XMLParser.parse("../conf/event/EventContext.xml");
			Element contextElement = doc.getDocumentElement();
			NodeList nodeList = contextElement.getElementsByTagName("Entry");
			int len = nodeList.getLength();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Element element = (Element) nodeList.item(i);
					ContextEntry entry = new ContextEntry();
					entry.value = element.getAttribute("Value");
					// Any Send value other than TRUE in some letter case, including a missing
					// attribute, gives false.
					entry.sendable = element.getAttribute("Send").equalsIgnoreCase("TRUE");
					props.put(element.getAttribute("Key"), entry);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every entry back to EventContext.xml in the form loadContext reads.
	 */
	public void saveContext() {
		try {
			Document doc = XMLParser.newDocumentBuilder().newDocument();
			Element contextElement = (Element) doc.appendChild(doc.createElement("EventContext"));
			for (Iterator it = props.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				ContextEntry entry = (ContextEntry) props.get(key);
				Element element = (Element) contextElement.appendChild(doc.createElement("Entry"));
				element.setAttribute("Key", key);
				element.setAttribute("Value", entry.value);
				element.setAttribute("Send", entry.sendable ? "TRUE" : "FALSE");
			}
			XMLParser.write(doc, "../conf/event/EventContext.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getString(String key, String defaultValue) {
		String s = defaultValue;
		Object obj = props.get(key);
		if (obj != null) {
			ContextEntry entry = (ContextEntry) obj;
			s = entry.value;
		}
		return s;
	}

	public int getInt(String key, int defaultValue) {
		int n = defaultValue;
		Object obj = props.get(key);
		if (obj != null) {
			ContextEntry entry = (ContextEntry) obj;
			if (entry.value != null)
				n = Integer.parseInt(entry.value);
		}
		return n;
	}

	public void put(String key, String value, boolean sendable) {
		props.put(key, new ContextEntry(value, sendable));
	}

	public String toReqString() {
		StringBuffer req = new StringBuffer();
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			ContextEntry entry = (ContextEntry) props.get(key);
			if (entry.sendable) {
				// The separator goes before every sendable entry except the first. For example,
				// sendable entries a=1 and b=2 give a=1&b=2, in HashMap iteration order.
				String s = req.length() == 0 ? "" : "&";
				req.append(s);
				req.append(key);
				req.append('=');
				req.append(entry.value);
			}
		}
		return req.toString();
	}

	class ContextEntry {

		String value;
		boolean sendable;

		public ContextEntry() {
		}

		public ContextEntry(String value, boolean sendable) {
			this.value = value;
			this.sendable = sendable;
		}

		/**
		 * Starts from 1 and computes 31*(31 + value.hashCode()) plus 0 when sendable or 1 when
		 * not.
		 */
		public int hashCode() {
			final int PRIME = 31;
			int hash = 1;
			hash = hash * PRIME + value.hashCode();
			hash = hash * PRIME + (sendable ? 0 : 1);
			return hash;
		}
	}
}
