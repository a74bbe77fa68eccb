package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/** Stand-in for the host's base class of a plug-in's discovery. */
public abstract class AbstractPduDiscovery {
	public abstract DiscoverResults discover(Identity id, String sysObjectId);
}
