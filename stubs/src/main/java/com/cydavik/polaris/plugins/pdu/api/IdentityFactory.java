package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/** Stand-in for the host's interface that resolves what the host knows of a PDU identity. */
public interface IdentityFactory {
	String getIpAddress(Identity identity);

	Integer getProxyIndex(Identity identity);

	String getModelName(Identity identity);

	String getIdentityString(String ipAddress, Integer proxyIndex);
}
