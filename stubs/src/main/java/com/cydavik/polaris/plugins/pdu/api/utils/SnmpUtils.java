package com.cydavik.polaris.plugins.pdu.api.utils;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * Stand-in for the host's SNMP helper, doing real SNMP v2c over SNMP4J. The target is
 * udp:ADDRESS/PORT with the credentials' user name as the community; PORT is the system property
 * snmp.port (default 161). Collected values are stored under the name of the mapping key whose OID
 * is the longest prefix of the value's OID.
 */
public class SnmpUtils {
	private final Snmp m_session;

	public SnmpUtils(Snmp session) {
		m_session = session;
	}

	public static Target<Address> credentialsToTarget(Snmp session, Credentials credentials, String ipAddress) {
		CommunityTarget<Address> target = new CommunityTarget<Address>(
				GenericAddress.parse("udp:" + ipAddress + "/" + Integer.getInteger("snmp.port", 161)),
				new OctetString(credentials.getUserName()));
		target.setVersion(SnmpConstants.version2c);
		return target;
	}

	public static void setTargetTimeoutAndRetries(Target<?> target, SnmpApiConstants.RequestType requestType) {
		target.setTimeout(1000);
		target.setRetries(1);
	}

	public static TableUtils getTableWalker(Snmp session) {
		return new TableUtils(session, new DefaultPDUFactory(PDU.GETNEXT));
	}

	/** The variable of the first varbind whose OID equals or lies under oid, or null. */
	public static Variable getVariableFromArray(VariableBinding[] varbinds, OID oid) {
		for (VariableBinding vb : varbinds) {
			if (vb.getOid().startsWith(oid)) {
				return vb.getVariable();
			}
		}
		return null;
	}

	/**
	 * Sends one request of pduType (PDU.GET or PDU.GETNEXT) for the varbinds' OIDs and returns the
	 * named values. A GETNEXT answer outside its requested OID and exception values are dropped.
	 */
	public Map<String, String> collectScalarData(String ipAddress, Credentials credentials, VariableBinding[] varbinds,
			Map<VariableBinding, String> mapping, int pduType) throws SnmpProtocolException {
		PDU request = new PDU();
		request.setType(pduType);
		for (VariableBinding vb : varbinds) {
			request.add(new VariableBinding(vb.getOid()));
		}
		PDU response = send(ipAddress, credentials, request, SnmpApiConstants.RequestType.SNMP_READ);
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < response.size() && i < varbinds.length; i++) {
			VariableBinding answer = response.get(i);
			if (!answer.isException() && (pduType != PDU.GETNEXT || answer.getOid().startsWith(varbinds[i].getOid()))) {
				putNamed(answer, mapping, values);
			}
		}
		return values;
	}

	/** Reads column.row of each column into values; a failed exchange leaves values as they were. */
	public void collectTabularDataSpecificRow(String ipAddress, Credentials credentials, OID[] columns, int row,
			Map<VariableBinding, String> mapping, Map<String, String> values) {
		VariableBinding[] cells = new VariableBinding[columns.length];
		for (int i = 0; i < columns.length; i++) {
			cells[i] = new VariableBinding(new OID(columns[i]).append(row));
		}
		try {
			values.putAll(collectScalarData(ipAddress, credentials, cells, mapping, PDU.GET));
		} catch (SnmpProtocolException e) {
			ThreadLogger.getLogger(SnmpUtils.class).warn("Failed to read row " + row + " from " + ipAddress + ": " + e.getMessage());
		}
	}

	/** Walks the columns and stores every value in values under its mapped name. */
	public void collectTabularDataAllRows(String ipAddress, Credentials credentials, OID[] columns,
			Map<VariableBinding, String> mapping, Map<String, String> values) {
		for (VariableBinding[] row : collectTabularDataAllRows(ipAddress, credentials, columns)) {
			for (VariableBinding vb : row) {
				if (vb != null && !vb.isException()) {
					putNamed(vb, mapping, values);
				}
			}
		}
	}

	/** Walks the columns; each row holds one varbind per column, null where the row has none. */
	public List<VariableBinding[]> collectTabularDataAllRows(String ipAddress, Credentials credentials, OID[] columns) {
		Target<Address> target = credentialsToTarget(m_session, credentials, ipAddress);
		setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_READ);
		List<VariableBinding[]> rows = new ArrayList<VariableBinding[]>();
		for (TableEvent event : getTableWalker(m_session).getTable(target, columns, null, null)) {
			if (event.isError()) {
				ThreadLogger.getLogger(SnmpUtils.class).warn("Table walk of " + ipAddress + " failed: " + event.getErrorMessage());
			} else {
				rows.add(event.getColumns());
			}
		}
		return rows;
	}

	/** GETs one instance; null when the agent has none. */
	public Variable getOidValue(String ipAddress, Credentials credentials, OID oid, int scope) throws SnmpProtocolException {
		return getOidValue(ipAddress, credentials, oid, scope, true, true);
	}

	/**
	 * With isScalar, GETs oid (null when the agent has none); else takes the first value under oid
	 * (GETNEXT) and throws SnmpResultOutOfScopeException when there is none within the first scope
	 * sub-identifiers of oid. The last flag is the host's; this stand-in has no use for it.
	 */
	public Variable getOidValue(String ipAddress, Credentials credentials, OID oid, int scope, boolean isScalar,
			boolean unused) throws SnmpProtocolException {
		PDU request = new PDU();
		request.setType(isScalar ? PDU.GET : PDU.GETNEXT);
		request.add(new VariableBinding(oid));
		VariableBinding answer = send(ipAddress, credentials, request, SnmpApiConstants.RequestType.SNMP_READ).get(0);
		if (!isScalar && (answer.isException() || answer.getOid().leftMostCompare(scope, oid) != 0)) {
			throw new SnmpResultOutOfScopeException("SNMP_ERROR_OUT_OF_SCOPE " + answer.getOid());
		}
		return answer.isException() ? null : answer.getVariable();
	}

	public void setOidValue(String ipAddress, Credentials credentials, OID oid, Variable value)
			throws SnmpProtocolException, UnknownHostException {
		InetAddress.getByName(ipAddress);
		PDU request = new PDU();
		request.setType(PDU.SET);
		request.add(new VariableBinding(oid, value));
		for (VariableBinding vb : send(ipAddress, credentials, request, SnmpApiConstants.RequestType.SNMP_WRITE).getVariableBindings()) {
			if (vb.isException()) {
				throw new SnmpProtocolException(SnmpErrorUtils.mapASNSyntaxIdentifierToSnmpErrorMessage(vb.getSyntax()));
			}
		}
	}

	private PDU send(String ipAddress, Credentials credentials, PDU request, SnmpApiConstants.RequestType requestType)
			throws SnmpProtocolException {
		if (credentials == null) {
			throw new SnmpProtocolException("SNMP_ERROR_NO_CREDENTIALS");
		}
		Target<Address> target = credentialsToTarget(m_session, credentials, ipAddress);
		setTargetTimeoutAndRetries(target, requestType);
		PDU response;
		try {
			response = m_session.send(request, target).getResponse();
		} catch (IOException e) {
			throw new SnmpProtocolException(e.getLocalizedMessage());
		}
		if (response == null) {
			throw new SnmpProtocolException("SNMP_ERROR_TIMEOUT");
		}
		if (response.getType() == PDU.REPORT) {
			throw new SnmpProtocolException(SnmpErrorUtils.getSnmpv3ReportErrorMessage(response));
		}
		if (response.getErrorStatus() != PDU.noError) {
			throw new SnmpProtocolException(SnmpErrorUtils.getPduErrorMessage(response.getErrorStatus()));
		}
		return response;
	}

	private static void putNamed(VariableBinding vb, Map<VariableBinding, String> mapping, Map<String, String> values) {
		OID longest = null;
		String name = null;
		for (Map.Entry<VariableBinding, String> entry : mapping.entrySet()) {
			OID key = entry.getKey().getOid();
			if (vb.getOid().startsWith(key) && (longest == null || key.size() > longest.size())) {
				longest = key;
				name = entry.getValue();
			}
		}
		if (name != null) {
			values.put(name, vb.getVariable().toString());
		}
	}
}
