package com.cydavik.polaris.plugins.pdu.core;

import java.io.IOException;

import org.osgi.framework.BundleActivator;
import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for the host's base activator of SNMP plug-ins: it opens one SNMP4J session over UDP
 * when the plug-in starts and closes it when the plug-in stops.
 */
public abstract class AbstractSnmpActivator implements BundleActivator {
	private static AbstractSnmpActivator s_instance = null;

	private final SnmpSessionManager m_sessionManager = new SnmpSessionManager();

	/** The started activator, or null while no plug-in is started. */
	public static AbstractSnmpActivator getInstance() {
		return s_instance;
	}

	public SnmpSessionManager getSnmpSessionManager() {
		return m_sessionManager;
	}

	protected void activateSnmp() throws IOException {
		Snmp session = new Snmp(new DefaultUdpTransportMapping());
		session.listen();
		m_sessionManager.m_session = session;
		s_instance = this;
	}

	protected void deactivateSnmp() throws IOException {
		s_instance = null;
		if (m_sessionManager.m_session != null) {
			m_sessionManager.m_session.close();
			m_sessionManager.m_session = null;
		}
	}

	/** Holds the plug-in's SNMP session. */
	public static class SnmpSessionManager {
		private Snmp m_session = null;

		public Snmp getSnmpSession() {
			return m_session;
		}
	}
}
