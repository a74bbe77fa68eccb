package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

/** Stand-in for the host's interface that hands out a PDU's account credentials. */
public interface AccountFactory {
	enum AccountType { SNMP, SNMPV3 }

	/** The credentials of that account type, or null when the PDU has none. */
	Credentials getCredentials(AccountType type, Identity identity) throws PluginApiPersistenceException;
}
