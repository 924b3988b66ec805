/*
 * processEvent gets a raw Collection whose elements are IEvent objects, which is why Example casts
 * them.
 */
package com.galvovex.ecc.spec;

import java.util.Collection;

/**
 * Implemented by the library's caller. EventWorker hands each active observer the queued events
 * its filter accepts.
 */
public interface EventObserver {

	public boolean isActiveObserver();

	public Filter getFilter();

	public void processEvent(Collection events);
}
