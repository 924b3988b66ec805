/*
 * Implements the action contract by printing the event's ID, time and content to standard output.
 */
package com.galvovex.ecc.action;

import com.galvovex.ecc.spec.IAction;
import com.galvovex.ecc.spec.IEvent;

public class DefaultAction implements IAction{

	public DefaultAction() {
	}

	public void execute(IEvent event) {
		System.out.println("Execute a Action:" + event.getID() + "," + event.getTime() + "," + event.getContent());
	}

}
