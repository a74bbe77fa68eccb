package com.cydavik.polaris.plugins.pdu.api.data;

/** Stand-in for the host's account credentials; for SNMP the user name is the community. */
public class Credentials {
	private final String m_userName;

	public Credentials(String userName) {
		m_userName = userName;
	}

	public String getUserName() {
		return m_userName;
	}
}
