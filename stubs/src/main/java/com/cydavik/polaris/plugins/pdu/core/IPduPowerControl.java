package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/** Stand-in for the host's interface through which it switches a PDU's outlets. */
public interface IPduPowerControl {
	void doOutletStateChange(Identity identity, int outletId, int requestedState)
			throws PluginApiPersistenceException, PluginApiActionException;
}
