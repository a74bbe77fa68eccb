package com.cydavik.polaris.plugins.pdu.api.data;

/** Stand-in for the host's handle of one PDU; the factories resolve what the host knows of it. */
public class Identity {
	private final int m_pduHandle;

	public Identity(int pduHandle) {
		m_pduHandle = pduHandle;
	}

	public int getPduHandle() {
		return m_pduHandle;
	}

	@Override
	public String toString() {
		return "PDU " + m_pduHandle;
	}
}
