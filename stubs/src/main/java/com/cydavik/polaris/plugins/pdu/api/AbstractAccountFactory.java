package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's account factory: SNMP accounts are kept in memory, registered by the
 * host program with the community as the user name. No SNMPv3 account is ever registered.
 */
public abstract class AbstractAccountFactory implements AccountFactory {
	private static final AbstractAccountFactory s_instance = new AbstractAccountFactory() {};

	private final Map<Identity, String> m_communities = new ConcurrentHashMap<Identity, String>();

	public static AbstractAccountFactory getInstance() {
		return s_instance;
	}

	public void addSnmpAccount(Identity identity, String community) {
		m_communities.put(identity, community);
	}

	@Override
	public Credentials getCredentials(AccountType type, Identity identity) {
		String community = type == AccountType.SNMP ? m_communities.get(identity) : null;
		return community == null ? null : new Credentials(community);
	}
}
