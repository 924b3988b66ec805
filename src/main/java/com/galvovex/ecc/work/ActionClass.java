/*
 * A mutable bean filled through its setters. Until they are called, className is null and
 * autoExecutable is false, so Example never runs an unset entry.
 */
package com.galvovex.ecc.work;

/**
 * An action mapped to an event class: the action's class name and whether it runs without asking.
 */
public class ActionClass {

	private String className;
	private boolean autoExecutable;

	public ActionClass() {
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isAutoExecutable() {
		return autoExecutable;
	}

	public void setAutoExecutable(boolean autoExecutable) {
		this.autoExecutable = autoExecutable;
	}
}
