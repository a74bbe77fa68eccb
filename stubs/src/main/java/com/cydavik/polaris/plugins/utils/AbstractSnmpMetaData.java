package com.cydavik.polaris.plugins.utils;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.net.UnknownHostException;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/** Stand-in for the host's base class of an SNMP plug-in's renaming of PDUs, outlets and sensors. */
public abstract class AbstractSnmpMetaData {
	private final SnmpUtils m_snmpUtils;
	private final String m_logCategory;

	public AbstractSnmpMetaData(SnmpUtils snmpUtils, String logCategory) {
		m_snmpUtils = snmpUtils;
		m_logCategory = logCategory;
	}

	public SnmpUtils getSnmpUtils() {
		return m_snmpUtils;
	}

	public abstract void setPduName(Identity identity, String name)
			throws PluginApiPersistenceException, PluginApiActionException;

	public abstract boolean setOutletName(Identity identity, int outlet, String newName)
			throws PluginApiPersistenceException, PluginApiActionException;

	public abstract boolean setEnvironmentalSensorName(Identity pduId, String nameObjectId, int sensorIdx, String newName)
			throws PluginApiPersistenceException, PluginApiActionException;

	/** SETs an octet string on the identity's agent, with its SNMPv3 or else SNMP credentials. */
	protected void setOctetString(Identity identity, OID oid, String value)
			throws PluginApiPersistenceException, PluginApiActionException {
		String ipAddress = AbstractIdentityFactory.getInstance().getIpAddress(identity);
		AccountFactory accounts = AbstractAccountFactory.getInstance();
		Credentials credentials = accounts.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
		if (credentials == null) {
			credentials = accounts.getCredentials(AccountFactory.AccountType.SNMP, identity);
		}
		if (credentials == null) {
			throw new PluginApiPersistenceException("Failed to retrieve SNMP credentials for " + ipAddress);
		}
		try {
			m_snmpUtils.setOidValue(ipAddress, credentials, oid, new OctetString(value));
		} catch (SnmpProtocolException | UnknownHostException e) {
			ThreadLogger.pushPrefix(m_logCategory);
			ThreadLogger.getLogger(getClass()).error("Failed to set " + oid + " on " + ipAddress + ": " + e.getMessage());
			ThreadLogger.popPrefix();
			throw new PluginApiActionException(e.getMessage(), e);
		}
	}
}
