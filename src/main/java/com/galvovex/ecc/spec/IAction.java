/*
 * A unit of work run against one event; Example creates implementations from a class name.
 */
package com.galvovex.ecc.spec;

public interface IAction {

	public void execute(IEvent event);
}
