package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's identity factory. The host keeps its PDUs in a database; here they are
 * kept in memory, registered by the host program.
 */
public abstract class AbstractIdentityFactory implements IdentityFactory {
	private static final AbstractIdentityFactory s_instance = new AbstractIdentityFactory() {};

	private final Map<Identity, String> m_addresses = new ConcurrentHashMap<Identity, String>();
	private final Map<Identity, Integer> m_proxyIndexes = new ConcurrentHashMap<Identity, Integer>();
	private final Map<Identity, String> m_modelNames = new ConcurrentHashMap<Identity, String>();

	public static AbstractIdentityFactory getInstance() {
		return s_instance;
	}

	/** Registers a PDU at an address; a null proxy index registers none. */
	public void addIdentity(Identity identity, String ipAddress, Integer proxyIndex) {
		m_addresses.put(identity, ipAddress);
		if (proxyIndex != null) {
			m_proxyIndexes.put(identity, proxyIndex);
		}
	}

	/** Records the model that discovery found, as the host does. */
	public void setModelName(Identity identity, String modelName) {
		m_modelNames.put(identity, modelName);
	}

	@Override
	public String getIpAddress(Identity identity) {
		return m_addresses.get(identity);
	}

	@Override
	public Integer getProxyIndex(Identity identity) {
		return m_proxyIndexes.get(identity);
	}

	@Override
	public String getModelName(Identity identity) {
		return m_modelNames.get(identity);
	}

	@Override
	public String getIdentityString(String ipAddress, Integer proxyIndex) {
		return proxyIndex == null ? ipAddress : ipAddress + ":" + proxyIndex;
	}
}
