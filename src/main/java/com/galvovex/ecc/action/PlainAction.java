/*
 * An action whose execute method ignores the event and does nothing.
 */
package com.galvovex.ecc.action;

import com.galvovex.ecc.spec.IAction;
import com.galvovex.ecc.spec.IEvent;

public class PlainAction implements IAction{
	
	public PlainAction() {
	}
	
	public void execute(IEvent event) {
	}
}
