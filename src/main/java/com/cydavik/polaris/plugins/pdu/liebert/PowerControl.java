/*
 * Carries out outlet power commands on a Liebert PDU over SNMP. doOutletStateChange resolves the
 * target's address and proxy index from the Identity, validates the outlet id, and obtains SNMPv3
 * credentials or, failing that, SNMP ones. It then maps the caller's numeric state to the
 * collector's request code and sends it through the single SnmpOutletTableCollector held by the
 * instance. Failures from the credential lookup or the SNMP write are logged and rethrown as
 * plugin API exceptions, and the log prefix pushed on entry is popped in a finally block.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.core.IPduPowerControl;

import java.net.UnknownHostException;

public class PowerControl implements IPduPowerControl {
	
	private static final String LOG4J_CATEGORY = "Polaris.Liebert.Plugin";
	
	/**
	 * One collector is created per PowerControl and reused for every state change.
	 */
	private SnmpOutletTableCollector m_collector = new SnmpOutletTableCollector();
	
	@Override
	public void doOutletStateChange(Identity identity, int outletId,
			int requestedState) throws PluginApiPersistenceException,
			PluginApiActionException {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		
		try {						
			int proxyIndex = AbstractIdentityFactory.getInstance().getProxyIndex(identity);
			
			ThreadLogger l = ThreadLogger.getLogger(this.getClass());
		
			if (l.isDebugEnabled()) {
				l.debug("doOutletStateChange: identity=" + identity + 
						", outletId=" + outletId + 
						", requestedState=" + requestedState);
			}
			
			String ipAddress = AbstractIdentityFactory.getInstance().getIpAddress(identity);
			
			if (ipAddress == null) {
				throw 
					new IllegalArgumentException("Failed to retrieve IP address of target PDU");
			}
			
			// Outlet ids outside 1 to 99 are rejected before credentials are fetched or the device
			// is contacted.
			if (outletId <= 0 || outletId >= 100) {
				throw 
					new IllegalArgumentException("Specified outlet id (" + outletId + ") is not supported");
			}
			
			AccountFactory accountFact = AbstractAccountFactory.getInstance();
			
			Credentials cred = null;
			
			try {
				// Attempt to retrieve SNMPv3 credentials
				cred = accountFact.getCredentials( AccountFactory.AccountType.SNMPV3, identity );
				if( cred == null ) {
					cred = accountFact.getCredentials( AccountFactory.AccountType.SNMP, identity );
				}
			} catch (PluginApiPersistenceException e1) {
				// A persistence failure from either lookup is logged and rethrown as a new
				// PluginApiPersistenceException that keeps the message and cause.
				l.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", e1);
				throw new PluginApiPersistenceException(e1.getMessage(), e1);
			}
			
			// This handles the case where both lookups return null rather than throwing.
			if (cred == null) {
				l.error("Failed to perform poll of system " + identity.toString() + " reason: Failed to retrieve credentials");
				throw new PluginApiPersistenceException("Failed to retrieve credentials for " + ipAddress);
			}
			
			l.info("doOutletStateChange: successfully retrieved credentials for system " + identity.toString());
			
			// Requested states map 0 to immediate off, 1 to immediate on and 2 to immediate
			// reboot. Any other value, such as 5, matches no case and keeps this immediate-off
			// default.
			int requestedOutletState = SnmpOutletTableCollector.REQ_OUTLET_STATE_IMMEDIATE_OFF;
			
			switch (requestedState) {
				case 0:
					requestedOutletState = SnmpOutletTableCollector.REQ_OUTLET_STATE_IMMEDIATE_OFF;
					break;
				case 1:
					requestedOutletState = SnmpOutletTableCollector.REQ_OUTLET_STATE_IMMEDIATE_ON;
					break;
				case 2:
					requestedOutletState = SnmpOutletTableCollector.REQ_OUTLET_STATE_IMMEDIATE_REBOOT;
					break;
			}
					
			try {
				// The proxy index is passed to the collector along with the outlet id. Address
				// resolution, SNMP protocol and illegal-state errors from the write are all
				// wrapped in PluginApiActionException.
				m_collector.setOutletState(ipAddress, cred, proxyIndex, outletId, requestedOutletState);
				
				if( l.isDebugEnabled()) {
					l.debug("doOutletStateChange: power state change succeeded!");
					
				}
				
			} catch (UnknownHostException ex) {
				l.error("Outlet power state change failed, reason: " + ex.getLocalizedMessage());
				throw new PluginApiActionException(ex.getLocalizedMessage(), ex);						
			} catch (SnmpProtocolException ex) {
				l.error("Outlet power state change failed, reason: " + ex.getLocalizedMessage());
				throw new PluginApiActionException(ex.getLocalizedMessage(), ex);						
			} catch (IllegalStateException ex) {
				l.error("Outlet power state change failed, reason: " + ex.getLocalizedMessage());
				throw new PluginApiActionException(ex.getLocalizedMessage(), ex);						
			}			
			
		} finally {
			ThreadLogger.popPrefix();
		}
	}



}
