/*
 * Tests EventQueue on fresh instances. getEvents returns, in ascending ID order, the queued events
 * a filter accepts. clear removes only the events given to it. A putEvents from another thread
 * waits until a running getEvents has built its list. The helpers create DefaultEvents keyed by
 * Integer ID and read the IDs back in iteration order.
 */
package com.galvovex.ecc.work;

import static org.junit.Assert.assertEquals;

import com.galvovex.ecc.event.DefaultEvent;
import com.galvovex.ecc.filter.DefaultFilter;
import com.galvovex.ecc.spec.Filter;
import com.galvovex.ecc.spec.IEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class EventQueueTest {

	@Test
	public void givesAcceptedEventsInIdOrderAndClearsOnlyTheGivenOnes() {
		EventQueue queue = new EventQueue();
		HashMap events = events(5, 2, 9);
		queue.putEvents(events);
		// DefaultFilter accepts all three events here.
		assertEquals(Arrays.asList(2, 5, 9), ids(queue.getEvents(new DefaultFilter())));
		Filter above4 = new Filter() {
			public void reset() {
			}

			public void put(String key, Object obj) {
			}

			public boolean accept(IEvent event) {
				return event.getID() > 4;
			}
		};
		// The filter is applied afresh on each call, and the queue is unchanged by reading.
		assertEquals(Arrays.asList(5, 9), ids(queue.getEvents(above4)));

		ArrayList<IEvent> handled = new ArrayList<IEvent>();
		handled.add((IEvent) events.get(5));
		// clear takes the event objects themselves: only 5 goes, while 2 and 9 stay queued.
		queue.clear(handled);
		assertEquals(Arrays.asList(2, 9), ids(queue.getEvents(new DefaultFilter())));
	}

	@Test
	public void writesFromAnotherThreadWaitUntilTheFilteredListIsBuilt() throws Exception {
		final EventQueue queue = new EventQueue();
		queue.putEvents(events(1, 2));
		// The writer is created but not started, so the filter below can start it exactly once.
		final Thread writer = new Thread(() -> queue.putEvents(events(3)));
		Collection accepted = queue.getEvents(new DefaultFilter() {
			public boolean accept(IEvent event) {
				// Only the first accept call, for event 1, starts the writer and waits up to 500
				// ms. A writer held back until getEvents finishes makes that join time out, and
				// the second call skips the block.
				if (writer.getState() == Thread.State.NEW) {
					writer.start();
					try {
						writer.join(500);
					} catch (InterruptedException e) {
					}
				}
				return true;
			}
		});
		// The blocked putEvents finishes only after getEvents has returned.
		writer.join();
		// The list built during the write holds only 1 and 2, and the next call sees 3 as well.
		assertEquals(Arrays.asList(1, 2), ids(accepted));
		assertEquals(Arrays.asList(1, 2, 3), ids(queue.getEvents(new DefaultFilter())));
	}

	static HashMap events(int... ids) {
		HashMap events = new HashMap();
		for (int id : ids) {
			DefaultEvent event = new DefaultEvent();
			event.setID(id);
			events.put(id, event);
		}
		return events;
	}

	static List<Integer> ids(Collection events) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Iterator it = events.iterator(); it.hasNext();)
			ids.add(((IEvent) it.next()).getID());
		return ids;
	}
}
