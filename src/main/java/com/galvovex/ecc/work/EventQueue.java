package com.galvovex.ecc.work;

import com.galvovex.ecc.spec.Filter;
import com.galvovex.ecc.spec.IEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds fetched events keyed by Integer ID, so iteration is in ascending ID order.
 */
public class EventQueue {

	TreeMap eventMap = new TreeMap();

	public EventQueue() {
	}

	public Collection getEvents(Filter filter) {
		// Returns a new list of accepted events in ID order. Changing that list does not touch the
		// queue.
		SortedMap map = Collections.synchronizedSortedMap(eventMap);
		Set s = map.keySet();
		Collection c2 = new ArrayList();
		synchronized (eventMap) {
			for (Iterator it = s.iterator(); it.hasNext();) {
				IEvent event = (IEvent) map.get(it.next());
				if (filter.accept(event))
					c2.add(event);
			}
		}
		return c2;
	}

	public void putEvents(Map map) {
		// Events whose ID is already queued replace the queued ones.
		synchronized (eventMap) {
			eventMap.putAll(map);
		}
	}

	public void clear() {
		synchronized (eventMap) {
			eventMap.clear();
		}
	}

	/**
	 * Removes by ID. IDs that are not queued are ignored.
	 */
	public void clear(ArrayList<IEvent> events) {
		synchronized (eventMap) {
			int n = events.size();
			for (int i = 0; i < n; i++)
				eventMap.remove(new Integer(events.get(i).getID()));
		}
	}

}
