/*
 * Handles start and stop for the Liebert plugin bundle by calling the SNMP activation and
 * deactivation inherited from AbstractSnmpActivator. Each call is wrapped in info log lines, and a
 * thread log prefix is pushed before the work and popped after it.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.core.AbstractSnmpActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractSnmpActivator {
	/**
	 * Thread log prefix used only while start or stop runs; Capabilities and Discovery push the
	 * same string.
	 */
	private static final String LOG4J_CATEGORY ="Polaris.Liebert.Plugin";
	
	public Activator() {

		super();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// Log lines written during activation carry the Liebert category prefix, which is popped
		// once activation returns or fails.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger.getLogger(getClass()).info("Liebert Plugin Activating");
			super.activateSnmp();
			ThreadLogger.getLogger(getClass()).info("Liebert Plugin Activated");
		} finally {
			ThreadLogger.popPrefix();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger.getLogger(getClass()).info("Liebert Plugin Deactivating");
		super.deactivateSnmp();
		ThreadLogger.getLogger(getClass()).info("Liebert Plugin Deactivated");
		ThreadLogger.popPrefix();
	}
}
