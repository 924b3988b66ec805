/*
 * Checks DefaultAction's console line by swapping System.out for an in-memory stream while execute
 * runs, then comparing the captured text.
 */
package com.galvovex.ecc.action;

import static org.junit.Assert.assertEquals;

import com.galvovex.ecc.event.DefaultEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

public class DefaultActionTest {

	@Test
	public void printsIdTimeAndContent() {
		DefaultEvent event = new DefaultEvent();
		event.setID(7);
		event.setTime(new Date(0));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new DefaultAction().execute(event);
		} finally {
			// Restored in finally, so a throwing execute cannot leave later tests printing into
			// the buffer.
			System.setOut(out);
		}
		assertEquals("Execute a Action:7," + new Date(0) + "," + System.lineSeparator(), printed.toString());
	}
}
