package com.cydavik.polaris.plugins.pdu.api;

/** Stand-in for the host's exception for data the host could not load or store. */
public class PluginApiPersistenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public PluginApiPersistenceException(String message) {
		super(message);
	}

	public PluginApiPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
