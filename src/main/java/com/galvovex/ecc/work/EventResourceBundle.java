/*
 * Holds only the locale passed to createBundle, the only way to get an instance.
 */
package com.galvovex.ecc.work;

import java.util.Locale;

public class EventResourceBundle {

	private Locale locale;

	private EventResourceBundle(Locale locale) {
		this.locale = locale;
	}

	public static EventResourceBundle createBundle(Locale locale) {
		return new EventResourceBundle(locale);
	}
}
