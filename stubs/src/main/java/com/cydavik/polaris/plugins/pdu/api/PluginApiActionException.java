package com.cydavik.polaris.plugins.pdu.api;

/** Stand-in for the host's exception for an action on a device that failed. */
public class PluginApiActionException extends Exception {
	private static final long serialVersionUID = 1L;

	public PluginApiActionException(String message, Throwable cause) {
		super(message, cause);
	}
}
