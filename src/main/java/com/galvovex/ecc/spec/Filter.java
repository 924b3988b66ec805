/*
 * EventQueue.getEvents runs each queued event through accept to choose what is returned.
 */
package com.galvovex.ecc.spec;

public interface Filter {

	public void reset();

	public void put(String key, Object obj);

	public boolean accept(IEvent event);
}
