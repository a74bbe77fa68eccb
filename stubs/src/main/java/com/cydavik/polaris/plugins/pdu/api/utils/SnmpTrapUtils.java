package com.cydavik.polaris.plugins.pdu.api.utils;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/** Stand-in for the host's SNMP trap helpers. */
public class SnmpTrapUtils {
	/** The value of snmpTrapOID.0 in a v2c notification, or null when it has none. */
	public static String getSnmpV2TrapIdentifier(VariableBinding[] varbinds) {
		Variable trapOid = SnmpUtils.getVariableFromArray(varbinds, SnmpConstants.snmpTrapOID);
		return trapOid == null ? null : trapOid.toString();
	}
}
