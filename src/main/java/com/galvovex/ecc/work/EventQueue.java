/*
 * Holding area for fetched events, kept in a TreeMap keyed by Integer ID so iteration runs in
 * ascending ID order. Every access locks the map, and getEvents returns a new list holding the
 * events a filter accepts.
 */
package com.galvovex.ecc.work;

import com.galvovex.ecc.spec.Filter;
import com.galvovex.ecc.spec.IEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class EventQueue {

	TreeMap eventMap = new TreeMap();

	public EventQueue() {
	}

	public Collection getEvents(Filter filter) {
		Collection events = new ArrayList();
		synchronized (eventMap) {
			for (Iterator it = eventMap.keySet().iterator(); it.hasNext();) {
				IEvent event = (IEvent) eventMap.get(it.next());
				if (filter.accept(event))
					events.add(event);
			}
		}
		return events;
	}

	public void putEvents(Map map) {
		synchronized (eventMap) {
			eventMap.putAll(map);
		}
	}

	public void clear() {
		synchronized (eventMap) {
			eventMap.clear();
		}
	}

	public void clear(ArrayList<IEvent> events) {
		synchronized (eventMap) {
			// Removal matches by ID only, and IDs not present are ignored.
			int n = events.size();
			for (int i = 0; i < n; i++)
				eventMap.remove(new Integer(events.get(i).getID()));
		}
	}

}
