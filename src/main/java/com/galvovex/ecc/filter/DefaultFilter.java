/*
 * Filter that keeps no state and accepts every event, so an observer using it receives the whole
 * queue.
 */
package com.galvovex.ecc.filter;

import com.galvovex.ecc.spec.Filter;
import com.galvovex.ecc.spec.IEvent;

public class DefaultFilter implements Filter{

	public DefaultFilter() {
	}

	public void reset() {
	}

	public void put(String key, Object obj) {
	}

	public boolean accept(IEvent event) {
		return true;
	}
	
}
