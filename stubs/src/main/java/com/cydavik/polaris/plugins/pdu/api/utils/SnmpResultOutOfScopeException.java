package com.cydavik.polaris.plugins.pdu.api.utils;

/** Stand-in for the host's exception for an SNMP answer that lies outside the requested subtree. */
public class SnmpResultOutOfScopeException extends SnmpProtocolException {
	private static final long serialVersionUID = 1L;

	public SnmpResultOutOfScopeException(String message) {
		super(message);
	}
}
