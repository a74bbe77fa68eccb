package com.cydavik.polaris.plugins.pdu.api.utils;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/** Stand-in for the host's SNMP constants: the system group objects (without their .0 instance). */
public class SnmpApiConstants {
	public static final VariableBinding VB_SYSDESC = new VariableBinding(new OID("1.3.6.1.2.1.1.1"));
	public static final VariableBinding VB_SYSOBJECTID = new VariableBinding(new OID("1.3.6.1.2.1.1.2"));
	public static final VariableBinding VB_SYSCONTACT = new VariableBinding(new OID("1.3.6.1.2.1.1.4"));
	public static final VariableBinding VB_SYSNAME = new VariableBinding(new OID("1.3.6.1.2.1.1.5"));
	public static final VariableBinding VB_SYSLOCATION = new VariableBinding(new OID("1.3.6.1.2.1.1.6"));
	public static final VariableBinding VB_SYSNAME_INSTANCE = new VariableBinding(new OID("1.3.6.1.2.1.1.5.0"));

	public enum RequestType { SNMP_READ, SNMP_WRITE }
}
