package com.cydavik.polaris.plugins.pdu.api.utils;

/** Stand-in for the host's exception for a failed SNMP exchange; the message is a short error code. */
public class SnmpProtocolException extends Exception {
	private static final long serialVersionUID = 1L;

	public SnmpProtocolException(String message) {
		super(message);
	}
}
